/*
 * Builds a title bar for a user info screen by inflating a layout into itself and wiring its four
 * buttons to one click handler. The left button closes the host Activity and the edit button opens
 * the profile editor with the stored user's nick and id. The more and share buttons go to a
 * listener the host supplies. Both right-side groups start hidden until setTitleType picks one to
 * show.
 */
package com.taobao.fleamarket.activity.person.userinfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.PersonInfoEditActivity;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class UserInfoTitle extends RelativeLayout implements View.OnClickListener{
    /**
     * The two values setTitleType recognises; the first shows mBarRight, the second shows
     * mBarRightCustom.
     */
    public static final String MY_TYPE = "my_type";
    public static final String CUSTOM_TYPE = "custom_type";

    /**
     * Read only when the edit button is tapped.
     */
    private UserInfoBean mUserInfoBean;

    @XView(R.id.user_bar_right)
    private RelativeLayout mBarRight;

    @XView(R.id.user_bar_right_more)
    private RelativeLayout mBarRightCustom;

    @XView(R.id.user_bar_left)
    private RelativeLayout mBarLeft;

    @XView(R.id.user_bar_right_share)
    private RelativeLayout mBarRightShare;

    @XView(R.id.user_bar_right_edit)
    private RelativeLayout mBarRightEdit;

    private MoreAndShareClickListener mClickListener;

    public UserInfoTitle(Context context) {
        super(context);
        initView();
    }

    public UserInfoTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserInfoTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView () {
        // Passing this as the root attaches the layout's children directly to this RelativeLayout.
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.user_info_title, this);
        // The @XView fields are dereferenced straight after this call, so the injection has to run
        // before anything below it.
        XUtil.inject(this, titleView);

        // Neither right-side group shows until setTitleType is called with a recognised type.
        mBarRight.setVisibility(View.GONE);
        mBarRightCustom.setVisibility(View.GONE);
        mBarRightCustom.setOnClickListener(this);
        mBarLeft.setOnClickListener(this);
        mBarRightShare.setOnClickListener(this);
        mBarRightEdit.setOnClickListener(this);
    }

    /**
     * 设置两个按钮，根据不同的类型处理两个导航按钮的显示和隐藏
     * @param type
     */
    public void setTitleType(String type) {
        // Any other string, including null, leaves visibility as it was, because equals is called
        // on the constant.
        if(MY_TYPE.equals(type)) {
            mBarRight.setVisibility(View.VISIBLE);
            mBarRightCustom.setVisibility(View.GONE);
        }
        else if (CUSTOM_TYPE.equals(type)) {
            mBarRight.setVisibility(View.GONE);
            mBarRightCustom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置用户信息，修改的时候要用到
     * @param userInfoBean
     */
    public void setUserInfoBean(UserInfoBean userInfoBean) {
        mUserInfoBean = userInfoBean;
    }

    /**
     * This is an overload taking the title's own listener type, so it does not replace the View
     * click listener set on the buttons.
     */
    public void setOnClickListener (MoreAndShareClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_bar_left :
                ((Activity)getContext()).finish();
                break;
            case R.id.user_bar_right_more :
                // Without a listener, tapping more or share does nothing.
                if(null != mClickListener)
                    mClickListener.moreClick();
                break;
            case R.id.user_bar_right_share :
                if(null != mClickListener)
                    mClickListener.shareClick();
                break;
            case R.id.user_bar_right_edit :
                // setUserInfoBean must be called before the edit button can be tapped, since both
                // arguments are read from it.
                PersonInfoEditActivity.startActivityForResult(getContext(), mUserInfoBean.getNick(),mUserInfoBean.getUserId());
                break;
        }
    }

    /**
     * Implemented by the host to handle the more and share buttons.
     */
    public interface MoreAndShareClickListener {
        public void shareClick ();
        public void moreClick ();
    }
}

/*
 * Provides the title bar for user info screens, inflating its layout into itself and routing
 * clicks on back, more, share and edit. All four click targets use this view as their listener,
 * and onClick tells them apart by id. setTitleType switches which right-hand group is visible.
 * More and share are passed on to a MoreAndShareClickListener; back finishes the host Activity,
 * and edit starts PersonInfoEditActivity.
 */
package com.taobao.fleamarket.user.person.userinfo;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.UserInfoBean;
import com.taobao.fleamarket.user.person.edit.PersonInfoEditActivity;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class UserInfoTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * The four type keys are compared with equals in setTitleType; any other string leaves
     * visibility unchanged.
     */
    public static final String MY_TYPE = "my_type";

    public static final String CUSTOM_TYPE = "custom_type";

    public static final String MY_DETAIL_TYPE = "my_detail_type";

    public static final String CUSTOM_DETAIL_TYPE = "custom_detail_type";

    /**
     * Stored by setUserInfoBean; onClick does not read it.
     */
    private UserInfoBean mUserInfoBean;

    /**
     * bar left
     */
    @XView(R.id.user_bar_left)
    private RelativeLayout mBarLeft;

    /**
     * 自定义的右边部分的view
     */
    @XView(R.id.user_bar_right)
    private RelativeLayout mBarRight;

    /**
     * 右边更多view
     */
    @XView(R.id.user_bar_right_more)
    private RelativeLayout mBarRightCustom;

    /**
     * 右边分享view
     */
    @XView(R.id.user_bar_right_share)
    private RelativeLayout mBarRightShare;

    /**
     * 右边编辑View
     */
    @XView(R.id.user_bar_right_edit)
    private RelativeLayout mBarRightEdit;

    private MoreAndShareClickListener mClickListener;

    /**
     * Each constructor runs initView, so the injected fields are set however the view is created.
     */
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

    private void initView() {
        // Inflates with this view as parent, and XUtil.inject then fills the @XView fields from
        // that tree; every field used below depends on this order.
        View title = LayoutInflater.from(getContext()).inflate(R.layout.user_info_title, this);
        XUtil.inject(this, title);

        // Both right-hand groups start hidden until setTitleType picks one.
        mBarRight.setVisibility(GONE);
        mBarRightCustom.setVisibility(GONE);

        mBarRightCustom.setOnClickListener(this);
        mBarLeft.setOnClickListener(this);
        mBarRightShare.setOnClickListener(this);
        mBarRightEdit.setOnClickListener(this);
    }

    /**
     * 设置title bar 右边部分的类型，切换显示内容
     * 
     * @param type UserInfoTitle.MY_TYPE或者 UserInfoTitle.CUSTOM_TYPE 或者
     *            UserInfoTitle.MY_DETAIL_TYPE 或者 UserInfoTitle.CUSTOM_DETAIL_TYPE
     */
    public void setTitleType(String type) {
        // equals is called on the constant, so a null type takes no branch and changes nothing.
        if (MY_TYPE.equals(type)) {
            mBarRight.setVisibility(View.VISIBLE);
            mBarRightCustom.setVisibility(View.GONE);
        } else if (CUSTOM_TYPE.equals(type)) {
            mBarRight.setVisibility(View.GONE);
            mBarRightCustom.setVisibility(View.VISIBLE);
        } else if (MY_DETAIL_TYPE.equals(type)) {
            mBarRight.setVisibility(View.VISIBLE);
            mBarRightCustom.setVisibility(View.GONE);
            // No branch makes the share view visible again, so after MY_DETAIL_TYPE a later switch
            // to MY_TYPE still leaves share hidden.
            mBarRightShare.setVisibility(GONE);
        } else if (CUSTOM_DETAIL_TYPE.equals(type)) {
            mBarRight.setVisibility(View.GONE);
            mBarRightCustom.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 UserInfoBean
     * 
     * @param bean UserInfoBean
     */
    public void setUserInfoBean(UserInfoBean bean) {
        mUserInfoBean = bean;
    }

    /**
     * 设置更多和分享的点击监听
     * 
     * @param listener
     */
    public void setOnClickListener(MoreAndShareClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_bar_left:
                ((Activity) getContext()).finish();
                break;
            case R.id.user_bar_right_more:
                // Without a listener, more and share clicks do nothing.
                if (null != mClickListener) {
                    mClickListener.moreClick();
                }
                break;
            case R.id.user_bar_right_share:
                if (null != mClickListener) {
                    mClickListener.shareClick();
                }
                break;
            case R.id.user_bar_right_edit:
                PersonInfoEditActivity.startActivityForResult(getContext());
            default:
                break;
        }
    }

    /**
     * Implemented by the host screen to handle the more and share buttons.
     */
    public static interface MoreAndShareClickListener {
        /**
         * 点击更多的回调
         */
        void moreClick();

        /**
         * 点击分享的回调
         */
        void shareClick();
    }

}

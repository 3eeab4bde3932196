/*
 * Frames a message from another user. init inflates a shared layout with the name, distance,
 * avatar, admin icon and time label, then puts the subclass's initView content into its content
 * frame. setData fills the shared parts from the bean and then calls the subclass's initData. The
 * time text comes from BaseMineChatView.dateDepict, so both sides format times the same way.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;
import com.taobao.fleamarket.util.StringUtil;

public abstract class BaseYouChatView extends BaseChatView {

    public BaseYouChatView(Context context) {
        super(context);
    }

    public BaseYouChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseYouChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private FishTextView distance;
    private FishTextView userName;
    private FishAvatarImageView avatar;
    private View tangIcon;
    private FishTextView chatTime;

    @Override
    protected void init(Context context) {
        // A failure partway through is logged and swallowed, which leaves the later fields null.
        // setData checks only avatar.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.ponds_chat_base_you_view, null);
            addView(view);
            distance = (FishTextView) view.findViewById(R.id.pond_you_chat_distance);
            userName = (FishTextView) view.findViewById(R.id.pond_you_chat_username);
            avatar = (FishAvatarImageView) view.findViewById(R.id.pond_you_chat_avatar);
            tangIcon = view.findViewById(R.id.pond_chat_tang_icon);
            chatTime = (FishTextView) view.findViewById(R.id.pond_chat_view_time);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.pond_you_chat_content);
            View _view = initView(context);
            if (_view != null) {
                frameLayout.addView(_view);
            }
        }catch (Exception e){
            TBSUtil.errorLog("BaseYouChatView.init",e);
        }
    }

    /**
     * This is redeclared abstract as in the base class, so each subclass must still supply the
     * content view.
     */
    protected abstract View initView(Context context);

    protected abstract void initData(PondsChatBean pondsChatBean);

    @Override
    public void setData(final PondsChatBean pondsChatBean) {
        if(pondsChatBean==null||avatar==null){
            return;
        }
        avatar.setUserId(pondsChatBean.userId);
        // The click opens the profile from the bean bound by this call, and each setData call
        // replaces the listener.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(), pondsChatBean.userName, pondsChatBean.userId));
            }
        });

        userName.setText(pondsChatBean.userName);
        // Distance is hidden when getDistance is empty or null, so no blank label shows.
        if(StringUtil.isEmptyOrNullStr(pondsChatBean.getDistance())){
            distance.setVisibility(View.GONE);
        }else{
            distance.setVisibility(View.VISIBLE);
            distance.setText(pondsChatBean.getDistance());
        }

        tangIcon.setVisibility(pondsChatBean.isAdmin ? View.VISIBLE : View.GONE);

        // With no report time the label is hidden instead of keeping an earlier bean's text.
        if(pondsChatBean.longReportTime!=null){
            chatTime.setVisibility(View.VISIBLE);
            chatTime.setText(BaseMineChatView.dateDepict(pondsChatBean.longReportTime.longValue()));
        }else{
            chatTime.setVisibility(View.GONE);
        }
        // initData runs last, after the shared frame is filled.
        initData(pondsChatBean);
    }
}

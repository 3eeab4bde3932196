/*
 * A ViewFlipper that builds one child view per notice (avatar, content, user name) and cycles
 * through them with push-up animations. setNoticeViewBeanList stores the list and rebuilds the
 * children. Tapping an avatar opens that user's profile by name, and flipping runs only when there
 * are at least two notices.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.user.person.userinfo.UserInfoActivity;

import java.util.List;

public class NoticeViewFlipper extends ViewFlipper {

    private List<NoticeViewBean> noticeViewBeanList;
    private boolean isInit;

    public NoticeViewFlipper(Context context) {
        super(context);
        initView();
    }

    public NoticeViewFlipper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_up_out));
        // Set before fillData runs; the list is still null during construction, so this first call
        // builds nothing.
        isInit = true;
        fillData();
    }

    private void fillData(){
        List<NoticeViewBean> _noticeViewBeanList = noticeViewBeanList;
        // A null or empty list returns without touching the existing children, so earlier notices
        // stay shown and keep flipping.
        if(_noticeViewBeanList!=null && _noticeViewBeanList.size()>0 && isInit){
            // Clearing first makes each new list replace the old notices instead of appending to
            // them.
            removeAllViews();
            for (final NoticeViewBean noticeViewBean : _noticeViewBeanList) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.pond_notice_view, null);
                FishAvatarImageView imageView = (FishAvatarImageView)view.findViewById(R.id.notice_avatar);
                imageView.setUserNick(noticeViewBean.userName);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The profile is opened by user name, the same value the avatar is set
                        // from.
                        v.getContext().startActivity(UserInfoActivity.createIntent(v.getContext(),noticeViewBean.userName));
                    }
                });

                FishTextView textView = (FishTextView)view.findViewById(R.id.notice_content);
                textView.setText(noticeViewBean.content);

                FishTextView textView1 = (FishTextView)view.findViewById(R.id.notice_username);
                textView1.setText(noticeViewBean.userName);
                addView(view);
            }
            // A single notice is shown without flipping; stopping here also halts flipping left
            // over from an earlier, longer list.
            if(getChildCount() > 1){
                startFlipping();
            }else{
                stopFlipping();
            }
        }
    }

    public void setNoticeViewBeanList(List<NoticeViewBean> noticeViewBeanList) {
        this.noticeViewBeanList = noticeViewBeanList;
        fillData();
    }

    public static class NoticeViewBean{
        public String userName;
        public String content;
    }
}

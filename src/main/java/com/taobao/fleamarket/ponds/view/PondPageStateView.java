/*
 * Extends the shared page state view with two pond-specific empty states, one for ordinary users
 * and one for the pond's admin, and adds a helper that centers the icon's parent in the content
 * layout. Both empty states stop loading, turn off the refresh action, show the icon and text over
 * the page state background, and make the view visible.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.ui.CommonPageStateView;

public class PondPageStateView extends CommonPageStateView {

    public PondPageStateView(Context context) {
        super(context);
    }

    public PondPageStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PondPageStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPondEmptyForUser() {
        stopLoading();
        mStateIcon.setImageResource(R.drawable.empty_pond_for_user);
        mStateText.setText("快！快！发个宝贝抢了这个鱼塘的沙发！");
        disableRefreshAction();
        mStateIcon.setVisibility(VISIBLE);
        mStateText.setVisibility(VISIBLE);
        // The user state hides the tip, while the admin state shows it as a link to the pond
        // forum.
        mStateTip.setVisibility(GONE);
        setBackgroundResource(R.color.page_state_bg);
        setVisibility(VISIBLE);
    }

    public void centerInLayout() {
        View v = (View)mStateIcon.getParent();
        // Returns early when the icon has no parent or when its parent is the content view itself,
        // because updateViewLayout here is meant for a child of mContentView.
        if (v == null || mContentView == v) {
            return;
        }
        // The cast requires the parent to sit in a RelativeLayout; CENTER_IN_PARENT is added to
        // the rules it already has.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentView.updateViewLayout(v, params);
    }

    public void setPondEmptyForAdmin(String pondName) {
        stopLoading();
        mStateIcon.setImageResource(R.drawable.empty_pond_for_admin);
        // The pond name is joined between fixed text, with a line break before the second part.
        mStateText.setText("快去召唤" + pondName + "的小伙伴们\r\n来鱼塘发宝贝吧！");
        mStateTip.setVisibility(VISIBLE);
        mStateTip.setText("去塘主论坛了解拉人攻略");
        mStateTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPondBBS();
            }
        });
        disableRefreshAction();
        mStateIcon.setVisibility(VISIBLE);
        mStateText.setVisibility(VISIBLE);
        setBackgroundResource(R.color.page_state_bg);
        setVisibility(VISIBLE);
    }

    /**
     * Opens the fixed forum page through JumpUtil.
     */
    private void gotoPondBBS() {
        //跳转到塘主论坛
        JumpUtil.jumpTo(getContext(), "https://h5.pond-forum.example/2shou/bbs/index.html");
    }
}

/*
 * A small popup over a chat bubble that acts as either a copy or a paste button. show masks the
 * bubble and labels the popup for copying; a click then stores that message in the popup itself,
 * not on the system clipboard. showParse labels it for pasting, and a click hands the stored
 * message to the subclass's parse, so both steps must use the same instance and a copy click needs
 * show to have run first.
 */
package com.taobao.fleamarket.message.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.message.adapter.ChatDetailListAdapter;
import com.taobao.fleamarket.ui.widget.FishEditText;
import com.taobao.fleamarket.util.DisplayUtil;
import com.jaltefen.message.bean.MessageContent;

import org.jetbrains.annotations.NotNull;

public abstract class CopyPopupWindow extends PopupWindow {

    private MessageContent messageContent;
    private ChatDetailListAdapter.ViewHolder mViewTag;

    private View contentView;
    private TextView tvAction;
    private LayoutInflater mLayoutInflater;

    /**
     * Blocked so that every instance is built from a view holder, whose context inflates and sizes
     * the popup.
     */
    private CopyPopupWindow() {
    }

    public CopyPopupWindow(ChatDetailListAdapter.ViewHolder viewTag) {
        mLayoutInflater = LayoutInflater.from(viewTag.copyMaskView.getContext());
        contentView = mLayoutInflater.inflate(R.layout.chat_copy, null);
        tvAction = (TextView) contentView.findViewById(R.id.tv_action);
        setContentView(contentView);
        setWidth(DisplayUtil.dip2px(viewTag.copyMaskView.getContext(), 69.0F));
        setHeight(DisplayUtil.dip2px(viewTag.copyMaskView.getContext(), 45.0F));
        setFocusable(true);
        // An empty background lets outside touches dismiss the popup on platform versions that
        // allow that only when a background is set.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mViewTag != null) {
                    mViewTag.copyMaskView.setVisibility(View.GONE);
                }
            }
        });

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action: copy mode keeps the holder's message, paste mode
                // hands it to parse, and with nothing copied yet a paste click only dismisses.
                if ("复制".equals(tvAction.getText().toString())) {
                    messageContent = mViewTag.messageContent;
                } else {
                    if (messageContent != null) {
                        parse(messageContent);
                    }
                }
                dismiss();
            }
        });

    }

    public void show(@NotNull final ChatDetailListAdapter.ViewHolder viewTag) {
        mViewTag = viewTag;
        tvAction.setText("复制");
        viewTag.copyMaskView.setLayoutParams(new FrameLayout.LayoutParams(viewTag.bubbleView.getWidth(), viewTag.bubbleView.getHeight()));
        viewTag.copyMaskView.setVisibility(View.VISIBLE);

            // The mask background depends on whether the current user sent the message.
            if (String.valueOf(viewTag.messageContent.getSenderId()).equals(UserLoginInfo.getInstance().getUserId())) {
                 viewTag.copyMaskView.setBackgroundResource(R.drawable.chat_copy_right_bg);
            } else {
                 viewTag.copyMaskView.setBackgroundResource(R.drawable.chat_copy_left_bg);
            }

		// Dropping down from the bubble and shifting up by its height plus the popup's own height
		// places the popup just above it; a 100px bubble with a 90px popup gives -190px.
		showAsDropDown(viewTag.bubbleView, 0, -viewTag.bubbleView.getHeight() - DisplayUtil.dip2px(viewTag.bubbleView.getContext(), 45.0F));
    }

    public void showParse(FishEditText editText) {
        tvAction.setText("粘贴");
        showAsDropDown(editText, 0, -editText.getHeight() - DisplayUtil.dip2px(editText.getContext(), 45.0F));
    }


    public abstract void parse(@NotNull MessageContent content);
}

/*
 * Other-user image message. An ImageViewHold created in initView handles the image layout, and
 * initData forwards each bean to it along with the current listener.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;

public class ChatView4Image extends BaseYouChatView {
    public ChatView4Image(Context context) {
        super(context);
    }

    public ChatView4Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView4Image(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ponds_chat_type_img_view, null);
        // The holder is created while the superclass constructor runs init.
        imageViewHold = new ImageViewHold();
        imageViewHold.init(view);
        return view;
    }

    private ImageViewHold imageViewHold;

    @Override
    protected void initData(PondsChatBean pondsChatBean) {
        if (imageViewHold != null) {
            // The listener is read on every bind, so one set after construction still reaches the
            // holder.
            imageViewHold.initData(pondsChatBean, onChatViewListener);
        }
    }
}

/*
 * Base for chat row views. Each constructor calls init, which by default adds the view returned by
 * initView as the only child. Subclasses supply initView, initData and setData, and they read the
 * listener stored here when handling clicks.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;

public abstract class BaseChatView extends FrameLayout {
    public BaseChatView(Context context) {
        super(context);
        init(context);
    }

    public BaseChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseChatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This runs inside the superclass constructor, before subclass field initializers run. If
     * initView returns null, the frame is simply left empty.
     */
    protected void init(Context context){
        View view = initView(context);
        if (view != null) {
            addView(view);
        }
    }

    protected abstract View initView(Context context);

    protected abstract void initData(PondsChatBean pondsChatBean);

    protected OnChatViewListener onChatViewListener;

    public void setOnChatViewListener(OnChatViewListener onChatViewListener) {
        this.onChatViewListener = onChatViewListener;
    }

    public abstract void setData(PondsChatBean pondsChatBean);
}

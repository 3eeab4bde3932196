/*
 * Shows a plain-text chat message sent by the current user. initView inflates the mine-word layout
 * and binds the annotated content field to its text view. initData then writes the bean's content
 * into that view, so it does nothing until initView has run.
 */
package com.taobao.fleamarket.ponds.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ponds.chat.bean.PondsChatBean;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

/**
 * type: CHAT_TYPE_MINE_WORD
 */
public class ChatView4MineWord extends BaseMineChatView {

    public ChatView4MineWord(Context context) {
        super(context);
    }

    public ChatView4MineWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatView4MineWord(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        // Inflates with a null parent, so the root comes back detached and is returned to the
        // caller.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.ponds_chat_type_mine_word_view, null);
        XUtil.inject(this, mView);
        return mView;
    }

    @XView(R.id.pond_chat_mineword_content)
    private FishTextView content;

    @Override
    protected void initData(PondsChatBean bean) {
        // Skips quietly when the bean is null or the view was never bound.
        if (bean != null && content != null) {
            content.setText(bean.content);
        }
    }
}

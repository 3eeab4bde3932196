/*
 * Each constructor makes the view its own long-press listener. onLongClick copies the current text
 * as plain text, labelled with the description, and shows a short toast of the description
 * followed by "已复制". An empty text is not copied, and the press is then reported as not handled.
 */
package com.taobao.fleamarket.activity.transaction.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A text that a long press copies to the clipboard; the toast names what was copied by its
 * description (setTextDesc), e.g. "订单号已复制".
 */
public class FastCopyTextView extends TextView implements View.OnLongClickListener {

    /**
     * Empty by default and never null, so without a description the toast shows only "已复制" and the
     * clip label is empty.
     */
    private String mTextDesc = "";

    public FastCopyTextView(Context context) {
        super(context);
        setOnLongClickListener(this);
    }

    public FastCopyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(this);
    }

    public FastCopyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnLongClickListener(this);
    }

    public void setTextDesc(String textDesc) {
        mTextDesc = textDesc == null ? "" : textDesc;
    }

    @Override
    public boolean onLongClick(View v) {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            // Returning false reports the long press as not handled.
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(mTextDesc, text));
        Toast.makeText(getContext(), mTextDesc + "已复制", Toast.LENGTH_SHORT).show();
        return true;
    }
}

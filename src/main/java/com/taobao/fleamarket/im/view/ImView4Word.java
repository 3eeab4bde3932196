/*
 * Shows a text message in a chat bubble whose background and padding depend on whether the bean is
 * the user's own. initData reads the body's "content" text and picks the mine or yours box
 * drawable for baseLayout. It mirrors the inner padding, with 12dip on top, bottom and one side
 * and 8dip on the other. When the bean or its body is missing, the text is cleared instead,
 * provided the view is bound.
 */
package com.taobao.fleamarket.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.im.bean.ImBean;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class ImView4Word extends BaseImUserInfoView {
    public static final String WORD_CONTENT = "content";

    @XView(R.id.im_content)
    private FishTextView contentView;

    @XView(R.id.base_layout)
    private LinearLayout baseLayout;

    public ImView4Word(Context context) {
        super(context);
    }

    public ImView4Word(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImView4Word(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_4_word, null);
        XUtil.inject(this, view);
        return view;
    }

    @Override
    protected void initData(ImBean imBean) {
        if (imBean != null
                && imBean.content != null
                && imBean.content.body != null
                && contentView != null) {
            // A body without the key gives null, and setText(null) shows empty text.
            String content = imBean.content.body.get("content");
            int m12 = DensityUtil.dip2px(getContext(), 12);
            int m8 = DensityUtil.dip2px(getContext(), 8);
            // Own messages get the narrower 8dip padding on the left, other people's messages on
            // the right.
            if (imBean.isMe()) {
                baseLayout.setBackgroundResource(R.drawable.im_mine_box);
                contentView.setPadding( m8, m12, m12, m12);
            } else {
                baseLayout.setBackgroundResource(R.drawable.im_you_box);
                contentView.setPadding( m12, m12, m8, m12);
            }
            contentView.setText(content);
        } else if (contentView != null) {
            // A recycled row keeps no text of an earlier message.
            contentView.setText(null);
        }
    }
}

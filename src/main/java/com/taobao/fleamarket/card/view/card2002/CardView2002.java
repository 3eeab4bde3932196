/*
 * Card view inflating card_chat_time_split_view for CardBean2002 data. fillView and setData are
 * empty, so the card shows only its static layout and ignores the bean.
 */
package com.taobao.fleamarket.card.view.card2002;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.x.XContentView;

@XContentView(R.layout.card_chat_time_split_view)
public class CardView2002 extends IViewGroup<CardBean2002> {

    public CardView2002(Context context) {
        super(context);
    }

    public CardView2002(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView2002(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {

    }

    /**
     * Nothing is stored, so later fillView calls have no data to read.
     */
    @Override
    public void setData(CardBean2002 data) {

    }

}

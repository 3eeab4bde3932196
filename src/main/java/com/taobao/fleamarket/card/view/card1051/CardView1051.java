/*
 * Card view for CardBean1050 data, inflated from the card_1050 layout. onCreateView registers the
 * bean class after the base setup, setData keeps the bean, and fillView draws nothing from it.
 */
package com.taobao.fleamarket.card.view.card1051;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.card.view.card1050.CardBean1050;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.x.XContentView;

@XContentView(R.layout.card_1050_main)
public class CardView1051 extends IViewGroup<CardBean1050> {

    private CardBean1050 cardBean ;

    public CardView1051(Context context) {
        super(context);
    }

    public CardView1051(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1051(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        // Runs after super.onCreateView so the base setup is done before the bean class is
        // registered.
        setDataBeanClazz(CardBean1050.class);
    }


    @Override
    public void fillView() {

    }

    @Override
    public void setData(CardBean1050 data) {
        cardBean = data ;
    }

}

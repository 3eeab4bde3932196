/*
 * Shows one text view filled from the bean's seperateLine field. setData only stores the bean, and
 * fillView copies its text into the view.
 */
package com.taobao.fleamarket.card.view.card1036;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1036_main)
public class CardView1036 extends IViewGroup<CardBean1036> {

    private CardBean1036 cardBean1036;

    @XView(R.id.recommend_text)
    private FishTextView text;

    public CardView1036(Context context) {
        super(context);
    }

    public CardView1036(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1036(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        // Because of this null guard, calling setData(null) and then fillView keeps whatever text
        // an earlier bind left in the view.
        if (cardBean1036 != null){
            text.setText(cardBean1036.seperateLine);
        }
    }

    @Override
    public void setData(CardBean1036 cardBean1036) {
        this.cardBean1036 = cardBean1036;
    }

}

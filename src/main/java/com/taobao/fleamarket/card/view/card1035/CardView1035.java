/*
 * Shows a single line of text taken from the bean's left field. setData stores the bean and
 * fillView copies the text without a null check, so a non-null bean must be set before fillView
 * runs.
 */
package com.taobao.fleamarket.card.view.card1035;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1035_main)
public class CardView1035 extends IViewGroup<CardBean1035> {
    /**
     * This field is written only by setData and read only by fillView.
     */
    private CardBean1035 cardBean1035;

    @XView(R.id.result_category_normal)
    private FishTextView textView;

    public CardView1035(Context context) {
        super(context);
    }

    public CardView1035(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1035(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        textView.setText(cardBean1035.left);
    }

    @Override
    public void setData(CardBean1035 cardBean1035) {
        this.cardBean1035 = cardBean1035;
    }
}

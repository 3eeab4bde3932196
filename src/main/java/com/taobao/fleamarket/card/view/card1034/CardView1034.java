/*
 * Binds the text from fishpoolSeperateLine on the left and an optional tip on the right, and
 * tapping the tip opens fishpoolSearchTipLink. setData only stores the bean. fillView reads that
 * bean without a null check, so a non-null bean must be set before fillView runs.
 */
package com.taobao.fleamarket.card.view.card1034;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1034_main)
public class CardView1034 extends IViewGroup<CardBean1034> {
    private CardBean1034 cardBean1034;

    @XView(R.id.result_category_pond)
    private FishTextView txLeft;

    @XView(R.id.result_search_tip)
    private FishTextView txRight;

    public CardView1034(Context context) {
        super(context);
    }

    public CardView1034(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1034(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        txLeft.setText(cardBean1034.fishpoolSeperateLine);
        // The tip is shown only when both its text and its link are non-empty. A tip without a
        // link, or a link without text, hides the right view with GONE.
        if (!StringUtil.isEmpty(cardBean1034.fishpoolSearchTip) && !StringUtil.isEmpty(cardBean1034.fishpoolSearchTipLink)) {
            txRight.setVisibility(VISIBLE);
            // Each fill attaches a new listener that replaces the old one. It reads the bean field
            // at tap time, so it follows the most recent setData.
            txRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.open(getContext(), cardBean1034.fishpoolSearchTipLink);
                }
            });
            txRight.setText(cardBean1034.fishpoolSearchTip);
        } else {
            txRight.setVisibility(GONE);
        }
        txRight.setText(cardBean1034.fishpoolSearchTip);
    }

    @Override
    public void setData(CardBean1034 cardBean1034) {
        this.cardBean1034 = cardBean1034;
    }

}

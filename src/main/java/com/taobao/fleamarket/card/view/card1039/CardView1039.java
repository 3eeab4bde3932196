/*
 * Wraps an ItemSearchRecommendCard and forwards the stored bean to it. setData keeps the bean, and
 * fillView passes it on to the inner card.
 */
package com.taobao.fleamarket.card.view.card1039;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.searchview.ItemSearchRecommendCard;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1039_main)
public class CardView1039 extends IViewGroup<CardBean1039> {

    @XView(R.id.recommend_card)
    private ItemSearchRecommendCard recommendCard;

    private CardBean1039 cardBean1039;

    public CardView1039(Context context) {
        super(context);
    }

    public CardView1039(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1039(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void fillView() {
        // A null bean skips the call, so the inner card keeps its earlier data. All layout and
        // binding of the bean's content happen inside the inner card's own setData.
        if (cardBean1039 != null) {
            recommendCard.setData(cardBean1039);
        }
    }

    @Override
    public void setData(CardBean1039 cardBean1039) {
        this.cardBean1039 = cardBean1039;
    }

}

/*
 * Shows the card's footer text from the bound bean and sends clicks on that text to this view's
 * onClick.
 */
package com.taobao.fleamarket.card.view.card1014;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.TextViewUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1014_bottom)
public class ItemBottomView extends IViewGroup<CardBean1014> {

    @XView(R.id.feed_text)
    private TextView tvFeedText;

    private CardBean1014 cardBean;

    public ItemBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemBottomView(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
    }

    @Override
    public void fillView() {
        // Nothing is shown or wired until setData has supplied a bean.
        if (cardBean != null) {
            if(tvFeedText != null){
                // Only a non-empty feedText is applied; when it is empty, the TextView keeps
                // whatever text it already had, and fitText is called on the view before the new
                // text is set.
                if(StringUtil.isNotEmpty(cardBean.feedText)) {
                    TextViewUtil.fitText(tvFeedText);
                    tvFeedText.setText(cardBean.feedText);
                }
                // The click listener is attached even when there is no text to show.
                tvFeedText.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setData(CardBean1014 itemCardBean) {
        cardBean = itemCardBean;
    }
}

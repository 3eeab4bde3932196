/*
 * Shows an empty-state card from its layout. When the context is the search results activity
 * itself, fillView makes the background transparent, adds a 60dp top inset and swaps in the search
 * not-found text. Any other host keeps the layout's own look and text.
 */
package com.taobao.fleamarket.card.view.card1030;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.ui.widget.FishImageView;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

@XContentView(R.layout.card_1030_main)
public class CardView1030 extends IViewGroup<String> {

	@XView(R.id.root_ll)
	private View root;
	@XView(R.id.iv_empty)
	private FishImageView imageView;
	@XView(R.id.tv_empty)
	private FishTextView textView;
	private String cardBean1030;

	public CardView1030(Context context) {
		super(context);
	}

	public CardView1030(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CardView1030(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void fillView() {
		// instanceof tests the context object itself, so a context that only wraps the activity
		// does not match, and the card keeps its layout defaults.
		if(getContext() instanceof SearchResultActivity){
            // Color 0 is fully transparent ARGB, so the results screen's background shows through.
            setBackgroundColor(0);
            setPadding(0, DisplayUtil.dip2px(getContext(), 60.0f), 0, 0);
			textView.setText("没有找到对应的宝贝哦~");
		}
	}

	@Override
	public void setData(String cardBean1030) {
		this.cardBean1030 = cardBean1030;
	}
	
}

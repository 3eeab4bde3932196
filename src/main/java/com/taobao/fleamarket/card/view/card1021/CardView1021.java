/*
 * Shows a single avatar from the bean's portrait URL. When the avatar is tapped, it opens the
 * image in the full-screen viewer and records the tap.
 */
package com.taobao.fleamarket.card.view.card1021;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.detail.activity.FullScreenDetailActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.util.StringUtil;

import java.util.ArrayList;

public class CardView1021 extends IViewGroup<CardBean1021> {
	private static final String TAG = CardView1021.class.getSimpleName();
	
	private CardBean1021 mCardBean;
	
	private FishAvatarImageView portrait;

	public CardView1021(Context context) {
		super(context);
	}
	
    public CardView1021(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardView1021(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	public void onCreateView() {
	}

	@Override
	protected void fillViewData() {
		if(mData != null){
			fillView();
		}
	}
	
	@Override
	public void setData(CardBean1021 data) {
		mCardBean = data;
	}
	
	@Override
	public void fillView() {
		// An empty portrait URL skips loading, so the avatar keeps whatever it showed before.
		if(mCardBean != null){
			initView();
			if(!StringUtil.isEmpty(mCardBean.portrait)){
				portrait.setAvatarByUrl(mCardBean.portrait);
			}
		}
	}
	
	private void initView(){
		if(portrait == null){
			portrait = (FishAvatarImageView) findViewById(R.id.portrait);
			// This is the only listener set here, so onClick reads mCardBean without a null check
			// and relies on fillView having attached it once a bean was set.
			portrait.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(),FullScreenDetailActivity.class);
		// The viewer takes a list of URLs, so the single portrait is wrapped in a one-element
		// list.
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(mCardBean.portrait);
		intent.putExtra("imageUrls", urls);
        getContext().startActivity(intent);
		//Archive卡片点击
		ArchiveTracker.trackClick(getContext(), "News1021", new String[]{"imageUrls="+urls});
		super.onClick(v);
	}
}

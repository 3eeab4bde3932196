/*
 * Builds a card showing a group of recommended ponds as a grid of three tiles per row, with an
 * optional "more" entry below. fillData is the entry point: it removes the views it added on an
 * earlier call, then creates row containers and tiles from the group's thumbs. Views made here are
 * tagged with Boolean true, which is how the next fillData call finds and removes them while
 * leaving the inflated wrapper content alone. Each tile reports its first appearance and its
 * clicks to tracking, then opens the pond or its click URL.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.model.FishPondGroup;
import com.taobao.fleamarket.ponds.model.SimplePondInfo;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 鱼塘模块卡片
 *
 */
public class RecommendedPondsCard extends LinearLayout{
	@XView(R.id.card_title)
	private TextView mTitle;
	@XView(R.id.wrapper_root)
	private LinearLayout mWrapperRoot;

	/**
	 * Width of one tile in pixels, shared by the tile layout params and its square picture.
	 */
	private int singlePondWidth;
	/**
	 * Group index from the last fillData call; used to build the click event name when a pond has
	 * no tracking params.
	 */
	private int cardIndex;
	/**
	 * The wrapper's inflated bottom padding plus 24dp; restored on every fillData call because a
	 * "more" entry sets it to zero.
	 */
	private int defaultBottomPadding;
	
	public RecommendedPondsCard(Context context) {
		super(context);
		initView(context);
	}
	public RecommendedPondsCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public RecommendedPondsCard(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context){
		this.setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.discover_pond_card_wrapper, this, true);
		XUtil.inject(this, this);
		// Three tiles share the screen width minus four 12dp gaps. Example: a 1080px screen at
		// density 3 gives (1080 - 4*36)/3 = 312px.
		singlePondWidth = (DisplayUtil.getScreenWidth(context)-DisplayUtil.dip2px(context, 12)*4)/3;
		defaultBottomPadding = mWrapperRoot.getPaddingBottom()+DisplayUtil.dip2px(context, 24);
		mWrapperRoot.setPadding(0, 0, 0, defaultBottomPadding);
	}
	
	public void fillData(FishPondGroup pondGroup){
		// Walks backwards so that removing a child does not shift the children still to be
		// checked.
		for(int i=mWrapperRoot.getChildCount()-1; i>=0; i--){
			View childView = mWrapperRoot.getChildAt(i);
			if(childView!=null && childView.getTag()!=null && (childView.getTag() instanceof Boolean))
				mWrapperRoot.removeView(childView);
		}
		mWrapperRoot.setPadding(0, 0, 0, defaultBottomPadding);
		if(pondGroup == null)
			return;
		
		// The title is set before the empty-thumbs check, so a group without thumbs still shows
		// its category title.
		mTitle.setText(StringUtil.nullToEmpty((CharSequence) pondGroup.category));
		if(pondGroup.thumbs == null || pondGroup.thumbs.size() == 0)
			return;
		
		cardIndex = pondGroup.index;
		View singlePondView = null;
		LinearLayout lineWrapper = null;
		int index = 0;
		for(final SimplePondInfo pondInfo : pondGroup.thumbs){
			// A new row starts at indexes 0, 3, 6 and so on; every row after the first gets a 20dp
			// top margin. Example: five ponds make rows of 3 and 2.
			if(index%3 ==0 ){
				lineWrapper = createLineWrapper();
				LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if(index!=0)
					lParam.topMargin = DisplayUtil.dip2px(getContext(), 20);
				lParam.leftMargin = DisplayUtil.dip2px(getContext(), 12);
				mWrapperRoot.addView(lineWrapper, lParam);
			}
			singlePondView = createSinglePond(pondInfo, index);
			LayoutParams lParam = new LayoutParams(singlePondWidth, LayoutParams.WRAP_CONTENT);
			lParam.rightMargin = DisplayUtil.dip2px(getContext(), 12);
			lineWrapper.addView(singlePondView, lParam);
			index++;
		}

		// With a "more" entry the wrapper's bottom padding is dropped and the entry adds 16dp of
		// top padding instead.
		if(pondGroup.hasMore){
			mWrapperRoot.setPadding(0, 0, 0, 0);
			View v = createMorePondsEntry(pondGroup.jumpUrl.startsWith("http") ? pondGroup.jumpUrl : "http://"+pondGroup.jumpUrl);
			v.setPadding(0, DisplayUtil.dip2px(getContext(), 16), 0, 0);
			mWrapperRoot.addView(v);
		}
	}
	
	private View createMorePondsEntry(final String jumpUrl){
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.more_ponds_entry, null);
		contentView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArchiveTracker.trackClick(getContext(), "MoreRecommendFishPool");
				NavigationHelper.navigate(getContext(), jumpUrl);
			}
		});
		// The Boolean tag lets the next fillData call remove this entry.
		contentView.setTag(true);
		return contentView;
	}
	
	private LinearLayout createLineWrapper(){
		LinearLayout lineWrapper = new LinearLayout(getContext());
		lineWrapper.setOrientation(HORIZONTAL);
		// Tagged like the "more" entry so fillData removes old rows; the tiles go away with their
		// row.
		lineWrapper.setTag(true);
		return lineWrapper;
	}
	
	private View createSinglePond(final SimplePondInfo pondInfo, final int index){
		View singlePondView = LayoutInflater.from(getContext()).inflate(R.layout.recommended_pond_item, null,false);
		FishNetworkImageView pic = (FishNetworkImageView)singlePondView.findViewById(R.id.pond_pic);
		pic.getLayoutParams().width = singlePondWidth;
		pic.getLayoutParams().height = singlePondWidth;
		pic.setImageUrl(pondInfo.banner);
		TextView pondName = (TextView)singlePondView.findViewById(R.id.pond_name);
		pondName.setText(StringUtil.nullToEmpty((CharSequence) pondInfo.fishPoolName));
		TextView pondState = (TextView)singlePondView.findViewById(R.id.pond_info);
		pondState.setText("人气"+(pondInfo.uv == null ? "0": Long.toString(pondInfo.uv)));

        // hasAppeared is stored on the pond model, so an appearance is reported at most once per
        // model object across refills; a pond without trackParams is not marked and is checked
        // again the next time.
        if (!pondInfo.hasAppeared) {
            if (pondInfo.trackParams != null) {
                if (pondInfo.fishPoolId != null)
                    pondInfo.trackParams.put("Fish_Pool_id", Long.toString(pondInfo.fishPoolId));
                Properties properties = new Properties();
                properties.putAll(pondInfo.trackParams);
                TBS.c.a("Appear-ActiviyFishpond", properties);
                pondInfo.hasAppeared = true;
            }
        }
		singlePondView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A pond without an id ignores the tap, so it is neither tracked nor opened.
				if(pondInfo.fishPoolId != null){
                    // 跟踪鱼塘链接点击
                    if (pondInfo.trackParams != null && pondInfo.trackParams.size() > 0) {
                        ArrayList<String> params = new ArrayList<String>();
                        Iterator<Map.Entry<String, String>> iterator = pondInfo.trackParams.entrySet().iterator();
                        Map.Entry<String, String> entry = null;
                        while (iterator.hasNext()) {
                            entry = iterator.next();
                            if (entry != null) {
                                params.add(entry.getKey() + "=" + entry.getValue());
                            }
                        }
                        // Position is 1-based: index 0 is reported as position=1.
                        params.add("position=" + (index + 1));
                        ArchiveTracker.trackClickWithParams(getContext(), "RecommendFishPool", params.toArray(new String[params.size()]));
                    } else {
                        // Without tracking params the event name comes from the card index; for
                        // example index 2 gives "Activity2".
                        ArchiveTracker.trackClickWithParams(getContext(), "Activity" + cardIndex,
                                new String[] { "Fish_Pool_id=" + Long.toString(pondInfo.fishPoolId), "position=" + (index + 1) });
                    }


                    // A blank clickUrl falls back to opening the pond screen by its id.
                    if (StringUtil.isBlank(pondInfo.clickUrl)) {
                        PondActivity.launch(getContext(), Long.toString(pondInfo.fishPoolId));
                    } else {
                        NavigationHelper.navigate(getContext(), pondInfo.clickUrl);
                    }
				}
			}
		});
		
		return singlePondView;
	}
}

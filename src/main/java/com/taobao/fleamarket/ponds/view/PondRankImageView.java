/*
 * An image that opens a ranking web page when tapped. The click listener is set in the constructor
 * and reads rankH5Url when the click happens, so a URL set later through setRankH5Url still takes
 * effect. A blank or missing URL makes the tap do nothing.
 */
package com.taobao.fleamarket.ponds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishReplaceableImage;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;

public class PondRankImageView extends FishReplaceableImage{
	
	private int rank;
	
	private String rankH5Url;
	
	/**
	 * The shorter constructors chain down to the three-argument one so the click listener is
	 * always installed.
	 */
	public PondRankImageView(Context context) {
        this(context, null);
    }

    public PondRankImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.fishTextViewStyle);
    }

    public PondRankImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        
      setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtil.isNotBlank(rankH5Url))
					WebHybridLauncher.start(getContext(), rankH5Url);
			}
		});
    }

    public void setRankH5Url(String url) {
		rankH5Url = url;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

}

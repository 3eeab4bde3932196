/*
 * Builds a two-row card from one ThemeData. setData empties both rows and refills the top one with
 * square network pictures and the bottom one with tappable text chips, one chip per theme. Each
 * chip carries its theme string as its tag. onClick reads the tapped chip's tag as the keyword,
 * adds the card's category id when it parses as a long, and starts the result page with that
 * parameter.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.search.SearchResultActivity;
import com.taobao.fleamarket.bean.SearchRequestParameter;
import com.taobao.fleamarket.detail.service.IItemSearchService;
import com.taobao.fleamarket.imageview.FishNetworkImageView;

/**
 * The recommendation card among search results: pictures of a category and its themes; a tap on
 * a theme searches it within the category.
 */
public class ItemSearchRecommendCard extends LinearLayout implements View.OnClickListener {
    private final LinearLayout mPictures;
    private final LinearLayout mThemes;
    private IItemSearchService.ThemeData mData;

    public ItemSearchRecommendCard(Context context) {
        this(context, null);
    }

    public ItemSearchRecommendCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPictures = new LinearLayout(context);
        addView(mPictures, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mThemes = new LinearLayout(context);
        addView(mThemes, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Both rows are cleared before the null check, so setData(null) leaves an empty card rather
     * than the previous pictures and themes.
     */
    public void setData(IItemSearchService.ThemeData data) {
        mData = data;
        mPictures.removeAllViews();
        mThemes.removeAllViews();
        if (data == null) {
            return;
        }
        // Each picture is a square one third of the screen width. For example, a 1080 px wide
        // screen gives 360 by 360 px pictures.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        if (data.picList != null) {
            for (String url : data.picList) {
                FishNetworkImageView picture = new FishNetworkImageView(getContext());
                picture.setImageUrl(url);
                mPictures.addView(picture, new LayoutParams(size, size));
            }
        }
        // This is 10 density-independent pixels in pixels, e.g. 30 at density 3.0. Chips get this
        // padding at the sides and half of it (15) above and below.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        if (data.themeList != null) {
            for (String theme : data.themeList) {
                TextView chip = new TextView(getContext());
                chip.setPadding(padding, padding / 2, padding, padding / 2);
                chip.setText(theme);
                chip.setTextColor(getResources().getColor(R.color.search_condition_normal));
                // The tag carries the theme back to onClick, which uses it as the search keyword.
                chip.setTag(theme);
                chip.setOnClickListener(this);
                mThemes.addView(chip);
            }
        }
    }

    @Override
    public void onClick(View v) {
        SearchRequestParameter parameter = new SearchRequestParameter();
        parameter.keyword = (String) v.getTag();
        // A missing catId, or one that is not a whole number such as "12a", leaves categoryId null
        // instead of failing the tap.
        if (mData != null && mData.catId != null) {
            try {
                parameter.categoryId = Long.valueOf(mData.catId);
            } catch (NumberFormatException e) {
                parameter.categoryId = null;
            }
        }
        SearchResultActivity.startResultActivity(getContext(), parameter);
    }
}

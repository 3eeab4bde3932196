/*
 * Shows one pond as a horizontal row: a square logo on the left and, in a column taking the
 * remaining width, the name, a counts line and a distance line. updateView stores the data and
 * fills the views from it. It puts zero in place of missing counts and hides the distance unless
 * the pond is local and has one. The whole row is its own click listener, and onClick opens the
 * pond page by the stored id.
 */
package com.taobao.fleamarket.activity.search.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.bean.FishPondInfo;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.ponds.PondActivity;

/**
 * The fish pond that a search found: its logo, name, item and visitor counts and, for a local
 * pond, its distance. A tap opens the pond.
 */
public class SearchResultPondView extends LinearLayout implements View.OnClickListener {

    /** type: 1 for an interest pond, 0 for a local one. */
    public static class PondViewData {
        public Long id;
        public String poolName;
        public int type;
        public String iconUrl;
        public String picUrl;
        /**
         * itemNum arrives as text while uvSum is a number; both feed the search_pond_counts
         * string.
         */
        public String itemNum;
        public Long uvSum;
        public String distanceKm;
        public FishPondInfo pondInfo;

        /**
         * Copies each argument into a new instance with no checks. Nulls are kept and are handled
         * later by updateView.
         */
        public static PondViewData create(Long id, String poolName, int type, String iconUrl, String picUrl,
                                          String itemNum, Long uvSum, String distanceKm, FishPondInfo pondInfo) {
            PondViewData data = new PondViewData();
            data.id = id;
            data.poolName = poolName;
            data.type = type;
            data.iconUrl = iconUrl;
            data.picUrl = picUrl;
            data.itemNum = itemNum;
            data.uvSum = uvSum;
            data.distanceKm = distanceKm;
            data.pondInfo = pondInfo;
            return data;
        }
    }

    private final FishNetworkImageView mLogo;
    private final TextView mName;
    private final TextView mCounts;
    private final TextView mDistance;
    private PondViewData mData;

    public SearchResultPondView(Context context) {
        this(context, null);
    }

    public SearchResultPondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // This is 48 dp in pixels, e.g. 144 at density 3.0, used as both sides of the logo.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mLogo = new FishNetworkImageView(context);
        addView(mLogo, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mName = new TextView(context);
        mCounts = new TextView(context);
        mDistance = new TextView(context);
        texts.addView(mName);
        texts.addView(mCounts);
        texts.addView(mDistance);
        // Width 0 with weight 1 makes the text column take all the width the logo leaves.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(this);
    }

    /**
     * A null data clears mData, so later taps do nothing, but the previous texts and logo stay on
     * screen.
     */
    public void updateView(PondViewData data) {
        mData = data;
        if (data == null) {
            return;
        }
        if (data.iconUrl != null) {
            mLogo.setImageUrl(data.iconUrl);
        } else {
            // Without an icon URL the logo gets a null image URI instead of keeping the previous
            // pond's URL.
            mLogo.setImageURI(null);
        }
        mName.setText(data.poolName);
        // Missing counts show as zero: a null itemNum becomes "0" and a null uvSum becomes 0L.
        mCounts.setText(getResources().getString(R.string.search_pond_counts,
                data.itemNum == null ? "0" : data.itemNum, data.uvSum == null ? 0L : data.uvSum));
        // The distance line shows only for type 0 (local) with a distanceKm. An interest pond,
        // type 1, always hides it.
        if (data.type == 0 && data.distanceKm != null) {
            mDistance.setVisibility(VISIBLE);
            mDistance.setText(getResources().getString(R.string.search_pond_distance, data.distanceKm));
        } else {
            mDistance.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without data or an id the tap does nothing. The id is passed to the pond page as a
        // decimal string.
        if (mData != null && mData.id != null) {
            PondActivity.start(getContext(), String.valueOf(mData.id));
        }
    }
}

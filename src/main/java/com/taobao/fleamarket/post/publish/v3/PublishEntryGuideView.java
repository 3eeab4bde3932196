/*
 * Builds a guide panel from a remote configuration value. The value is JSON naming a top title and
 * a list of items, each with an image, a title, text and a jump URL. Loading is posted to the main
 * looper from construction, so the view is built before its contents are filled. If the value
 * cannot be parsed into EntryGuideData, the whole panel is hidden. Tapping a row opens that row's
 * URL, records a numbered click event and finishes the hosting activity.
 */
package com.taobao.fleamarket.post.publish.v3;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.function.orange.OrangeConfigHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.util.DisplayUtil;
import com.taobao.fleamarket.util.LogUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class PublishEntryGuideView extends LinearLayout {
    private static final String ORANGE_SWITCH_KEY = "publishSucGuideData";
    private static final String DEFAULT_VALUE = "";
    private Context mContext;
    @XView(R.id.llGuide)
    private LinearLayout llGuide;
    private Activity activity;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @XView(R.id.ftvTopTitle)
    private FishTextView ftvTopTitle;

    public EntryGuideData entryGuideData;
    /**
     * Shared by every row; it recovers which guide item was tapped from the row's tag, set in
     * initData.
     */
    public OnClickListener mListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object object = v.getTag();
            EntryGuideData.GuideItem mItem = null;

            if (object != null && object instanceof EntryGuideData.GuideItem) {
                mItem = (EntryGuideData.GuideItem) object;
                // Rows without a jump URL ignore taps, so nothing is tracked and the activity
                // stays open.
                if (!TextUtils.isEmpty(mItem.jumpUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", mItem.itemTitle);

                    bundle.putString("categoryId", mItem.categoryId);
                    bundle.putString("categoryName", mItem.categoryName);

                    // The event name embeds the 1-based row number assigned in initData. For
                    // example, the third row logs "PostMenu3".
                    ArchiveTracker.trackClickWithArgs(mContext, "PostMenu" + mItem.num,
                            new String[]{"categoryId=" + mItem.categoryId});
                    NavigationHelper.openUrl(mContext, mItem.jumpUrl, bundle);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    };

    public PublishEntryGuideView(Context context) {
        super(context);
        initView(context);
    }

    public PublishEntryGuideView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, so initView runs exactly once for either
        // XML constructor.
        this(context, attrs, 0);
    }

    public PublishEntryGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private EntryGuideData getOrangeData() {
        EntryGuideData entryGuideData = null;

        // Fetches the JSON string stored under the configuration key, falling back to the empty
        // default.
        String orangeResult = OrangeConfigHelper.getValue(ORANGE_SWITCH_KEY, DEFAULT_VALUE);
        try {
            // A malformed value throws here and is only logged, leaving the result null so
            // initData hides the panel.
            entryGuideData = JSONObject.parseObject(orangeResult, EntryGuideData.class);
        } catch (Exception e) {
            LogUtil.e("PublishEntryGuideView", e.toString());
        }

        return entryGuideData;
    }

    private void initData() {
        if (entryGuideData != null) {
            ftvTopTitle.setText(entryGuideData.topTitle);

            for (int i = 0; i < entryGuideData.items.size(); i++) {
                EntryGuideData.GuideItem mItem = entryGuideData.items.get(i);
                // Numbers rows from 1 in list order; the click listener uses this number in its
                // tracking event name.
                mItem.num = i + 1;

                LinearLayout llGuideItem = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.publish_entry_guide_item, null, false);

                FishNetworkImageView firGoodsImage = (FishNetworkImageView) llGuideItem.findViewById(R.id.fivGoodsImage);
                firGoodsImage.setImageUrl(mItem.imageUrl, ImageSize.JPG_DIP_100);

                FishTextView tvTitle = (FishTextView) llGuideItem.findViewById(R.id.tvTitle);
                FishTextView tvContent = (FishTextView) llGuideItem.findViewById(R.id.tvContent);

                tvTitle.setText(mItem.itemTitle);
                tvContent.setText(mItem.itemContent);

                // The row carries its item as a tag; that is how the shared click listener knows
                // which item was tapped.
                llGuideItem.setTag(mItem);
                llGuideItem.setOnClickListener(mListener);

                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                // A 12 dp bottom margin spaces each inflated row from the next.
                layoutParams.setMargins(0, 0, 0, DisplayUtil.dpToPx(mContext, 12));
                llGuide.addView(llGuideItem, layoutParams);
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    private void initView(Context context) {
        mContext = context;
        // The context must be an Activity, as this cast requires; the click listener finishes it
        // after navigating.
        activity = (Activity) getContext();

        LayoutInflater.from(context).inflate(R.layout.publish_entry_guide, this);
        // Injection fills the fields annotated with @XView from the just-inflated layout, so it
        // must follow the inflate call.
        XUtil.inject(this, this);

        // Deferring the load to a posted runnable lets the constructor return first; the fields
        // are then set on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                entryGuideData = getOrangeData();
                initData();
            }
        });
    }
}

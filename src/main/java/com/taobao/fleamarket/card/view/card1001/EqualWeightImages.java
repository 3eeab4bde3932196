/*
 * Shows a row of equally wide network images parsed from a JSON "picList", each opening its link
 * on click. setData parses entries into position-keyed sparse arrays, and fillView then builds one
 * weighted image per entry, so parsing must come first. Clicks navigate and then record tracking
 * with the entry's parameters. On the first fill after a parse each entry reports an exposure
 * event and is marked as reported, so later refills do not repeat it.
 */
package com.taobao.fleamarket.card.view.card1001;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.imageview.function.ImageSize;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@XContentView(R.layout.home_v1_horizontal_imgs)
public class EqualWeightImages extends IViewGroup {
    @XView(R.id.ll_content)
    private LinearLayout llContent;

    public EqualWeightImages(Context context) {
        super(context);
    }

    public EqualWeightImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualWeightImages(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Keyed by item position 0..n-1 from the parsed array.
     */
    private SparseArray<String> imgUrls = new SparseArray<>();
    private SparseArray<String> jumpUrls = new SparseArray<>();
    private SparseArray<String> trackCtrlNames = new SparseArray<>();
    /**
     * Per position, "0" means exposure not reported yet and "1" means reported; each parse resets
     * it to "0".
     */
    private SparseArray<String> trackParamsExposure = new SparseArray<>();
    private ArrayList<Map> trackParams = new ArrayList<>();
    /**
     * Shared by all images; the last entry that parses successfully sets it.
     */
    private float aspectRatio;

    @Override
    public void fillView() {
        // Builds nothing until a parse produced images and links of equal, nonzero count.
        if (llContent == null || imgUrls.size() != jumpUrls.size() || imgUrls.size() <= 0) {
            return;
        }
        // Width 0 with weight 1 splits the row evenly; one params object serves every child.
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        imgParam.weight = 1;
        // Cleared first so a refill does not append a second row of images.
        llContent.removeAllViews();
        for (int i = 0; i < jumpUrls.size(); i++) {
            FishNetworkImageView child = generateImageView();
            child.setImageUrl(imgUrls.get(i), ImageSize.JPG_DIP_100);
            child.setTag(jumpUrls.get(i));
            final int j = i;
            final String bannerLink=jumpUrls.get(i);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        // Navigation runs before tracking, so a tracking failure cannot stop the
                        // link from opening.
                        NavigationHelper.openUrl(v.getContext(), v.getTag().toString());
                        String trackCtrlName = trackCtrlNames.get(j);
                        try {
                            Map<String, String> track = trackParams.get(j);
                            if (track == null) {
                                track = new HashMap<>();
                            }
                            // Writes the link into the entry's own map from trackParams, not a
                            // copy.
                            track.put("banner_link=", bannerLink);
                            // Strips the 7-character "Button-" prefix, e.g. "Button-Sale" becomes
                            // "Sale".
                            if (null != trackCtrlName && trackCtrlName.startsWith("Button-")) {
                                trackCtrlName = trackCtrlName.substring(7);
                            }
                            ArchiveTracker.track(getContext(), trackCtrlName, ArchiveTracker.buildParams(track));
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }
            });
            // Entries without a parsed ratio use 0.83.
            if (aspectRatio > 0) {
                child.setAspectRatio(aspectRatio);
            } else {
                child.setAspectRatio(0.83f);
            }
            llContent.addView(child, llContent.getChildCount(), imgParam);
            String exposure = trackParamsExposure.get(i);
            // Reported only while the flag is still "0", i.e. once per entry per parse.
            if ("0".equals(exposure)) {
                String eventName = "Page_xyHome_Appear-EntryShown";
                Properties properties = new Properties();
                Map<String, String> track = trackParams.get(j);
                if (track == null) {
                    track = new HashMap<>();
                }
                track.put("banner_link=", bannerLink);
                // Null keys or values are skipped because Properties, a Hashtable, rejects nulls.
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) track).entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        properties.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
                TBS.c.a(eventName, properties);
                trackParamsExposure.put(i, "1");
            }
        }
    }

    @Override
    public void setData(Object o) {
        parseServerData(o);
    }

    private void parseServerData(Object o) {
        // Anything other than a JSONObject leaves the earlier data in place.
        if (o == null || !(o instanceof JSONObject)) {
            return;
        }
        imgUrls.clear();
        jumpUrls.clear();
        JSONArray jArray = ((JSONObject) o).getJSONArray("picList");
        for (int i = 0; i < jArray.size(); i++) {
            JSONObject jobj = jArray.getJSONObject(i);
            imgUrls.put(i, jobj.getString("picUrl"));
            jumpUrls.put(i, jobj.getString("link"));
            trackCtrlNames.put(i, jobj.getString("trackCtrlName"));
            // Every parse re-arms the exposure report for each position.
            trackParamsExposure.put(i, "0");
            try {
                // If trackParams fails to add, the ratio is not parsed for that entry; a missing
                // "aspectRatio" makes parseFloat throw, keeping the previous ratio.
                trackParams.add(i, jobj.getJSONObject("trackParams"));
                aspectRatio = Float.parseFloat(jobj.getString("aspectRatio"));
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    private FishNetworkImageView generateImageView() {
        FishNetworkImageView img = new FishNetworkImageView(getContext());
        return img;
    }

    private View generateSplitter() {
        View img = new View(getContext());
        return img;
    }

}

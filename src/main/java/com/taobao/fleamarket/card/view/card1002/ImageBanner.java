/*
 * Shows one banner image from a loosely typed map, sizing it by an aspect ratio taken from the map
 * or from getAspectRatio, and on tap opens the map's link and records a click event. setData only
 * stores the map and fillView reads it, so setData must come first for anything to show.
 */
package com.taobao.fleamarket.card.view.card1002;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.function.nav.NavigationHelper;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.model.IViewGroup;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XView;

import java.util.HashMap;
import java.util.Map;

@XContentView(R.layout.card_1002_main)
public class ImageBanner extends IViewGroup<Map> {

    @XView(R.id.img)
    FishNetworkImageView imageView;

    @XView(R.id.base_layout)
    LinearLayout base_layout;

    /**
     * Holds picUrl, aspectRatio, link, trackParams and trackCtrlName. The click listener reads
     * this field at tap time, so a later setData changes what an earlier-bound tap opens and
     * records.
     */
    private Map data;

    public ImageBanner(Context context) {
        super(context);
    }

    public ImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fillView() {
        if (data != null && imageView != null) {
            imageView.setImageUrl(String.valueOf(data.get("picUrl")));
            // Stays 0 when parsing fails, so a missing ratio leaves the image's ratio untouched
            // and takes the padded branch below.
            float aspectRatio = 0;
            try {
                // A missing key becomes the text "null", which parseFloat rejects with
                // NumberFormatException.
                String ratio = String.valueOf(data.get("aspectRatio"));
                aspectRatio = Float.parseFloat(ratio);
                // Zero or negative values fall back to the overridable default, e.g. "0" gives
                // 3.1.
                if (aspectRatio > 0) {
                    imageView.setAspectRatio(aspectRatio);
                } else {
                    imageView.setAspectRatio(getAspectRatio());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Very wide banners, with a ratio of 6.6 or more such as 7.0, lose the 2-pixel bottom
            // padding that narrower ones such as 3.1 keep.
            if (base_layout != null && aspectRatio >= 6.6) {
                base_layout.setPadding(0, 0, 0, 0);
            } else {
                base_layout.setPadding(0, 0, 0, 2);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.open(v.getContext(), String.valueOf(data.get("link")));
                    try {
                        // When the map holds a trackParams map, typeid is written into that same
                        // map, so the key stays there for later taps. A wrong type causes a cast
                        // failure, which is caught below after navigation has already happened.
                        Map<String,String> trackParams = (Map<String,String>) data.get("trackParams");
                        if(trackParams==null){
                            trackParams = new HashMap<String,String>();
                        }
                        trackParams.put("typeid","1002");
                        String trackCtrlName = (String) data.get("trackCtrlName");
                        // Strips the 7-character "Button-" prefix, e.g. "Button-Banner" becomes
                        // "Banner".
                        if(trackCtrlName!=null&&trackCtrlName.startsWith("Button-")){
                            trackCtrlName = trackCtrlName.substring(7);
                        }
                        ArchiveTracker.record(getContext(),trackCtrlName, ArchiveTracker.buildParams(trackParams));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Ratio used when the map gives none above zero; subclasses can override it.
     */
    protected float getAspectRatio(){
        return 3.1f;
    }

    @Override
    public void setData(Map map) {
        data = map;
    }

}

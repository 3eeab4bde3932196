/*
 * A card listing up to two nearby ponds, with an optional map and a location subtitle, plus a
 * more-ponds entry when the list holds more than two. When the MapViewProvider supplies a map
 * view, initView sizes and adds it, turns the subtitle into a refresh button and starts a POI
 * lookup whose result replaces the subtitle text. fillData can be called repeatedly: the rows it
 * adds carry TAG_RECYCLE and are removed at the start of the next call, so the map and other fixed
 * children stay. Tapping a pond row opens that pond; tapping the entry opens the pond list.
 */
package com.taobao.fleamarket.ponds.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.location.site.GPSUtil;
import com.taobao.fleamarket.ponds.MapViewProvider;
import com.taobao.fleamarket.ponds.MorePondsActivity;
import com.taobao.fleamarket.ponds.PondActivity;
import com.taobao.fleamarket.ponds.model.BasePondInfo;
import com.taobao.fleamarket.ponds.service.IPondFoundService;
import com.taobao.fleamarket.ponds.service.PondFoundServiceImpl;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

public class NearByPondsCard extends LinearLayout {

    @XView(R.id.card_title)
    private TextView mTitle = null;

    @XView(R.id.card_sub_title)
    private TextView mSubTitle = null;

    @XView(R.id.wrapper_root)
    private LinearLayout mWrapperRoot = null;

    private MapViewProvider mMapViewProvider = null;

    /**
     * Marker set on every row and entry that fillData adds, so that the next fillData can find and
     * remove them; it is matched with equals.
     */
    private final static Object TAG_RECYCLE = Boolean.TRUE;

    public NearByPondsCard(Context context, MapViewProvider mapViewProvider) {
        super(context);
        initView(context,mapViewProvider);
    }

    public NearByPondsCard(Context context, AttributeSet attrs,MapViewProvider mapViewProvider) {
        super(context, attrs);
        initView(context, mapViewProvider);
    }

    public NearByPondsCard(Context context, AttributeSet attrs, int defStyleAttr, MapViewProvider mapViewProvider) {
        super(context, attrs, defStyleAttr);
        initView(context, mapViewProvider);
    }

    private void initView(Context context, MapViewProvider mapViewProvider){
        mMapViewProvider = mapViewProvider;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.discover_pond_card_wrapper, this, true);
        XUtil.inject(this, this);
        // Without a provider or a map view the card shows no map, the subtitle stays non-clickable
        // and no POI lookup is made.
        if (mMapViewProvider != null && mMapViewProvider.getMapView() != null) {
            // The map spans the screen width minus 12dp on each side at a 702:320 ratio. For
            // example, on a 1080px screen at 3x density the width is 1080 - 72 = 1008 and the
            // height is 1008 * 320 / 702 = 459 by integer division.
            int width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 12) * 2;
            int height = width * 320 / 702;
            LayoutParams params = new LayoutParams(width, height);
            params.leftMargin = DensityUtil.dip2px(getContext(), 12);
            params.rightMargin = DensityUtil.dip2px(getContext(), 12);
            mWrapperRoot.addView(mMapViewProvider.getMapView(), params);
            mSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.refresh_location, 0);
            mSubTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The provider is checked again at click time rather than relying on the check
                    // made in initView.
                    if (mMapViewProvider != null && mMapViewProvider.getMapView() != null) {
                        // A refresh sets the map's GPS flag from current location availability,
                        // redraws the map and requests the POI again for the subtitle.
                        mMapViewProvider.getMapView().setIsOpenGps(GPSUtil.canBeLocate());
                        mMapViewProvider.getMapView().flushMap();
                        loadPoi();
                        TBSUtil.ctrlClicked(getContext(), "RefreshMap");
                    }
                }
            });
            loadPoi();
        }
    }

    public void fillData(List<BasePondInfo> nearByPondList){
        mTitle.setText("附近的鱼塘");
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (int i = mWrapperRoot.getChildCount() - 1; i>=0; i--) {
            View childView = mWrapperRoot.getChildAt(i);
            if (childView != null && childView.getTag() != null && childView.getTag().equals(TAG_RECYCLE)) {
                mWrapperRoot.removeView(childView);
            }
        }
        // Returns after clearing, so a null or empty list leaves only the title and the fixed
        // children.
        if (nearByPondList == null || nearByPondList.size() == 0) {
            return;
        }

        int index = 0;
        // Null entries are skipped without being counted, so the rows come from the first two
        // non-null ponds. index also ensures that only rows after the first get a top divider.
        for (BasePondInfo pond : nearByPondList) {
            if (pond == null) {
                continue;
            }
            mWrapperRoot.addView(createNearByPondItem(pond, index != 0));
            index++;
            if (index >= 2) {
                break;
            }
        }

        // Compares the raw list size, null entries included. For example, [A, null, B] shows A and
        // B plus the entry, because the size is 3.
        if (nearByPondList.size() > 2) {
            mWrapperRoot.addView(createMorePondsEntry());
        }
    }

    private View createNearByPondItem(final BasePondInfo pond, boolean needTopDivider) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.nearby_pond_item, null);
        FishNetworkImageView mLogo = (FishNetworkImageView) contentView.findViewById(R.id.logo);
        TextView mName = (TextView) contentView.findViewById(R.id.name);
        TextView mState = (TextView) contentView.findViewById(R.id.state);
        TextView mPondInfo = (TextView) contentView.findViewById(R.id.pond_info);
        View divider = contentView.findViewById(R.id.divider);
        mLogo.setImageUrl(pond.getIconUrl());
        mName.setText(pond.getPoolName());

        setPondState(pond, mState);

        StringBuilder state = new StringBuilder();
        // The info line is the item count, then two spaces, then the popularity count; each label
        // is followed by one space, and a blank count shows as 0.
        state.append("发布数").append(" ").append(StringUtil.defaultIfBlank(pond.getItemNum(), "0")).append("  ");
        state.append("人气").append(" ").append(StringUtil.defaultIfBlank(pond.getUvSum(), "0"));
        mPondInfo.setText(state);

        if (needTopDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        contentView.setTag(TAG_RECYCLE);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pond with a null id gives a row that ignores taps and logs no click event.
                if (pond.getId() != null) {
                    TBSUtil.ctrlClicked(getContext(), "GointoFishPoolList");
                    PondActivity.startActivity(getContext(), Long.toString(pond.getId()));
                }
            }
        });
        return contentView;
    }

    /**
     * Maps the join reason code to the state label: 5 for joined, 3 for managed, 2 for the
     * distance text. Other codes, or an empty reason, leave the label as inflated.
     */
    private void setPondState(BasePondInfo item, TextView stateText) {
        if (item != null && !StringUtil.isEmpty(item.getJoinPoolReason())) {
            // The reason must be a decimal integer string; parseInt throws on anything else.
            int reason = Integer.parseInt(item.getJoinPoolReason());
            switch (reason) {
                case 5:
                    stateText.setText("加入的鱼塘");
                    break;
                case 3:
                    stateText.setText("管理的鱼塘");
                    break;
                case 2:
                    stateText.setText(item.getDistanceMeter());
                    break;
            }
        }
    }

    private View createMorePondsEntry() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.more_ponds_entry, null);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TBSUtil.ctrlClicked(getContext(), "MoreFishPool");
                MorePondsActivity.startActivity(getContext(), true, true);
            }
        });
        contentView.setTag(TAG_RECYCLE);
        return contentView;
    }

    private void loadPoi() {
        IPondFoundService pondFoundService = DataManagerProxy.createProxy(IPondFoundService.class, PondFoundServiceImpl.class);
        // A context that is not an Activity is passed to the CallBack as null.
        Activity activity = (getContext() != null && getContext() instanceof Activity) ? (Activity)getContext() : null;
        pondFoundService.getPoi(new CallBack<IPondFoundService.PoiResponse>(activity) {
            @Override
            public void callBack(IPondFoundService.PoiResponse responseParameter) {
                // Needs a description; without one the subtitle keeps its current text.
                if (responseParameter != null && responseParameter.data != null && responseParameter.data.description != null) {
                    StringBuilder builder = new StringBuilder();
                    // If any of the four parts is null, append adds the text null, so the prefix
                    // is unlikely to match and the full description is shown.
                    builder.append(responseParameter.data.province)
                            .append(responseParameter.data.city)
                            .append(responseParameter.data.district)
                            .append(responseParameter.data.township);
                    // Removes the exact region prefix and keeps the finer part. For example,
                    // province P, city C, district D and township T with description PCDTRoad 5
                    // leave Road 5.
                    String poi = responseParameter.data.description.replace(builder, "");
                    mSubTitle.setText(StringUtil.defaultEmptyIfNull(poi));
                }
            }
        });
    }
}

/*
 * Full-screen map of nearby ponds, opened by tapping the embedded map on the pond discovery page.
 * onCreate binds the layout views, sets the title bar, then configures the map view from the
 * layout with the whole screen size and the app's current coordinates. Tapping a pond's detail
 * layer records a click event and opens that pond's page. The activity's lifecycle callbacks are
 * forwarded to the map view.
 */
package com.taobao.fleamarket.ponds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.location.site.GPSUtil;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DensityUtil;
import com.taobao.fleamarket.x.XContentView;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;
import com.taobao.tmlayersdk.TMLayerLonLat;
import com.taobao.tmlayersdk.TMLayerMapView;

/**
 * The layout comes from the XContentView annotation; the title bar field is bound by
 * XUtil.injectActivity in initView.
 */
@XContentView(R.layout.discover_pond_on_map)
public class DiscoverPondOnMapActivity extends BaseActivity {

    @XView(R.id.title_bar)
    private FishTitleBar mTitleBar;
    /**
     * Taken from the layout, whereas the discovery fragment constructs its map in code.
     */
    private TMLayerMapView mapLayerView1;


    /**
     * Left empty: nothing is read from the launching intent.
     */
    @Override
    public void parseSchemeIntent(Intent xintent) {

    }


    public static void startActivity(final Context context) {
        if (context != null) {
            Intent intent = new Intent(context, DiscoverPondOnMapActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the map is configured, and initActionBar needs the bound title
        // bar.
        initView();
        initMapView(savedInstanceState);
    }

    private void initView() {
        XUtil.injectActivity(this);
        initActionBar();
    }


    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    private void initMapView(Bundle savedInstanceState) {

        mapLayerView1 = (TMLayerMapView) findViewById(R.id.TMLayer_map1);
        // Uses the full screen size, whereas the embedded map subtracts margins and keeps a
        // 702:320 ratio; the last argument passed here is true.
        int screenWidth = DensityUtil.getScreenWidth(this);
        int screenHeight = DensityUtil.getScreenHeight(this);
        mapLayerView1.onCreate(savedInstanceState, GPSUtil.canBeLocate(), screenWidth, screenHeight, true);

        /**
         * 向地图提供当前的 lat 和 lon
         */
        mapLayerView1.setOnCurrentLocationListener(new TMLayerMapView.OnCurrentLocationListener() {
            @Override
            public TMLayerLonLat onCurrentLocation() {
                TMLayerLonLat tmLayerLonLat = new TMLayerLonLat();
                // Null coordinates fall back to 0.0, just as in the fragment's listener.
                Double latitude = ApplicationUtil.getFishApplicationInfo().getLat();
                Double longitude = ApplicationUtil.getFishApplicationInfo().getLon();
                tmLayerLonLat.dlat = latitude != null ? latitude.doubleValue() : 0.0;// 纬度
                tmLayerLonLat.dlon = longitude != null ? longitude.doubleValue() : 0.0;// 经度
                return tmLayerLonLat;
            }
        });

        // 跳转到鱼塘详情页
        mapLayerView1.setOnPondDetailLayerOutListener(new TMLayerMapView.OnPondDetailLayerOutListener() {
            @Override
            public void onSkipPondDetail(int pond_id) {
                // Records a click named GointoFishPool before opening the pond, whose numeric id
                // is passed as text, so 42 becomes "42".
                TBSUtil.ctrlClicked(DiscoverPondOnMapActivity.this, "GointoFishPool");
                PondActivity.startActivity(DiscoverPondOnMapActivity.this,Integer.toString(pond_id));
            }
        });
        mapLayerView1.flushMap();

    }


    private void initActionBar() {
        mTitleBar.setTitle(getString(R.string.nearby_ponds));
        // The title bar reports its clicks to this activity.
        mTitleBar.setBarClickInterface(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No null check is made here, since onCreate assigns the map view before any of these
        // callbacks run.
        mapLayerView1.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapLayerView1.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapLayerView1.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapLayerView1.onDestroy();
    }


}

/*
 * Hosts a TMLayerMapView from its layout and sets it up with GPS on, a 720 by 400 map and the
 * location dot shown. It supplies a fixed position and empty detail and create listeners, forwards
 * each lifecycle call to the view, and reloads the map through flushbutton.
 */
package com.taobao.tmlayersdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taobao.fleamarket.R;

/**
 * 簇集展示以及跳转测试
 */
public class TMlayerMapFragementTestActivity extends Activity {

    TMLayerMapView mapLayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tmlayer_map_fragment_activity_test);

        mapLayerView = (TMLayerMapView)findViewById(R.id.TMLayer_map);
        // With GPS on, onCreate posts nothing, so the position listener set just after is in place
        // before flushMap first asks for it.
        mapLayerView.onCreate(savedInstanceState, true, 720, 400,true);
        mapLayerView.setOnCurrentLocationListener(new TMLayerMapView.OnCurrentLocationListener(){
            @Override
            public TMLayerLonLat onCurrentLocation(){
                // Both coordinates are non-zero, so OPEN_GPS centres on this point and loads ponds
                // around it.
                TMLayerLonLat lonlat = new TMLayerLonLat();
                lonlat.dlat = 39.903349;
                lonlat.dlon = 116.473677;
                return lonlat;
            }
        });
        mapLayerView.setOnPondDetailLayerOutListener(new TMLayerMapView.OnPondDetailLayerOutListener(){
            @Override
            public void onSkipPondDetail(int pond_id){
            }
        });
        mapLayerView.setOnCreatePondListener(new TMLayerMapView.OnCreatePondListener(){
            @Override
            public void onCreatePond(){
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapLayerView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapLayerView.onPause();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapLayerView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapLayerView.onDestroy();
    }

    /**
     * Its View parameter matches the signature a layout onClick attribute requires.
     */
    public void flushbutton(View v) {
        mapLayerView.flushMap();
    }

}

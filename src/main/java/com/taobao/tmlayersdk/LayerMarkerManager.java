/*
 * Keeps the map's fish-pool markers in step with the POI sets computed by DetectCollision, and
 * tracks one highlighted marker together with its radius circle. Once initLayerMarkerManager has
 * registered this object with the AMap, addMarkers passes a batch to DetectCollision and stores
 * the resulting out and in point lists. showMarkers then removes the markers for out points and
 * draws plain markers for in points. One POI at a time is drawn highlighted, with a rendered title
 * view and a translucent circle. Its marker, id and circle live in shared fields that showMarkers,
 * onMarkerClick and the clearing methods all read and reset.
 */
package com.taobao.tmlayersdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.tmlayersdk.server.NearbyFishPools;

import java.util.ArrayList;
import java.util.List;

public class LayerMarkerManager implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter {

    /*
     * 场景: 存储图层数据, 海量数据量的管理
     */

    private static final String TAG = "LayerMarkerManager";

    /**
     * Created lazily by getInstance; all callers share this single instance and its marker state.
     */
    private static LayerMarkerManager layerMarkerManager;
    /**
     * Holds the very list reference last passed to addMarkers, so clearing it also empties the
     * caller's list.
     */
    private List<NearbyFishPools> mFishPools = new ArrayList<NearbyFishPools>();
    /**
     * One entry per marker drawn by this class, used to find and remove a marker when its POI
     * leaves the in set.
     */
    private List<DetectCollisionFishPools> mDetectCollisionFishPools = new ArrayList<DetectCollisionFishPools>();
    private AMap aMap_bk;
    private Context mcontext;
    private Handler mMainHandler;
    /**
     * -1 means nothing is highlighted; otherwise it is compared with POI ids to find the
     * highlighted entry.
     */
    private long mCurShowInfoMarkId = -1;
    private Marker mCurShowInfoMark;
    private Circle mCurShowCircle;
    /**
     * Set when removeOutMarkers deletes the highlighted marker, so the next showMarkers can draw
     * that POI highlighted again if it is back in the in set; showMarkers clears it when it does.
     */
    private boolean bIsCurShowDelete = false;
    /**
     * Filled by addMarkers from DetectCollision and consumed by removeOutMarkers and showMarkers.
     */
    private List<DetectCollision.TMLayerPOIEntity> outPoiList;
    private List<DetectCollision.TMLayerPOIEntity> inPoiList;

    private LayerMarkerManager() {

    }

    public static LayerMarkerManager getInstance() {

        if (null == layerMarkerManager) {
            layerMarkerManager = new LayerMarkerManager();
        }
        return layerMarkerManager;
    }


    /**
     * Must run before any other method, because the others use the stored map, context and handler
     * without null checks. It registers this object for marker clicks, info windows and map load,
     * and initializes the shared DetectCollision instance.
     */
    public void initLayerMarkerManager(AMap aMap, Context context, Handler mainHandler) {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        aMap_bk = aMap;
        mcontext = context;
        mMainHandler = mainHandler;
        DetectCollision detectcollision = DetectCollision.getInstance();
        detectcollision.init();
        detectcollision.setDetectParam(12, 1);
    }

    public List<NearbyFishPools> getOirFishPoosCache() {
        return mFishPools;
    }

    /**
     * Only records data; nothing is drawn until showMarkers runs. Out points are read before
     * addTile and in points after it, and this order of the three calls is kept.
     */
    public void addMarkers(List<NearbyFishPools> results) {
        if (null == mFishPools) {
            mFishPools = new ArrayList<NearbyFishPools>();
        }
        mFishPools = results;

        DetectCollision detectcollision = DetectCollision.getInstance();
        outPoiList = detectcollision.getOutPoint();
        detectcollision.addTile(results);
        inPoiList = detectcollision.getInPoint();
    }

    /**
     * For each out point, finds the tracked entry with the same POI id, removes its marker from
     * the map and drops the entry. Two ids match when both are null or when they are equal.
     */
    public void removeOutMarkers() {
        if (null != outPoiList && outPoiList.size() > 0) {
            if (null == mDetectCollisionFishPools) {
                mDetectCollisionFishPools = new ArrayList<DetectCollisionFishPools>();
            }
            for (DetectCollision.TMLayerPOIEntity outpoi : outPoiList) {

                for (DetectCollisionFishPools inpoi : mDetectCollisionFishPools) {
                    if (inpoi.pool_poi.poos.id == null ? outpoi.poos.id == null
                            : inpoi.pool_poi.poos.id.equals(outpoi.poos.id)) {
                        if (null != inpoi.marker) {
                            inpoi.marker.remove();
                            inpoi.marker = null;
                            // If the removed marker was the highlighted one, its circle goes too,
                            // and bIsCurShowDelete records the loss for showMarkers.
                            if (outpoi.poos.id == mCurShowInfoMarkId) {

                                bIsCurShowDelete = true;
                                if (null != mCurShowCircle) {
                                    mCurShowCircle.remove();
                                    mCurShowCircle = null;
                                }
                                mCurShowInfoMark = null;
                            }
                        }
                        mDetectCollisionFishPools.remove(inpoi);
                        // Leaving the loop right after removing the entry keeps the iterator from
                        // moving on over the modified list.
                        break;
                    }
                }
            }
            aMap_bk.invalidate();
        }
    }

    /**
     * Clears out points first, then draws the current in points. When bgps is true, the first in
     * point that has a position is not drawn plain; it is highlighted instead and the camera
     * centres on it. If more than one POI is picked for highlighting in the loop, the last one
     * picked is the one drawn afterwards with the custom view and circle.
     */
    public void showMarkers(boolean bgps) {
        removeOutMarkers();
        boolean bfirstpoi = false;
        if (bgps) {
            bfirstpoi = true;
        }


        if (null != inPoiList) {
            if (null == mDetectCollisionFishPools) {
                mDetectCollisionFishPools = new ArrayList<DetectCollisionFishPools>();
            }
            boolean bIsReAddShowPoi = false;
            // Placeholder only; every path that sets bIsReAddShowPoi also assigns this.
            DetectCollision.TMLayerPOIEntity tempReAddShowPoi = new DetectCollision.TMLayerPOIEntity();

            for (DetectCollision.TMLayerPOIEntity inpoi : inPoiList) {
                // An entry with useCount above 1 gets no plain marker. If it is the highlighted
                // POI, its old marker, circle and tracking entry are removed, and it is queued to
                // be drawn highlighted again.
                if (inpoi.useCount > 1) {
                    if (inpoi.poos.id == mCurShowInfoMarkId) {
                        bIsReAddShowPoi = true;
                        tempReAddShowPoi = inpoi;
                        if (null != mCurShowInfoMark) {
                            mCurShowInfoMark.remove();
                            if (null != mCurShowCircle) {
                                mCurShowCircle.remove();
                                mCurShowCircle = null;
                            }
                            mCurShowInfoMark = null;
                        }
                        for (DetectCollisionFishPools inpoi1 : mDetectCollisionFishPools) {
                            if (inpoi1.pool_poi.poos.id == null ? inpoi.poos.id == null
                                    : inpoi1.pool_poi.poos.id.equals(inpoi.poos.id)) {
                                mDetectCollisionFishPools.remove(inpoi1);
                                break;
                            }
                        }
                    }
                } else {
                    // A POI with an empty gpsCenter is skipped and gets no marker; the
                    // remaining POIs are still processed.
                    if (!inpoi.poos.gpsCenter.isEmpty()) {

                        // gpsCenter is read as latitude, then longitude: "30.25,120.16" gives lat
                        // 30.25 and lon 120.16. A value without a comma throws at index 1, and a
                        // non-numeric part throws in parseDouble.
                        String[] lonlat_data = inpoi.poos.gpsCenter.split(",");
                        double lat_data = Double.parseDouble(lonlat_data[0]);
                        double lon_data = Double.parseDouble(lonlat_data[1]);
                        LatLng templatlon = new LatLng(lat_data, lon_data);
                        /*new marker 1*/
                        MarkerOptions markeroption = new MarkerOptions();
                        markeroption.position(templatlon);
                        markeroption.title(inpoi.poos.poolName);


                        /*设置显示marker1，不显示其他锚点*/
                        if (bfirstpoi) {
                            // Resets the previously highlighted marker to the plain icon with a
                            // centred anchor before this first POI takes over the highlight.
                            if (null != mCurShowInfoMark) {
                                mCurShowInfoMark.setAnchor(0.5f, 0.5f);
                                mCurShowInfoMark.setIcon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.tmlayer_pond_map_poi_icon));
                            }
                            // The camera moves only when both coordinates are non-zero, and it
                            // keeps the current zoom.
                            if (templatlon.longitude != 0 && templatlon.latitude != 0 && bgps) {
                                LayerCameraManager layerCameraManager = LayerCameraManager.getInstance();
                                layerCameraManager.setMapCenterLonLatZoom(templatlon, layerCameraManager.getMapZoom());
                            }

                            bIsReAddShowPoi = true;
                            tempReAddShowPoi = inpoi;
                            bfirstpoi = false;
                            continue;
                        }

                        // A highlighted POI that removeOutMarkers deleted and that is now in again
                        // is queued for the highlighted redraw instead of getting a plain marker.
                        if (inpoi.poos.id == mCurShowInfoMarkId && bIsCurShowDelete) {
                            bIsCurShowDelete = false;
                            bIsReAddShowPoi = true;
                            tempReAddShowPoi = inpoi;
                            continue;
                        }
                        markeroption.anchor(0.5f, 0.5f);


                        //带图标
                        markeroption.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.tmlayer_pond_map_poi_icon));

                        final Marker marker = aMap_bk.addMarker(markeroption);
                        // The marker carries its POI id, radius and position, so onMarkerClick can
                        // compare selections and rebuild the circle from the marker alone.
                        TMMarkerAdditional markerAdd = new TMMarkerAdditional();
                        markerAdd.poiID = inpoi.poos.id;
                        markerAdd.poiRadius = inpoi.poos.gpsRadius;
                        markerAdd.lat = lat_data;
                        markerAdd.lon = lon_data;
                        marker.setObject(markerAdd);

                        marker.hideInfoWindow();
                        DetectCollisionFishPools dfPool = new DetectCollisionFishPools();
                        dfPool.pool_poi = inpoi;
                        dfPool.marker = marker;
                        mDetectCollisionFishPools.add(dfPool);

                    } else {
                        continue;
                    }
                }
            }
            // Draws the highlighted POI as a rendered title view anchored at 80% of its height
            // over the point. Its circle has one tenth of gpsRadius as radius, so 500 gives 50.
            // Alpha 77 of 255 makes the fill and stroke about 30% opaque.
            if (bIsReAddShowPoi) {


                String[] lonlat_data = tempReAddShowPoi.poos.gpsCenter.split(",");
                double lat_data = Double.parseDouble(lonlat_data[0]);
                double lon_data = Double.parseDouble(lonlat_data[1]);
                LatLng templatlon = new LatLng(lat_data, lon_data);
                /*new marker 1*/
                MarkerOptions markeroption = new MarkerOptions();
                markeroption.position(templatlon);
                markeroption.title(tempReAddShowPoi.poos.poolName);

                markeroption.anchor(0.5f, 0.8f);
                //带自定义view
                markeroption.icon(BitmapDescriptorFactory.fromView(render(tempReAddShowPoi.poos)));

                // Removes any earlier circle first so that it does not stay on the map next to the
                // new one.
                if (null != mCurShowCircle) {
                    mCurShowCircle.remove();
                    mCurShowCircle = null;
                }
                mCurShowCircle = aMap_bk.addCircle(new CircleOptions()
                        .center(templatlon)
                        .radius(tempReAddShowPoi.poos.gpsRadius / 10)
                        .strokeColor(Color.argb(77, 88, 183, 227))
                        .fillColor(Color.argb(77, 88, 183, 227))
                        .strokeWidth(1));

                final Marker marker = aMap_bk.addMarker(markeroption);
                TMMarkerAdditional markerAdd = new TMMarkerAdditional();
                markerAdd.poiID = tempReAddShowPoi.poos.id;
                markerAdd.poiRadius = tempReAddShowPoi.poos.gpsRadius;
                markerAdd.lat = lat_data;
                markerAdd.lon = lon_data;
                marker.setObject(markerAdd);

                marker.hideInfoWindow();
                mCurShowInfoMark = marker;
                mCurShowInfoMarkId = tempReAddShowPoi.poos.id;

                DetectCollisionFishPools dfPool = new DetectCollisionFishPools();
                dfPool.pool_poi = tempReAddShowPoi;
                dfPool.marker = marker;
                mDetectCollisionFishPools.add(dfPool);
            }
            aMap_bk.invalidate();
        }

    }

    /**
     * Clears everything drawn on the map, along with the cached lists, the highlight state and
     * DetectCollision's data.
     */
    public void removeMarkers() {

        aMap_bk.clear();
        mFishPools.clear();
        mDetectCollisionFishPools.clear();
        mCurShowInfoMark = null;
        mCurShowInfoMarkId = -1;
        mCurShowCircle = null;
        DetectCollision detectcollision = DetectCollision.getInstance();
        detectcollision.cleanAll();
        aMap_bk.invalidate();
    }

    /**
     * Same reset as removeMarkers, but the markers and circle already drawn stay on the map.
     */
    public void clearCacheData() {
        mFishPools.clear();
        mDetectCollisionFishPools.clear();
        mCurShowInfoMark = null;
        mCurShowInfoMarkId = -1;
        mCurShowCircle = null;
        DetectCollision detectcollision = DetectCollision.getInstance();
        detectcollision.cleanAll();
    }

    /**
     * Both adapter methods return null. A selection is shown by swapping the marker's icon, and
     * every marker added here calls hideInfoWindow.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    //    infowindow样式拓展
    public View render(Marker marker) {
        // Inflates the info-window layout and sets the marker title in white; callers turn the
        // view into a marker icon through BitmapDescriptorFactory.fromView.
        String title = marker.getTitle();
        View tempRoot = LayoutInflater.from(mcontext).inflate(R.layout
                .tmlayer_custom_info_window, null);
        TextView titleUi = ((TextView) tempRoot.findViewById(R.id
                .tmlayer_custom_info_window_title));
        // 修改标题对应的字体颜色
        if (titleUi != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText
                    .length(), 0);
            titleUi.setText(titleText);
        }


        return tempRoot;
    }


    /**
     * Builds the same view as render(Marker), titled with the pool name; showMarkers uses it for
     * the highlighted marker.
     */
    public View render(NearbyFishPools poi) {
        View tempRoot = LayoutInflater.from(mcontext).inflate(R.layout
                .tmlayer_custom_info_window, null);
        String title = poi.poolName;
        TextView titleUi = ((TextView) tempRoot
                .findViewById(R.id.tmlayer_custom_info_window_title));
        // 修改标题对应的字体颜色
        if (titleUi != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText
                    .length(), 0);
            titleUi.setText(titleText);
        }
        return tempRoot;
    }

    @Override
    public void onMapLoaded() {


    }

    @Override
    public void onInfoWindowClick(Marker marker) {


    }


    /**
     * Clicking the already highlighted POI posts message 4 to the main handler twice, first empty
     * and then with the POI id as arg1, and leaves the map unchanged. Clicking another marker
     * returns the old one to the plain icon and highlights the new one with its circle and title
     * view. Returning true marks the click as handled.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        TBSUtil.ctrlClicked(mcontext, "FishPoolPosition");
        if (null != mCurShowInfoMark) {
            // Both markers carry a TMMarkerAdditional, since each marker added in showMarkers gets
            // one through setObject.
            TMMarkerAdditional markerAdd = (TMMarkerAdditional) marker.getObject();
            TMMarkerAdditional markerAdd1 = (TMMarkerAdditional) mCurShowInfoMark.getObject();
            if (markerAdd.poiID == markerAdd1.poiID) {
                mMainHandler.sendEmptyMessage(4);
                // The id is cast to int for arg1, so an id outside the int range loses its high
                // bits.
                Message msg = mMainHandler.obtainMessage(4, (int) markerAdd.poiID, 0);
                mMainHandler.sendMessage(msg);
                return true;
            } else {
                mCurShowInfoMark.setAnchor(0.5f, 0.5f);
                mCurShowInfoMark.setIcon(BitmapDescriptorFactory
                        .fromResource(R.drawable.tmlayer_pond_map_poi_icon));
                if (null != mCurShowCircle) {
                    mCurShowCircle.remove();
                }
            }
        }
        if (null != marker) {
            TMMarkerAdditional markerAdd = (TMMarkerAdditional) marker.getObject();
            LatLng templatlon = new LatLng(markerAdd.lat, markerAdd.lon);
            if (null != mCurShowCircle) {
                mCurShowCircle.remove();
                mCurShowCircle = null;
            }
            mCurShowCircle = aMap_bk.addCircle(new CircleOptions()
                    .center(templatlon)
                    .radius(markerAdd.poiRadius / 10)
                    .strokeColor(Color.argb(77, 88, 183, 227))
                    .fillColor(Color.argb(77, 88, 183, 227))
                    .strokeWidth(1));
            //带自定义view
            View temppview = render(marker);
            marker.setAnchor(0.5f, 0.8f);
            marker.setIcon(BitmapDescriptorFactory.fromView(temppview));
            mCurShowInfoMark = marker;
            mCurShowInfoMarkId = markerAdd.poiID;
            marker.hideInfoWindow();
        }
        aMap_bk.invalidate();
        return true;
    }

    /**
     * Pairs a POI entity with the marker drawn for it.
     */
    public class DetectCollisionFishPools {
        DetectCollision.TMLayerPOIEntity pool_poi;
        Marker marker;
    }
}

/*
 * A map widget that inflates a layout holding an AMap 2D map and a fallback panel, then routes all
 * of its state changes through a Handler bound to the thread that called onCreate. onCreate must
 * run first: it creates that handler and gets the map, and it points the shared camera, marker and
 * event manager singletons at this view's map. flushMap asks the host for a position, centres the
 * map on it and loads nearby ponds from the network service. The service callback either adds
 * markers or swaps in the "no ponds" panel. The view also serves as the map's LocationSource, so
 * positions supplied by the host drive the my-location dot.
 */
package com.taobao.tmlayersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.tmlayersdk.server.NearbyFishPoolListService;
import com.taobao.tmlayersdk.server.NearbyFishPoolListServiceImpl;
import com.taobao.tmlayersdk.server.NearbyFishPools;

import java.util.List;

/**
 *
 * 鱼塘数据搜索
 *
 *       支持查看当前地图中的所有鱼塘信息
 */
public class TMLayerMapView extends RelativeLayout implements View.OnClickListener
        , LocationSource{

    /**
     * Called from the handler only when a message carries a positive pond id in arg1.
     */
    public interface OnPondDetailLayerOutListener{
        //跳转详情页面
        void onSkipPondDetail(int pond_id);
    }
    /**
     * Called on the handler's thread whenever a position is needed; must not return null, because
     * dlat and dlon are read directly, and a zero in either field is treated as "not located".
     */
    public interface OnCurrentLocationListener{
        //获取当前位置信息回调函数
        TMLayerLonLat onCurrentLocation();
    }
    /**
     * Called when the user taps the button on the "no ponds nearby" panel.
     */
    public interface OnCreatePondListener{
        //创建鱼塘
        void onCreatePond();
    }

    /***************************************** 定义**********************************************
     ******************************************************************************************/

    private Context mcontext;

    /**
     * Zoom given to the camera manager on setup and re-binding, and used instead of the manager's
     * zoom when that is negative.
     */
    private float mDefalutMapZoom = 15.0f;

    //当前上下文环境的handler
    private TMLayerMainEventHandler tmlayerMainEventHandler;

    //define the interface
    private OnPondDetailLayerOutListener mOnPondDetailLayerOutListener;
    private OnCurrentLocationListener mOnCurrentLocationListener;
    private OnCreatePondListener mOnCreatePondListener;

    // 网络数据服务
    private NearbyFishPoolListServiceImpl mHomeDataService = new NearbyFishPoolListServiceImpl();

    //***************有GPS情况**************
    //控件定义
    private MapView mapView;
    /**
     * Container of the map; hidden when either fallback message is handled, shown again by
     * setIsOpenGps(true).
     */
    private  RelativeLayout mMapViewRL;
    /**
     * One panel serves both the "GPS off" and the "no pond data" states; each handler case
     * rewrites its text and button listener.
     */
    private RelativeLayout mNoMapViewRL;
    private View mRoot;
    private ImageView locationView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Kept so that a repeated "not located" toast cancels the one before instead of queueing
     * behind it.
     */
    private Toast mToast1 = null;

    /**
     * Stored by setUpMapIfNeeded so the OPEN_GPS case knows whether to feed the host position to
     * the my-location layer.
     */
    private boolean mbShowLocation;
    /**
     * Set by the map through activate and cleared by deactivate; SetCurrentLocationInfo forwards
     * positions only while it is non-null.
     */
    private LocationSource.OnLocationChangedListener mListener;


    /***************************************** 函数区*********************************************
     ************************************************************************************************/

    /**
     *  系统函数接口
     */
    public TMLayerMapView(Context context) {
        super(context);
        initView(null);
    }
    public TMLayerMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }
    public TMLayerMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }


    //View 初始化函数
    private void initView(AttributeSet attrs){
        mcontext = getContext();
        //初始化View
        mRoot = LayoutInflater.from(getContext()).inflate(
                R.layout.tmlayer_basemap_view, this);
        mMapViewRL = (RelativeLayout) mRoot.findViewById(R
                .id.tmlayer_basemap_map_layout);
        mNoMapViewRL = (RelativeLayout) mRoot.findViewById(R
                .id.tmlayer_basemap_no_gps_layout);
        // The cover starts hidden; closeAllGestures and setIsOpenGps(true) show it so that it
        // takes taps meant for the map, and setClickEvent gives it a listener.
        mRoot.findViewById(R.id.map_cover).setVisibility(GONE);
    }


    //SDK初始化接口
    public void onCreate(Bundle savedInstanceState, boolean isOpenGps, int width, int height, boolean isShowLocation) {
        // Width, height and the GPS flag are stored because flushMap re-binds the shared managers
        // later with the same values.
        mIsOpenGps = isOpenGps;
        mWidth = width;
        mHeight = height;
        //初始化  主线程Looper
        Looper looper = Looper.myLooper();
        if (null != looper) {
            tmlayerMainEventHandler = new TMLayerMainEventHandler(looper, this);
        } else {
            looper = Looper.getMainLooper();
            if (null != looper) {
                tmlayerMainEventHandler = new TMLayerMainEventHandler(looper, this);
            } else {
                tmlayerMainEventHandler = null;
            }
        }

        // Posted rather than handled inline, so the panel swap runs after onCreate has finished
        // setting up the map.
        if(isOpenGps == false){
            // no gps layer
            //未开 GPS
            Message msg = tmlayerMainEventHandler.obtainMessage(TMLAYER_MAP_VIEW_NO_OPEN_GPS);
            tmlayerMainEventHandler.sendMessage(msg);
        }

        // gps layer
        mapView = (MapView)mRoot.findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap or any other use.
        mapView.onCreate(savedInstanceState);
        locationView = (ImageView) mRoot.findViewById(R.id.tmlayer_basemap_fragement_activity_mylocation);
        // With the location button off it is hidden and gets no listener, so GET_LOCATION can come
        // only from elsewhere.
        if(isShowLocation){
            if(locationView != null){
                locationView.setOnClickListener(mLocationBtnListener);
            }
        }
        else {
            locationView.setVisibility(GONE);
        }
        setUpMapIfNeeded(width,height,isShowLocation);
    }

    //在 aMap 对象没有创建的情况下构造
    private void setUpMapIfNeeded(int width,int height,boolean isShowLocation) {
        // The null check makes a second call a no-op, so the managers are bound only once per map.
        if (aMap == null) {
            aMap = mapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(false);
            mUiSettings.setLogoPosition(2);

            // The location source is registered only when the dot is shown; otherwise activate is
            // never called and mListener stays null.
            if(isShowLocation)
                setLocation();

            mbShowLocation = isShowLocation;
            // The three managers are process-wide singletons: whichever view binds them last owns
            // them, which is why flushMap checks and re-binds them.
            LayerCameraManager layerCameraManager = LayerCameraManager.getInstance();
            layerCameraManager.initLayerCameraManager(aMap);
            layerCameraManager.setMapSize(width, height);
            layerCameraManager.setMapZoom(mDefalutMapZoom);

            LayerMarkerManager layerMarkerManager = LayerMarkerManager.getInstance();
            // The marker and event managers get the handler so they can post their messages to
            // this view's thread.
            layerMarkerManager.initLayerMarkerManager(aMap,mcontext,tmlayerMainEventHandler);

            LayerEventManager layerEventManager = LayerEventManager.getInstance();
            layerEventManager.initLayerEventManager(aMap,tmlayerMainEventHandler);
        }
    }
    // 激活定位
    private void setLocation() {
        // This view becomes the location source, and the built-in button is turned off because
        // locationView plays that part.
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
    }
    //关闭所有手势
    public void closeAllGestures() {
        if(mUiSettings != null)
            mUiSettings.setAllGesturesEnabled(false);
        // The cover is shown only with GPS on; with GPS off the map container has been hidden by
        // the NO_OPEN_GPS case.
        if (mIsOpenGps) {
            mRoot.findViewById(R.id.map_cover).setVisibility(VISIBLE);
        }
    }
    //设置控件点击事件
    public void setClickEvent(View.OnClickListener listener) {
        // A null listener is ignored, so any listener already set stays in place.
        if (listener != null) {
            mRoot.findViewById(R.id.map_cover).setOnClickListener(listener);
        }
    }


    @Override
    public void onClick(View v) {

    }


    //在当前页面调用后，地图就显示出来了
    public void onResume() {
        // These lifecycle forwards do nothing before onCreate, because mapView is only assigned
        // there.
        if(mapView != null){
            mapView.onResume();
        }
    }
    //在当前页面调用后，可以暂停所有操作
    public void onPause() {
        if(mapView != null) {
            mapView.onPause();
        }
    }
    //在当前页面调用后，地图的状态就会保存
    public void onSaveInstanceState(Bundle outState) {
        if(mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void onDestroy() {
        if(mapView != null) {
            // Markers are removed from the shared manager before the map is destroyed. The handler
            // and listeners are then dropped, so nothing may post to the handler after this,
            // flushMap included.
            LayerMarkerManager layermarkManager = LayerMarkerManager.getInstance();
            layermarkManager.removeMarkers();
            tmlayerMainEventHandler = null;
            mOnCurrentLocationListener = null;
            mOnPondDetailLayerOutListener = null;
            mOnCreatePondListener = null;

            mapView.onDestroy();
        }
    }

    /***************************************** 函数区：网络服务 ********************************************
     *****************************************************************************************************/
    /**
     * 请求当前鱼塘信息
     */
    private void loadPondData(long dis, Double lat, Double lon ){
        // The callback is given the context cast to Activity, so this view has to be hosted in an
        // Activity.
        NearbyFishPoolListService.NearbyFishPoolsRequest homeFishPondsListRequest = new NearbyFishPoolListService.NearbyFishPoolsRequest(dis,lat,lon);
        mHomeDataService.getNearbyFishPools(homeFishPondsListRequest,new CallBack<NearbyFishPoolListService.NearbyFishPoolsResponse>((Activity)mcontext) {
            @Override
            public void callBack(NearbyFishPoolListService.NearbyFishPoolsResponse responseParameter) {
                // Code "200" with a non-null pond list puts markers on the map. A null list posts
                // NO_POND_DATA, which swaps in the fallback panel. Any other code only shows a
                // network toast.
                if(responseParameter.getCode().equals("200")){
                    if(responseParameter.data != null && responseParameter.data.fishPools != null){
                        LayerMarkerManager layerMarkerManager = LayerMarkerManager.getInstance();
                        layerMarkerManager.addMarkers(responseParameter.data.fishPools);
                        layerMarkerManager.showMarkers(true);
                    }
                    else {
                        //当前地图 没有鱼塘
                        Message msg = tmlayerMainEventHandler.obtainMessage(TMLAYER_MAP_VIEW_NO_POND_DATA);
                        tmlayerMainEventHandler.sendMessage(msg);

                    }
                }
                else{
                    // The previous toast is cancelled first so that repeated failures do not stack
                    // toasts.
                    if (mToast != null)
                        mToast.cancel();
                    mToast = Toast.makeText(mcontext.getApplicationContext(), "当前网络不可用,请检查网络", Toast.LENGTH_SHORT);
                    mToast.show();
                }
            }
        });
    }

    /***************************************** 函数区：扩展函数 ********************************************
     *****************************************************************************************************/
    public void setOnPondDetailLayerOutListener(OnPondDetailLayerOutListener listener) {
        mOnPondDetailLayerOutListener = listener;
    }

    public void setOnCurrentLocationListener(OnCurrentLocationListener listener) {
        mOnCurrentLocationListener = listener;
    }

    public void setOnCreatePondListener(OnCreatePondListener listener) {
        mOnCreatePondListener = listener;
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void deactivate() {
        this.mListener = null;
    }

    public void clearCacheData(){
        LayerMarkerManager layerMarkerManager = LayerMarkerManager.getInstance();
        layerMarkerManager.clearCacheData();
    }

    /***************************************** 函数区：对外的接口 ********************************************
     *****************************************************************************************************/


    public  void SetCurrentLocationInfo(TMLayerLonLat lonlat){
        //模拟系统回调
        Location pos=new Location("mylocation");
        pos.setLatitude(lonlat.dlat);
        pos.setLongitude(lonlat.dlon);
        if (mListener != null)
            mListener.onLocationChanged(pos);
    }
    public void setIsOpenGps(boolean isopen){
        // Only turning GPS on changes the views (map and cover shown, fallback hidden); false only
        // stores the flag. Neither call reloads data, which flushMap does.
        mIsOpenGps = isopen;
        if(mIsOpenGps == true){
            if(mMapViewRL != null) {
                mMapViewRL.setVisibility(VISIBLE);
                mRoot.findViewById(R.id.map_cover).setVisibility(VISIBLE);
            }
            if(mNoMapViewRL != null){
                mNoMapViewRL.setVisibility(GONE);
            }
        }
    }
    public void flushMap(){
        LayerCameraManager layerCameraManager = LayerCameraManager.getInstance();

        // If the camera manager holds a map that is not null and is not this view's map, another
        // view has bound the singletons. All three are then pointed back at this map with the
        // stored size and the default zoom.
        AMap tempAmap = layerCameraManager.getAMap_bk();

        if(tempAmap != null && tempAmap != aMap){

            layerCameraManager.initLayerCameraManager(aMap);
            layerCameraManager.setMapSize(mWidth, mHeight);
            layerCameraManager.setMapZoom(mDefalutMapZoom);

            LayerMarkerManager layerMarkerManager = LayerMarkerManager.getInstance();
            layerMarkerManager.initLayerMarkerManager(aMap,mcontext,tmlayerMainEventHandler);

            LayerEventManager layerEventManager = LayerEventManager.getInstance();
            layerEventManager.initLayerEventManager(aMap,tmlayerMainEventHandler);

        }

        // With GPS on, old markers are cleared and OPEN_GPS is posted to centre the map and reload
        // ponds; with GPS off only the re-binding above happens.
        if(mIsOpenGps == true){
            LayerMarkerManager layerMarkerManager = LayerMarkerManager.getInstance();
            layerMarkerManager.removeMarkers();

            Message msg = tmlayerMainEventHandler.obtainMessage(TMLAYER_MAP_VIEW_OPEN_GPS);
            tmlayerMainEventHandler.sendMessage(msg);

        }
    }


    /**
     * 内部类
     */
    private class TMLayerMainEventHandler extends Handler {
        private TMLayerMapView mLayerMainView;

        public TMLayerMainEventHandler(Looper looper, TMLayerMapView layerView) {
            super(looper);
            mLayerMainView = layerView;
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Triggered by the location button. It recentres at the current zoom only when the
                // GPS flag is on and both coordinates are non-zero; LatLng takes latitude first,
                // so dlat and dlon are swapped relative to the field order.
                case TMLAYER_MAP_VIEW_GET_LOCATION:
                    if(mOnCurrentLocationListener != null){
                        TMLayerLonLat lonlat = mOnCurrentLocationListener.onCurrentLocation();
                        if(lonlat.dlon!= 0 && lonlat.dlat!= 0) {
                            if (mIsOpenGps) {
                                LatLng myLoc = new LatLng(lonlat.dlat, lonlat.dlon);

                                LayerCameraManager layerCameraManager = LayerCameraManager.getInstance();
                                layerCameraManager.setMapCenterLonLatZoom(myLoc, layerCameraManager.getMapZoom());
                            }
                        }
                    }
                    break;
                // Swaps in the fallback panel with the no-GPS text. Its button opens the system
                // location settings through startActivityForResult with request code 0, which
                // again requires mcontext to be an Activity.
                case TMLAYER_MAP_VIEW_NO_OPEN_GPS: //没有开启GPS
                    if (mMapViewRL != null) {
                        mMapViewRL.setVisibility(GONE);
                    }
                    if (mNoMapViewRL != null) {
                        mNoMapViewRL.setVisibility(VISIBLE);
                        TextView nogps_text = (TextView) mNoMapViewRL.findViewById(R.id
                                .tmlayer_basemap_no_gps_layout_text);
                        if (nogps_text != null)
                            nogps_text.setText(R.string.tmlayer_no_gps_text);
                        else
                            nogps_text.setText("");
                        View mCategoryBtn = mNoMapViewRL.findViewById(R.id.tmlayer_basemap_no_gps_layout_Btn);
                        if (mCategoryBtn != null) {
                            ((TextView) mCategoryBtn.findViewById(R.id.tmlayer_basemap_no_gps_layout_Btn_text)).setText(R
                                    .string.tmlayer_no_gps_btn_text);
                            mCategoryBtn.requestFocus();
                            mCategoryBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG,"user click to set gps button!");
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    ((Activity) mcontext).startActivityForResult(intent, 0);
                                }
                            });
                        }
                    }
                    break;
                // Uses the same panel and views as the no-GPS case, but with the no-pond text and
                // a button that asks the host to create a pond.
                case TMLAYER_MAP_VIEW_NO_POND_DATA: //周边无鱼塘
                    if (mMapViewRL != null) {
                        mMapViewRL.setVisibility(GONE);
                    }
                    if (mNoMapViewRL != null) {
                        mNoMapViewRL.setVisibility(VISIBLE);
                        TextView nogps_text = (TextView) mNoMapViewRL.findViewById(R.id
                                .tmlayer_basemap_no_gps_layout_text);
                        if (nogps_text != null)
                            nogps_text.setText(R.string.tmlayer_no_pond_data_text);
                        else
                            nogps_text.setText("");
                        View mCategoryBtn = mNoMapViewRL.findViewById(R.id.tmlayer_basemap_no_gps_layout_Btn);
                        if (mCategoryBtn != null) {
                            ((TextView) mCategoryBtn.findViewById(R.id.tmlayer_basemap_no_gps_layout_Btn_text)).setText(R
                                    .string.tmlayer_no_pond_data_btn_text);
                            mCategoryBtn.requestFocus();
                            mCategoryBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG,"user click to creat pond button!");
                                    if(mOnCreatePondListener != null)
                                        mOnCreatePondListener.onCreatePond();
                                }
                            });
                        }
                    }
                    break;
                // Feeds the host position to the dot if enabled, then centres on it at the
                // manager's zoom, using the default 15.0 if the manager returns a negative value
                // such as -1, and loads ponds with distance 50000 around it. A zero coordinate
                // only shows the "not located" toast.
                case TMLAYER_MAP_VIEW_OPEN_GPS:
                    if(mOnCurrentLocationListener != null){
                        TMLayerLonLat lonlat = mOnCurrentLocationListener.onCurrentLocation();
                        if (mbShowLocation)
                            SetCurrentLocationInfo(lonlat);
                        if(lonlat.dlon!= 0 && lonlat.dlat!= 0) {
                            LatLng myLoc = new LatLng(lonlat.dlat, lonlat.dlon);
                            LayerCameraManager layerCameraManager = LayerCameraManager.getInstance();
                            float level = layerCameraManager.getMapZoom() ;
                            if(level < 0)
                                level = mDefalutMapZoom;
                            layerCameraManager.setMapCenterLonLatZoom(myLoc, level);
                            loadPondData(50000,lonlat.dlat,lonlat.dlon);       //用当前位置装载周边鱼塘数据
                        }
                        else{
                            if (mToast1 != null)
                                mToast1.cancel();
                            mToast1 = Toast.makeText(mcontext.getApplicationContext()
                                    , "GPS未定位,地图无法获取鱼塘数据!", Toast.LENGTH_SHORT);
                            mToast1.show();
                        }
                    }
                    break;
                // arg1 is the pond id; zero or a negative value is ignored.
                case TMLAYER_MAP_VIEW_SKIP_POND_DETAIL:
                    if(msg.arg1 > 0 && mOnPondDetailLayerOutListener != null) {
                        mOnPondDetailLayerOutListener.onSkipPondDetail(msg.arg1);
                    }
                    break;
                // Re-adds whatever the marker manager has cached and shows it with false; an empty
                // cache leaves the map unchanged.
                case TMLAYER_MAP_VIEW_ZOOM_CHANGE_FLUSH_DATA:
                    LayerMarkerManager layerMarkerManager = LayerMarkerManager.getInstance();
                    List<NearbyFishPools> poolData = layerMarkerManager.getOirFishPoosCache();
                    if(poolData.size()>0) {
                        layerMarkerManager.addMarkers(poolData);
                        layerMarkerManager.showMarkers(false);
                    }
                    break;
                // This code is only posted by the background thread below; this handler does
                // nothing with it.
                case TMLAYER_MAP_VIEW_SHOW_MARKERS_IN_MAP:
                    break;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
            }

        }
    }
    /**
     * 开启后台线程
     */
    public class MyTMLayerThread extends Thread {

        @Override
        public void run() {
            // prepare must come before the Handler is built without a looper argument, so that
            // mSubHandler binds to this thread; loop then blocks and dispatches until the looper
            // quits. A request adds cached markers on this thread and then posts
            // SHOW_MARKERS_IN_MAP to the main handler.
            Looper.prepare();
            mSubHandler = new Handler(){
                public void handleMessage(Message msg){
                    switch(msg.what){
                        case TMLAYER_SUB_THREAD_EVENT_REQUEST:
                            Log.d(TAG,"now flush data.");
                            LayerMarkerManager layerMarkerManager = LayerMarkerManager.getInstance();
                            List<NearbyFishPools> poolData = layerMarkerManager.getOirFishPoosCache();
                            if(poolData.size()>0) {
                                layerMarkerManager.addMarkers(poolData);
                                Message main_msg = tmlayerMainEventHandler.obtainMessage(TMLAYER_MAP_VIEW_SHOW_MARKERS_IN_MAP);
                                tmlayerMainEventHandler.sendMessage(main_msg);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            Looper.loop();

        }
    }
    private static final String TAG = "TMLayerMapView";

    /**
     * Sub-thread codes go to mSubHandler, not the main handler, so reusing 0 with
     * TMLAYER_MAP_VIEW_GET_LOCATION causes no clash.
     */
    private static final int TMLAYER_SUB_THREAD_EVENT_REQUEST = 0;

    // Private Fields
    private static final int TMLAYER_MAP_VIEW_GET_LOCATION = 0;
    private static final int TMLAYER_MAP_VIEW_NO_OPEN_GPS = 1;
    private static final int TMLAYER_MAP_VIEW_NO_POND_DATA = 2;
    private static final int TMLAYER_MAP_VIEW_OPEN_GPS = 3;
    private static final int TMLAYER_MAP_VIEW_SKIP_POND_DETAIL = 4;
    private static final int TMLAYER_MAP_VIEW_ZOOM_CHANGE_FLUSH_DATA = 5;
    private static final int TMLAYER_MAP_VIEW_SHOW_MARKERS_IN_MAP = 6;

    //记录是否开启GPS 属性
    private boolean mIsOpenGps;

    // map 大小
    private int mWidth;

    private int mHeight;

    /**
     * Assigned only inside MyTMLayerThread.run, so it stays null until such a thread has started.
     */
    private Handler mSubHandler;

    private Toast mToast = null;

    /**
     * Posts GET_LOCATION and passes "MyPosition" to TBSUtil.ctrlClicked; it is attached in
     * onCreate only when the location button is shown.
     */
    private OnClickListener mLocationBtnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Message msg = tmlayerMainEventHandler.obtainMessage(TMLAYER_MAP_VIEW_GET_LOCATION);
            tmlayerMainEventHandler.sendMessage(msg);
            TBSUtil.ctrlClicked(getContext(), "MyPosition");
        }
    };


}

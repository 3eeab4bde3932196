/*
 * Registers itself as the map's click and camera listener. Whenever a camera move finishes at a
 * new center or zoom, it sends message code 5 to the supplied Handler to refresh the view. The
 * last reported center and zoom are kept, so repeated finishes at the same position send nothing;
 * clicks and in-progress moves are ignored. moveCameraCircleArea fits the camera to a
 * longitude/latitude box.
 */
package com.taobao.tmlayersdk;

import android.os.Handler;
import android.os.Message;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class LayerEventManager implements AMap.OnMapClickListener, AMap.OnCameraChangeListener {
	private static final String TAG = "LayerEventManager";
	private static LayerEventManager layerEventManager = null;
	private AMap aMap_bk;
	private double mfCenterPointLat = 0;
	private double mfCenterPointLon = 0;
	private float mfLevel = 0;
	private Handler mHandler;
	
	private LayerEventManager() {
	}
	
	public static LayerEventManager getInstance() {
		if(layerEventManager == null) { 
			layerEventManager = new LayerEventManager(); 
		}		
		return layerEventManager;
	}
	
	/**
	 * The handler must be set before the first camera finish, and LayerCameraManager must already
	 * hold a map, since onCameraChangeFinish reads the position through it.
	 */
	public void initLayerEventManager(AMap aMap, Handler mhandler){
		this.aMap_bk = aMap;
		aMap.setOnMapClickListener(this);
		aMap.setOnCameraChangeListener(this);
		mHandler = mhandler;
	}
	
	/**
	 * 响应地图上的坐标点
	 */
	@Override
	public void onMapClick(LatLng arg0) {
	}

	/**
	 * 响应地图上正在移动时
	 */
	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	/**
	 * 响应地图上移动完成时
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition arg0) {
		// Center and zoom come from LayerCameraManager, not from the passed position. The stored
		// values start at 0, so the first finish anywhere else always notifies; a missing camera
		// position sends nothing.
		LayerCameraManager layerCameraManager = LayerCameraManager.getInstance();
		LatLng point = layerCameraManager.getMapCenterLonLat();
		if (point != null) {
			float curLevel = layerCameraManager.getMapZoom();
			if(point.latitude != mfCenterPointLat || point.longitude != mfCenterPointLon || curLevel != mfLevel) {
				// 通知更新地图视图
				Message msg = mHandler.obtainMessage(5);
		    	mHandler.sendMessage(msg);
		    	mfCenterPointLat = point.latitude;
		    	mfCenterPointLon = point.longitude;
		    	mfLevel = curLevel;
			}
		}
	}

	/**
	 * The x arguments are longitudes and the y arguments latitudes, since LatLng takes latitude
	 * first; 4 is the padding in pixels around the bounds.
	 */
	public void moveCameraCircleArea( double maxx, double maxy, double minx, double miny) {
		LatLng westsouth = new LatLng( miny, minx ); 
		LatLng eastnorth = new LatLng( maxy, maxx );
		LatLngBounds bounds = new LatLngBounds(westsouth, eastnorth);
		aMap_bk.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 4));
	}
}

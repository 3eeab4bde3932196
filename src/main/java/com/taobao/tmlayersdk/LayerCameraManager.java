/*
 * Holds the single AMap and the map view size that the layer code reads, and moves the camera on
 * request. initLayerCameraManager must run before any center, zoom or move call, since all of them
 * use the stored map, and setMapSize must run before DetectCollision.init, which sizes its grid
 * from it. A missing camera position is reported as a null center or a zoom of -1.
 */
package com.taobao.tmlayersdk;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class LayerCameraManager {
	private static LayerCameraManager layerCameraManager = null;
	private AMap aMap_bk;
	private int mMapWidth;
	private int mMapHeight;

	private LayerCameraManager() {
	}
	
	public static LayerCameraManager getInstance() {
		if(layerCameraManager == null) { 
			layerCameraManager = new LayerCameraManager(); 
		}		
		return layerCameraManager;
	}
	
	public void initLayerCameraManager(AMap aMap){
		this.aMap_bk = aMap;
	}
	
	public AMap getAMap_bk(){
		return this.aMap_bk;
	}
	
	/**
	 * The size is only stored as given, so callers must keep it in step with the view.
	 */
	public void setMapSize(int width, int height) {
		mMapWidth = width;
		mMapHeight = height;
	}
	
	public int getMapWidth() {
		return mMapWidth;	
	}

	public int getMapHeight() {
		return mMapHeight;
	}

	public LatLng getMapCenterLonLat() {
		CameraPosition cp = aMap_bk.getCameraPosition();
		return cp != null ? cp.target:null;
	}

	public float getMapZoom() {
		CameraPosition cp = aMap_bk.getCameraPosition();
		return (cp != null ? cp.zoom:-1);
	}

	/**
	 * Each setter jumps at once with moveCamera rather than animating.
	 */
	public void setMapZoom(float zoom) {
		CameraUpdate cu = CameraUpdateFactory.zoomTo(zoom);
		aMap_bk.moveCamera(cu);
	}

	public void setMapCenterLonLat(LatLng point) {
		CameraUpdate cu = CameraUpdateFactory.newLatLng(point);
		aMap_bk.moveCamera(cu);
	}

	public void setMapCenterLonLatZoom(LatLng point, float zoom) {	
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(point, zoom);	
		aMap_bk.moveCamera(cu);
	}
}

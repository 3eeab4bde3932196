/*
 * Decides which fish-pool points can be labelled on the map without overlapping, using a grid of
 * cells, each one label size square, that covers the screen plus half a screen on every side.
 * addTile projects each new pool from latitude/longitude through Web Mercator metres and world
 * pixels to screen pixels. It admits the pool to points_in only if the pool's padded label box
 * lands on free cells, which the pool then claims. After a camera change, getOutPoint clears the
 * grid and re-places the kept points in list order, evicting those that leave the extended screen
 * or, after zooming out, now collide. The grid, both lists and the last zoom are state of one
 * lazily created instance that reads the map through LayerCameraManager.
 */
package com.taobao.tmlayersdk;

import com.amap.api.maps2d.model.LatLng;
import com.taobao.fleamarket.util.Log;
import com.taobao.tmlayersdk.server.NearbyFishPools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetectCollision {
	public enum POINameBreak { BREAK_NO, BREAK_UP, BREAK_DOWM }				// 换行

	private static final int DEFAULT_WORD_SIZE = 12;							// 默认文字大小
	private static final int LINE_MAX_NAME = 8;
	private static final int LABEL_DENSITY = 1;									// 标签密度
	private static final float TILE_SIZE = 256;	
	private static final double MAX_RESOLUTION = 156543.03392804097;	
	private static final double originShift = 20037508.342789244;				// EPSG:3857坐标系的定义
	private static final String TAG = "TMLayerMapView";
	private static final int POINAME_RIGHT = 1;									// 标签右侧
	private static final int POINAME_LEFT = 2;									// 标签左侧
	private static final int POINAME_DOWN = 3;									// 标签下侧
	private static final int POINAME_TOP = 4;									// 标签上侧

	/**
	 * Sole instance, created on the first getInstance call; every caller shares its lists and
	 * grid.
	 */
	private static DetectCollision mDetectCollision = null;

	private List<TMLayerPOIEntity> points_in;									// 地图显示的点
	private List<TMLayerPOIEntity> points_out;									// 地图不显示的点
	/**
	 * Occupancy grid in row-major order, indexed labelColumn * row + column; a 1080x1920 map with
	 * size 12 gives 180 columns by 320 rows, 57600 cells.
	 */
	private LabelGrids [] labelGrids;
	private int labelColumn;
	private int labelLine;
	private int labelGridCount;
	private int wordSize;														// 文字大小
	private int labelDensity;													// 碰撞密度
	private float level;                                                        // 地图当前层级
	/**
	 * Set by getOutPoint when the zoom moved by more than 0.01 since its previous call.
	 */
	private boolean bLevelUpdate;                                               // 地图层级变化
	
	private DetectCollision() {
		points_in = new ArrayList<TMLayerPOIEntity>();
		points_out = new ArrayList<TMLayerPOIEntity>();
	}

	public static DetectCollision getInstance(){
		if(mDetectCollision == null) 
			mDetectCollision = new DetectCollision();
		return mDetectCollision;
	}
	
	/**
	 * Must run after LayerCameraManager.setMapSize, because the grid dimensions come from the map
	 * size; it also resets the size and density from setDetectParam to their defaults.
	 */
	public void init() {
		wordSize = DEFAULT_WORD_SIZE;		
		labelDensity = LABEL_DENSITY;
		createlabelGrids();
		points_in.clear();		// 地图显示的点
		points_in.clear();
		level = 0;
		bLevelUpdate = false;
	}
	
	/**
	 * Each pool not already in points_in by id gets a new entity and is collision-tested against
	 * the grid. Winners are appended and claim their cells. Losers are dropped and kept nowhere,
	 * though each loss bumps the count of the cell that blocked it. The result is always true.
	 */
	public boolean addTile(List<NearbyFishPools> pools) {
		for (NearbyFishPools poos_iter : pools) {							  // 检测渔点是否已经存在
			if(testPointExist(poos_iter) == false) {
				// 渔点不存在
				TMLayerPOIEntity poi_iter = new TMLayerPOIEntity();
				poi_iter.useCount = 0;
				poi_iter.rangeCount = 0;
				poi_iter.collisionID = 0;
				poi_iter.poos = poos_iter;	
				poi_iter.dPoint = new TMLayerDPoint();
				poi_iter.range  = new int [4];
				// 进行屏幕碰撞检测
				boolean result = testPointScreen(poi_iter, true, true);
				if(result == true) {
					points_in.add(poi_iter);//显示在地图上
				}
			}
		}
		return true;
	}
	
	public boolean cleanAll() {
		points_out.clear();
		points_in.clear();
		return true;
	}
	
	/**
	 * Only stores the values; the grid is not rebuilt, so its dimensions stay those computed in
	 * init.
	 */
	public void setDetectParam(int nwordSize, int nlabelDensity) {
		wordSize = nwordSize;
		labelDensity = nlabelDensity;		
	}
	
	/**
	 * Increments useCount on every call. On a point's first call, it sets rangeCount to the sum of
	 * count - 1 over the cells in its range, which is how many later additions those cells
	 * rejected; cells with counts 1, 3 and 1 give rangeCount 2.
	 */
	public List<TMLayerPOIEntity> getInPoint() {
		for (TMLayerPOIEntity poi_iter : points_in) {
			poi_iter.useCount++;
			if(poi_iter.useCount == 1) {
				poi_iter.rangeCount = 0; 
				for(int i = poi_iter.range[0]; i <= poi_iter.range[1]; i++) {
					for(int j = poi_iter.range[2]; j <= poi_iter.range[3]; j++) {
						// Cells outside the grid are skipped rather than counted.
						int tid = labelColumn * j + i;
						if(tid < labelGridCount && tid >= 0) {
							poi_iter.rangeCount += labelGrids[tid].count - 1;
						}
					}
				}
			}
		}
		return points_in;
	}

	/**
	 * Collisions are rechecked only when the zoom dropped by more than 0.01 since the last call,
	 * because zooming out brings labels closer; otherwise points are only tested for still lying
	 * on the extended screen.
	 */
	public List<TMLayerPOIEntity> getOutPoint() {
		LayerCameraManager layercameramanager = LayerCameraManager.getInstance();
		bLevelUpdate = false;
		boolean bTestCollision = false;
		
		if ( level - layercameramanager.getMapZoom() > 0.01 ) {
			bTestCollision = true;
		}
		if( Math.abs(layercameramanager.getMapZoom() - level) > 0.01 ) {
			bLevelUpdate = true;
		}
		
		// Stored now so the next call compares against this zoom.
		level = layercameramanager.getMapZoom();
		
		points_out.clear();
		
		// The grid is rebuilt from scratch, so points earlier in points_in claim cells first and
		// win any collision.
		for(LabelGrids grid : labelGrids) 
			grid.clear();
		for (Iterator<TMLayerPOIEntity> iterator = points_in.iterator(); iterator.hasNext();)
		{
			TMLayerPOIEntity pool = iterator.next();
			if( testPointScreen( pool, bTestCollision, false) == false) {
				points_out.add(pool);
			}
		}
		// Removal waits until after the iteration, since calling points_in.remove inside the
		// iteration would throw ConcurrentModificationException.
		for (TMLayerPOIEntity poi_iter : points_out) {
			points_in.remove(poi_iter);
		}
		return points_out;
	}
	
	/**
	 * Cells are wordSize pixels square and the grid spans twice the map width and height, matching
	 * the half-screen margin that testPointScreen adds on each side.
	 */
	private boolean createlabelGrids() {
		LayerCameraManager layercameramanager = LayerCameraManager.getInstance();
		labelColumn = layercameramanager.getMapWidth() / wordSize * 2;
		labelLine = layercameramanager.getMapHeight() / wordSize * 2;
		labelGridCount = labelColumn * labelLine;
		labelGrids = new LabelGrids[labelGridCount];
		for(int i = 0; i < labelGridCount; i++)
			labelGrids[i] = new LabelGrids();
		
		return (labelGrids != null);
	}

	/**
	 * Projects the point to screen pixels and rejects it if it lies more than half a screen
	 * outside the view; otherwise it builds a cell box around the label, padded by labelDensity
	 * cells. With testCollision, any occupied or out-of-grid cell in the box rejects the point and
	 * records the blocking poiID. If no cell rejects it, the point claims every in-grid cell of
	 * the box and stores the box in range.
	 */
	boolean testPointScreen(TMLayerPOIEntity lPoint, boolean testCollision, boolean saveRangeCount) {
		TMLayerPoint point = new TMLayerPoint();
		int halfWordWidth  = (wordSize >> 1);						// 文字的半宽
		int halfWordHeight = (wordSize >> 1);						// 文字的半高
		int screenWidth;											// 缓冲区的宽度
		int screenHeight;											// 缓冲区的高度
		int halfWidth;												// 半宽度
		int halfHeight;												// 半高度
		
		LayerCameraManager layercameramanager = LayerCameraManager.getInstance();
		
		screenWidth = layercameramanager.getMapWidth();
		screenHeight = layercameramanager.getMapHeight();

		halfWidth = screenWidth / 2;
		halfHeight = screenHeight / 2;	
		
		int LabelBuffer = labelDensity;

		// A zero metre point marks an entity not yet projected, so gpsCenter is parsed once and
		// cached in dPoint; the first comma field is read as latitude and the second as longitude.
		if ( lPoint.dPoint.x < 0.001 && lPoint.dPoint.y < 0.001 ) { // 首次计算的墨卡托
			String [] lonlat_data = lPoint.poos.gpsCenter.split(",");
			double lat_data = Double.parseDouble(lonlat_data[0]);
			double lon_data = Double.parseDouble(lonlat_data[1]);
			TMLayerPosition temp_pos = new TMLayerPosition((float)lon_data, (float)lat_data);
			lPoint.dPoint = LatLonToMeters(temp_pos);	
		}

		TMLayerPoint point1 = MetersToPixels(lPoint.dPoint,  layercameramanager.getMapZoom());
		point1 = TMlayerPixelsToScreen(point1);			
		if(	point1.x >= -halfWidth && point1.y >= -halfHeight && 
			point1.x <= screenWidth + halfWidth && point1.y <= screenHeight + halfHeight) {	
			// Adding the half screen shifts the extended view, which starts at -halfWidth, so that
			// it maps to non-negative cells. Example, 1080x1920 map, size 12, density 1: screen
			// point (100, 200) gives minx round(634/12)-1 = 52, maxx round(646/12)+1 = 55, miny
			// 95, maxy 98.
			point.x = point1.x - halfWordWidth + halfWidth;
			point.y = point1.y - halfWordHeight + halfHeight;
			int minx =  Math.round((float)point.x / wordSize) - LabelBuffer;
			int miny =  Math.round((float)point.y / wordSize) - LabelBuffer;

			point.x = point1.x + halfWordWidth + halfWidth;
			point.y = point1.y + halfWordHeight + halfHeight;
			int maxx =  Math.round((float)point.x / wordSize) + LabelBuffer;
			int maxy =  Math.round((float)point.y / wordSize) + LabelBuffer;

			int id = 0;
			if(testCollision == true) {						// 进行碰撞检测
				for(int idx = minx; idx <= maxx; idx++) {
					for(int idy = miny; idy <= maxy; idy++) {
					 	id =  labelColumn * idy + idx;	
					 	if(id < labelGridCount && id >= 0) {	// 渔点ID范围在在labelGrids大小之间
							if(labelGrids[id].count != 0) {	
								// 位置已经存在
								if(saveRangeCount && (labelGrids[id].count < 255)) 
									labelGrids[id].count++;	// 记录覆盖渔点个数
								lPoint.collisionID = labelGrids[id].poiID;
								return false;
							}
					 	} else {							// 当前渔点ID不在labelGrids范围之间,不显示
					 		return false;
					 	}
					}
				}		
			}

			id = 0;
			// With the buffer zeroed, the stored range is the padded box itself, the same cells
			// claimed below.
			LabelBuffer = 0; 
			lPoint.range[0] = minx + LabelBuffer;
			lPoint.range[1] = maxx - LabelBuffer;
			lPoint.range[2] = miny + LabelBuffer;
			lPoint.range[3] = maxy - LabelBuffer;
			for(int idx = minx; idx <= maxx; idx++) {
				for(int idy = miny;idy <= maxy; idy++) {
		
				 	id =  labelColumn * idy + idx;	
				 	
				 	if(id < labelGridCount && id >= 0) {
						// Claiming sets count back to 1, discarding any earlier rejection tally in
						// that cell.
						labelGrids[id].count = 1;
						labelGrids[id].poiID = lPoint.poos.id;
				 	}
				}
			}
			return true;
		} 
		return false;
	}

	/**
	 * Matches by pool id, treating two null ids as equal; only points_in is searched, so a later
	 * addTile treats an evicted point as new.
	 */
	private boolean testPointExist(NearbyFishPools lPoint ) {
		for (TMLayerPOIEntity poi_iter : points_in){
			if(poi_iter.poos.id == null ? lPoint.id == null : poi_iter.poos.id.equals(lPoint.id)) return true;
		}
		return false;
	}

	/**
	 * MAX_RESOLUTION is metres per pixel at level 0, where the 2 * originShift metre world spans
	 * 256 pixels; each level halves it, so level 1 gives about 78271.5.
	 */
	private float GetResWithLevel( float level ) {
		return (float)( MAX_RESOLUTION / Math.pow(2,level) );
	}

	private TMLayerPoint getPixels() {
		LayerCameraManager layercameramanager = LayerCameraManager.getInstance();
		TMLayerPoint pointAdd = null;
		LatLng center = layercameramanager.getMapCenterLonLat();
		if( center != null ) {
			TMLayerPosition layerposCenter = new TMLayerPosition();
			layerposCenter.lon = (float)center.longitude;
			layerposCenter.lat = (float)center.latitude;
			// The center goes through the same projection as the points, so subtracting the two
			// pixel positions yields a screen offset.
			TMLayerDPoint newpointpro = LatLonToMeters( layerposCenter );
			pointAdd = MetersToPixels( newpointpro, layercameramanager.getMapZoom() );	
		}
		return pointAdd;
	}

	private TMLayerPoint getScreenHotXY() {
		TMLayerPoint pointXY = null;
		LayerCameraManager layercameramanager = LayerCameraManager.getInstance();
		pointXY = new TMLayerPoint();
		pointXY.x = layercameramanager.getMapWidth() / 2;
		pointXY.y = layercameramanager.getMapHeight() / 2;
		return pointXY;
	}

	/**
	 * Adding originShift moves the origin from the projection center to its south-west corner, so
	 * pixels are non-negative; metre x 0 at level 0 gives pixel x 128.
	 */
	private TMLayerPoint MetersToPixels( TMLayerDPoint meterProj, float  level ) {
		double res = GetResWithLevel( level );
		double px = (meterProj.x + originShift) / res;
		double py = (meterProj.y + originShift) / res;
		TMLayerPoint point = new TMLayerPoint( px, py );
		return point;
	}

	/**
	 * Spherical Web Mercator: longitude scales linearly to ±originShift, and latitude goes through
	 * ln(tan((90 + lat) * π / 360)), is converted to degrees and scaled the same way. Latitude 0
	 * gives tan(π/4) = 1 and y 0; longitude 180 gives x originShift.
	 */
	private TMLayerDPoint LatLonToMeters( TMLayerPosition position ) {
		double mx = position.lon * originShift / 180.0;
		double my = (90 + position.lat) * Math.PI / 360; 
		my = Math.log(Math.tan(my));
		my /= (Math.PI/180);
		my = my * originShift / 180.0;
		TMLayerDPoint meterProj = new TMLayerDPoint( mx, my );
		return meterProj;

	}

	/**
	 * Offsets the point from the screen center by its pixel distance from the map center. The y
	 * difference is taken the other way round because pixel y grows northward while screen y grows
	 * downward. If anything throws, such as a null center from getPixels, the raw world pixels are
	 * returned instead.
	 */
	private TMLayerPoint TMlayerPixelsToScreen(TMLayerPoint pixels) {
		TMLayerPoint pointScreen;
		try {
			TMLayerPoint pointAdd = getPixels();
			TMLayerPoint pointXY = getScreenHotXY();
			pointScreen = new TMLayerPoint();
			pointScreen.x = pointXY.x + (pixels.x - pointAdd.x);
			pointScreen.y = pointXY.y + (pointAdd.y - pixels.y);
			// Large values are only logged; the point is still returned.
			if( pointScreen.x > 40000 || pointScreen.y > 40000 ){
				Log.d(TAG, "error point " + pointScreen.x + " " + pointScreen.y);
			}   
		} catch	(Exception e) {
			pointScreen = pixels;
		}
		return pointScreen;
	}

	/**
	 * range holds the cell box as minx, maxx, miny, maxy; collisionID is the poiID of the cell
	 * that last rejected the point; dPoint caches its projected metres.
	 */
	public static class TMLayerPOIEntity {
		NearbyFishPools poos;
		TMLayerDPoint dPoint;
		int useCount;
		int rangeCount;
		int [] range;
		int collisionID; 
	}

	/**
	 * count is 0 for a free cell, 1 for a claimed one and higher after rejected additions; poiID
	 * is the claiming pool's id.
	 */
	public class LabelGrids {
		int count;
		int poiID;
		public LabelGrids() {
			count = 0;
			poiID = 0;
		}

		public void clear() {
			count = 0;
			poiID = 0;
		}
	}

	public class TMLayerPosition {
		float lon;
		float lat;
		public TMLayerPosition() {
			lon = 0;
			lat = 0;
		}
		public TMLayerPosition(float nx, float ny) {
			lon = nx;
			lat = ny;
		}
	}

	public class TMLayerDPoint {
		double x;
		double y;
		public TMLayerDPoint() {
			x = 0;
			y = 0;
		}
		public TMLayerDPoint(double nx, double ny) {
			this.x = nx;
			this.y = ny;
		}
	}

	public class TMLayerPoint {
		int x;
		int y;
		public TMLayerPoint() {
			x = 0;
			y = 0;
		}
		/**
		 * The casts truncate toward zero.
		 */
		public TMLayerPoint(double nx, double ny) {
			x = (int)nx;
			y = (int)ny;
		}
	}
}

/*
 * Holds runtime info for the app: device model and OS release, the installed version name,
 * location and division, weather, several UI flags and a lazily loaded settings object. The
 * constructor reads the version name from the package manager. getSettingDO tries FishDaoManager
 * first, then a serialized file in the cache directory, then a new SettingDO, and keeps whichever
 * it gets. updateSettingDO writes that cached object back through the DAO. The avatar suffixes and
 * the Wi-Fi state are computed on first read and reused until a setter replaces them.
 */
package com.taobao.fleamarket.constant;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.taobao.fleamarket.TaoBaoApplication;
import com.taobao.fleamarket.bean.Division;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.location.site.LocalWeather;
import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.DataUtil;
import com.taobao.fleamarket.util.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FishApplicationInfo {

	/**
	 * Instances come only from the constructor below, so initApkVersion runs for each one.
	 */
	private FishApplicationInfo() {
	}

	public FishApplicationInfo(TaoBaoApplication taoApp) {
		initApkVersion(taoApp);
	}

	/**
	 * Boxed Double, so null means no coordinate has been set yet.
	 */
	private Double lat = null;
	private Double lon = null;
	private Division division = null;
	/**
	 * Taken from Build when the object is created; the setters can override it.
	 */
	private String model = Build.MODEL;
	private String release = Build.VERSION.RELEASE;
	/**
	 * Stays empty if the package lookup fails.
	 */
	private String apkVersion = "";
	private int resaleCurrPage = 1;
	private boolean isHotPatch = false;
	private boolean needKillProcess = false;
	private boolean needDegrade = false;
	private boolean showPublishGuideMain = false;
	private boolean showPublishGuideResale = false;
	/**
	 * Null means the getter builds the suffix on its next call.
	 */
	private String avaterSuffx = null;
	private String ownAvarerSuffx=null;
	private LocalWeather localWeather;
	/**
	 * Null means isWiFiActive has not checked yet; the first call fills it.
	 */
	private Boolean isWiFiActive = null;
	
	
	private AMapLocation aMapLocation;

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLon() {
		return lon;
	}
	
	
	

	public void setLon(Double lon) {
		this.lon = lon;
	}

	public Division getDivision() {
		return division;
	}
	

	public void setDivision(Division division) {
		this.division = division;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getRelease() {
		return release;
	}

	public void setRelease(String release) {
		this.release = release;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	/**
	 * Flags 0 asks for basic package info only. On any exception the trace is printed and
	 * apkVersion keeps its empty default.
	 */
	private void initApkVersion(TaoBaoApplication taoApp) {
		String version;
		try {
			PackageManager manager = taoApp.getPackageManager();
			PackageInfo info = manager.getPackageInfo(taoApp.getPackageName(), 0);
			version = info.versionName;
			setApkVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SettingDO settingDO;

	public SettingDO getSettingDO() {
		// Three-step fallback, run once; later calls return the cached object.
		if (settingDO == null) {
			try {
				// Loads the SettingDO stored under the key "setting"; a thrown error is logged and
				// the next fallback is tried.
				settingDO = FishDaoManager.getInstance().load(ApplicationUtil.getTaoBaoApplication(), SettingDO.class, "setting");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (settingDO == null) {
				settingDO = (SettingDO) DataUtil.readData(ApplicationUtil.getTaoBaoApplication().getCacheDir().getAbsolutePath(),Constants.SETTING_FILE);
				if(settingDO==null){
					// Ensures the method never returns null.
					settingDO = new SettingDO();
				}
			}
		}
		return settingDO;
	}

	public void updateSettingDO() {
		try {
			// Goes through getSettingDO, so a default or file-loaded object is written to the DAO
			// even if it was never read before; the cache file is not rewritten.
			FishDaoManager.getInstance().update(ApplicationUtil.getTaoBaoApplication(), getSettingDO());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String bundleVersion;

	public String getBundleVersion() {
		return bundleVersion;
	}
	
	/**
	 * Returns null when bundleVersion is null or not a decimal long, e.g. "123" gives 123L and
	 * "1.2" gives null.
	 */
	public Long getBundleVersion4Long() {
		Long result=null;
		try{
			result= Long.parseLong(bundleVersion);
		}catch(Exception e){
		}
		return result;
	}

	public void setBundleVersion(String bundleVersion) {
		this.bundleVersion = bundleVersion;
	}

	public boolean isHotPatch() {
		return isHotPatch;
	}

	public void setHotPatch(boolean isHotPatch) {
		this.isHotPatch = isHotPatch;
	}

	public int getResaleCurrPage() {
		return resaleCurrPage;
	}

	public void setResaleCurrPage(int resaleCurrPage) {
		this.resaleCurrPage = resaleCurrPage;
	}

	public boolean isNeedKillProcess() {
		return needKillProcess;
	}

	public void setNeedKillProcess(boolean needKillProcess) {
		this.needKillProcess = needKillProcess;
	}

	public boolean isNeedDegrade() {
		return needDegrade;
	}

	public void setNeedDegrade(boolean needDegrade) {
		this.needDegrade = needDegrade;
	}

	public boolean isShowPublishGuideMain() {
		return showPublishGuideMain;
	}

	public void setShowPublishGuideMain(boolean showPublishGuideMain) {
		this.showPublishGuideMain = showPublishGuideMain;
	}

	public boolean isShowPublishGuideResale() {
		return showPublishGuideResale;
	}

	public void setShowPublishGuideResale(boolean showPublishGuideResale) {
		this.showPublishGuideResale = showPublishGuideResale;
	}

	public LocalWeather getLocalWeather() {
		return localWeather;
	}

	public void setLocalWeather(LocalWeather localWeather) {
		this.localWeather = localWeather;
	}

	public AMapLocation getaMapLocation() {
		return aMapLocation;
	}

	public void setaMapLocation(AMapLocation aMapLocation) {
		this.aMapLocation = aMapLocation;
	}

	public String getAvaterSuffx() {
		if (avaterSuffx == null) {
			// Suffix is the day-of-year number, e.g. 1 February gives "32"; it is kept until
			// setAvaterSuffx replaces it.
			Calendar cal = GregorianCalendar.getInstance();
			avaterSuffx = "";
			avaterSuffx += cal.get(Calendar.DAY_OF_YEAR);
		}
		return avaterSuffx;
	}

	public void setAvaterSuffx(String avaterSuffx) {
		this.avaterSuffx = avaterSuffx;
	}

	public String getOwnAvarerSuffx() {
		if (ownAvarerSuffx == null) {
			// Joins day of year, minute and second without separators or padding, e.g. day 32,
			// minute 5, second 7 gives "3257".
			Calendar cal = GregorianCalendar.getInstance();
			ownAvarerSuffx = "";
			ownAvarerSuffx += cal.get(Calendar.DAY_OF_YEAR);
			ownAvarerSuffx += cal.get(Calendar.MINUTE);
			ownAvarerSuffx += cal.get(Calendar.SECOND);
		}
		return ownAvarerSuffx;
	}

	public void setOwnAvarerSuffx(String ownAvarerSuffx) {
		this.ownAvarerSuffx = ownAvarerSuffx;
	}

	public Boolean isWiFiActive() {
		// A failed check stores false, so it is not retried until setIsWiFiActive(null) clears the
		// cache.
		if(isWiFiActive==null){
			try{
				isWiFiActive = Utils.isWiFiActive(ApplicationUtil.getTaoBaoApplication());
			}catch(Exception e){
				isWiFiActive = false;
			}
		}
		return isWiFiActive;
	}

	public void setIsWiFiActive(Boolean isWiFiActive) {
		this.isWiFiActive = isWiFiActive;
	}
	
	
	
}

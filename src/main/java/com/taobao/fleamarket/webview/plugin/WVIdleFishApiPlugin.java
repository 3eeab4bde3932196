/*
 * Main bridge between web pages and native features. execute routes each action name to a helper
 * for location, sharing, the title and navigation bar, tracking, payments, window control, photo
 * cropping, wireless scanning or video. Most helpers cast mContext to Activity or
 * WebHybridActivity, and if it is something else they either return silently or report an error.
 * Results go back through the WVCallBackContext passed with each call, except for cropPhoto: its
 * callback is kept in mCallback and answered later from onActivityResult.
 */
package com.taobao.fleamarket.webview.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.pay.PayTask;
import com.amap.api.location.AMapLocation;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.cropper.CropPhotoActivity;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.share.PackageChecker;
import com.taobao.fleamarket.share.ShareParam;
import com.taobao.fleamarket.util.AlipayHelper;
import com.taobao.fleamarket.util.LocationManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.bean.NavigatorRightItem;
import com.taobao.fleamarket.webview.bean.TitleParam;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WVIdleFishApiPlugin extends WVApiPlugin {

    public static final String PLUGIN_NAME = "WVIdleFishApi";
    /**
     * Holds the callback of the latest cropPhoto call; a newer crop request replaces it, and it is
     * not cleared after an answer is sent.
     */
    WVCallBackContext mCallback;

    /**
     * Every action returns true, including unrecognised names, which do nothing; showShareMenu and
     * showSharedMenu are two names for the same helper.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("getNativeLocation".equals(action)) {
            getNativeLocation(callback, params);
        } else if ("getNativeGps".equals(action)) {
            getNativeGps(callback, params);
        } else if ("showShareMenu".equals(action)) {
            showShareMenu(params);
        } else if ("showSharedMenu".equals(action)) {
            showShareMenu(params);
        } else if ("setTitle".equals(action)) {
            showTitle(params);
        } else if ("setNavigatorRightItem".equals(action)) {
            setNavigatorRightItem(params);
        } else if ("finish".equals(action)) {
            finish();
        } else if ("userTrack".equals(action)) {
            userTrack(params, callback);
        } else if ("payOrder".equals(action)) {
            payOrder(params, callback);
        } else if ("isConfirm".equals(action)) {
            confirmOrder(params, callback);
        } else if ("setHideNavigatorRightItem".equals(action)) {
            hideNavigatorRightItem();
        } else if ("openWindow".equals(action)) {
            openWindow(params, callback);
        } else if ("cropPhoto".equals(action)) {
            cropPhoto(params, callback);
        } else if ("beaconStatus".equals(action)) {
            WirelessHelper.getBeaconStatus(callback);
        } else if ("beaconScan".equals(action)) {
            WirelessHelper.scanBeacon(mContext, callback);
        } else if (StringUtil.isEqual("searchWifi", action)) {
            WirelessHelper.searchWifi(mContext, params, callback);
        } else if ("takeVideo".equals(action)) {
            // takeVideo also needs the WebView's view, taken from mWebView.
            VideoHelper.create(mContext, callback).takeVideo(mWebView.getView(), params);
        } else if ("playVideo".equals(action)) {
            VideoHelper.create(mContext, callback).playVideo(params);
        }
        return true;
    }

    private void cropPhoto(String params, WVCallBackContext callback) {
        // Stored before the crop screen starts, so onActivityResult can answer this call when that
        // screen returns.
        mCallback = callback;
        CropPhotoActivity.startActivity((Activity) mContext, params);
    }

    private void openWindow(String params, WVCallBackContext callback) {
        JSONObject jsonParams = JSONObject.parseObject(params);
        String url = jsonParams.getString("url");
        // An empty url is rejected with an error, and no navigation happens.
        if (StringUtil.isEmpty(url)) {
            callback.error();
        } else {
            // The jump starts while the current activity is still alive. getBooleanValue yields
            // false for a missing popBeforeOpen key, so by default the current screen stays open.
            JumpUtil.jump(mContext, url);

            boolean popBeforeOpen = jsonParams.getBooleanValue("popBeforeOpen");
            if (popBeforeOpen && mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            callback.success();
        }
    }

    private void confirmOrder(final String params, final WVCallBackContext callback) {
        // Payment is started on an Activity, so any other Context, or null, gets an immediate
        // error.
        if (mContext == null || mContext instanceof Activity == false) {
            callback.error();
            return;
        }
        JSONObject jsonParams = JSONObject.parseObject(params);
        String alipayNo = jsonParams.getString("alipayNo");

        Activity activity = (Activity) mContext;
        AlipayHelper.confirmOrder(activity, alipayNo, new PayTask.OnPayListener() {
            @Override
            public void onPaySuccess(Context context, String resultStatus, String memo, String resultString) {
                // Both outcomes are reported through success, so the page must inspect
                // ResultStatus to tell them apart.
                handleAlipayResult(resultStatus, memo, resultString, callback);
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String memo, String resultString) {
                handleAlipayResult(resultStatus, memo, resultString, callback);
            }
        });
    }

    private void payOrder(final String params, final WVCallBackContext callback) {
        // Same checks and result handling as confirmOrder; only the AlipayHelper method called
        // differs.
        if (mContext == null || mContext instanceof Activity == false) {
            callback.error();
            return;
        }
        JSONObject jsonParams = JSONObject.parseObject(params);
        String alipayNo = jsonParams.getString("alipayNo");

        Activity activity = (Activity) mContext;
        AlipayHelper.payOrder(activity, alipayNo, new PayTask.OnPayListener() {
            @Override
            public void onPaySuccess(Context context, String resultStatus, String memo, String resultString) {
                handleAlipayResult(resultStatus, memo, resultString, callback);
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String memo, String resultString) {
                handleAlipayResult(resultStatus, memo, resultString, callback);
            }
        });
    }


    /**
     * Always answers through success and sends no isSuccess flag; with a null callback the result
     * is dropped.
     */
    public static void handleAlipayResult(String resultStatus, String memo, String resultString, WVCallBackContext wvCallBack) {
        if (wvCallBack != null) {
            WVResult result = new WVResult();
            result.addData("result", resultString);
            result.addData("memo", memo);
            result.addData("ResultStatus", resultStatus);
            wvCallBack.success(result);
        }
    }

    public static class StatisticsParameter implements Serializable {
        public String controlName;
    }

    private void userTrack(String params, WVCallBackContext callback) {
        // If parsing yields null, tracking is skipped and the call gets no answer.
        StatisticsParameter statisticsParameter = JSON.parseObject(params, StatisticsParameter.class);
        if (statisticsParameter != null) {
            ArchiveTracker.trackClick(mContext, statisticsParameter.controlName);
            callback.success();
        }
    }


    /**
     * 展示导航栏右边item按钮
     *
     * @param params
     */
    private void setNavigatorRightItem(String params) {
        try {
            // Returns quietly when params are missing or the host is not a WebHybridActivity; this
            // action never sends a callback.
            if (params == null || mContext == null || (mContext instanceof WebHybridActivity == false)) {
                return;
            }

            WebHybridActivity activity = (WebHybridActivity) mContext;

            NavigatorRightItem navigatorRightItem = JSON.parseObject(params, NavigatorRightItem.class);
            // An item needs both a title and a func; otherwise the current right item is left
            // unchanged.
            if (navigatorRightItem == null || StringUtil.isEmptyOrNull(navigatorRightItem.title) || StringUtil.isEmptyOrNull(navigatorRightItem.func)) {
                return;
            }
            activity.setRightItem(navigatorRightItem);
        } catch (Throwable e) {
            // Parse or UI failures are only printed, so the page gets no feedback.
            e.printStackTrace();
        }
    }

    /**
     * 隐藏导航栏右边的item的按钮
     */
    private void hideNavigatorRightItem() {
        // Hiding only applies to WebHybridActivity hosts; elsewhere it does nothing.
        if (mContext == null || (mContext instanceof WebHybridActivity == false)) {
            return;
        }
        WebHybridActivity activity = (WebHybridActivity) mContext;
        activity.clearRightItem();
    }


    /**
     * 展示Titile
     *
     * @param params
     */
    public void showTitle(String params) {
        try {
            if (params == null || mContext == null || (mContext instanceof WebHybridActivity == false)) {
                return;
            }
            WebHybridActivity activity = (WebHybridActivity) mContext;

            TitleParam titleParam = JSON.parseObject(params, TitleParam.class);

            // A null title keeps the current one; an empty string is still applied.
            if (titleParam == null || titleParam.getTitle() == null) {
                return;
            }
            activity.setTitleText(titleParam.getTitle());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 弹出分享对话框
     *
     * @param params
     */
    public void showShareMenu(String params) {
        // Unlike the title helpers, this accepts any Activity host; a null mContext also fails the
        // instanceof check and returns.
        if (params == null || (mContext instanceof Activity == false)) {
            return;
        }

        try {
            Activity activity = (Activity) mContext;
            ShareParam shareParam = JSON.parseObject(params, ShareParam.class);
            PackageChecker.showShare(activity, shareParam.getShareType(), null,
                    shareParam.getLink(), shareParam);
        } catch (Throwable e) {
            // Failures while parsing ShareParam or showing the dialog are only printed.
            e.printStackTrace();
        }

    }

    /**
     * Synchronized on the plugin instance, as getNativeLocation is, so the two location reads do
     * not interleave for one plugin.
     */
    public synchronized void getNativeGps(WVCallBackContext callback, String param) {
        WVResult wvResult = new WVResult();

        Double lat = null, lon = null;

        // lat and lon stay null when no LocationManager instance exists, which leads to the error
        // branch.
        if (LocationManager.getInstance() != null) {
            lat = LocationManager.getInstance().getLatitude();
            lon = LocationManager.getInstance().getLongitude();
        }

        // Both coordinates must be present; for example, lat 30.27 and lon 120.15 are sent as the
        // strings "30.27" and "120.15".
        if (lat != null && lon != null) {
            wvResult.addData("lat", String.valueOf(lat));
            wvResult.addData("lon", String.valueOf(lon));
            callback.success(wvResult);
        } else {
            callback.error();
        }
    }

    public synchronized void getNativeLocation(WVCallBackContext callback, String param) {
        WVResult wvResult = new WVResult();

        // The reply is built only when a location object exists; without one the call fails even
        // if separate coordinates exist.
        if (LocationManager.getInstance() != null && LocationManager.getInstance().getLocation() != null) {
            AMapLocation location = LocationManager.getInstance().getLocation();
            org.json.JSONObject address;
            {
                Map<String, String> addMap = new HashMap<>();
                addMap.put("city", location.e());
                addMap.put("province", location.d());
                addMap.put("area", location.f());
                addMap.put("cityCode", location.g());
                addMap.put("road", location.c());
                addMap.put("addressLine", location.i());

                // Wrapped as an org.json object before being added as the address entry.
                address = new org.json.JSONObject(addMap);
                wvResult.addData("address", address);
            }

            Double lat = LocationManager.getInstance().getLatitude(), lon = null;
            lon = LocationManager.getInstance().getLongitude();

            // coords is optional: without latitude or longitude, the call still succeeds with only
            // the address.
            if (lat != null && lon != null) {
                org.json.JSONObject coords;
                Map<String, String> coordsMap = new HashMap<>();
                coordsMap.put("longitude", String.valueOf(lon));
                coordsMap.put("latitude", String.valueOf(lat));

                coords = new org.json.JSONObject(coordsMap);

                wvResult.addData("coords", coords);
            }

            callback.success(wvResult);
        } else {
            callback.error();
        }
    }

    public void finish() {
        // Only an Activity host is finished; for other Contexts the action does nothing, though
        // execute still returns true.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }
    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1000 with data is handled. The picUrl extra goes to the stored crop
        // callback as url; other codes or a blank path send nothing.
        if (resultCode == 1000 && data != null) {
            String path = data.getStringExtra("picUrl");
            if (mCallback != null && !StringUtil.isBlank(path)) {
                WVResult result = new WVResult();
                result.addData("url", path);
                mCallback.success(result);
            }
        }
    }
}

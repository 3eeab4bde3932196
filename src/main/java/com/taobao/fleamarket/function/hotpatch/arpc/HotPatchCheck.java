/*
 * Asks the server, at most once per 30 minutes per process, whether a patch package is available.
 * The request carries device model, OS and manufacturer, plus location and user id when known.
 * When the reply's action is "01" and it has a download URL, it starts UpdateService with the URL,
 * MD5, type and version. HotPatchResponseInterceptor calls checkHotPatch whenever a response
 * header changes without asking for the patch to be taken offline, so both paths share the same
 * static throttle.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.HotPatchService;
import com.taobao.fleamarket.datamanage.service.impl.HotPatchServiceImpl;
import com.taobao.fleamarket.service.UpdateService;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

/**
 * 判断是否需要检测，不需要直接丢掉
 * 如果需要去检查，如果有需要更新的通知service更新
 */
public class HotPatchCheck {

    private static HotPatchCheck hotPatchCheck;

    /**
     * Null until the first check; afterwards it holds, in milliseconds, the time of the last
     * request or of the last update start.
     */
    private static Long lastUploadTime = null;

    private HotPatchService hotPatchService = DataManagerProxy.createProxy(HotPatchService.class, HotPatchServiceImpl.class);

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public synchronized static HotPatchCheck getInstance(){
        if(hotPatchCheck == null){
            hotPatchCheck = new HotPatchCheck();
        }
        return hotPatchCheck;
    }

    /**
     * 发送检查Request，半个小时内最多检查一次
     */
    public void checkHotPatch(final Context context){
        if(context == null){
            return;
        }
        // Example: with the last check at t, a call at t+20 min gives 1,200,000 ms, which is below
        // 1,800,000 ms (30 min), so it returns with no request; a call at t+31 min proceeds.
        if(lastUploadTime != null){
            Long daily = System.currentTimeMillis() - lastUploadTime;
            if(daily < 1800000L){
                return;
            }
        }
        // Set before the asynchronous request, so a request that fails or gets no answer still
        // blocks retries for 30 minutes.
        lastUploadTime = System.currentTimeMillis();
        HotPatchService.CheckPackageRequest request = new HotPatchService.CheckPackageRequest();
        if(ApplicationUtil.getFishApplicationInfo() != null && ApplicationUtil.getFishApplicationInfo().getDivision() != null){
            request.location = ApplicationUtil.getFishApplicationInfo().getDivision().locationId;
        }
        if (UserLoginInfo.getInstance().isLogin()) {
            request.tbUid = UserLoginInfo.getInstance().getUserId();
        }
        request.deviceModel = Build.MODEL;
        request.deviceOS = "android";
        request.deviceOSVersion = Build.VERSION.RELEASE;
        request.manufacturer = Build.MANUFACTURER;

        // The callback receives the Activity only when context is one; otherwise it gets null.
        hotPatchService.checkPackage(request, new CallBack<HotPatchService.CheckPackageResponse>((context instanceof Activity) ? (Activity)context : null ) {
            @Override
            public void callBack(HotPatchService.CheckPackageResponse responseParameter) {
                if(responseParameter != null && responseParameter.data != null && StringUtil.isEqual("01",responseParameter.data.action)){
                    // 等于01就执行更新，其他不做处理
                    if(!StringUtil.isEmptyOrNullStr(responseParameter.data.downUrl)){
                        Intent intent = new Intent(context,UpdateService.class);
                        intent.putExtra("BUNDLE_DOWNLOAD_URL", responseParameter.data.downUrl);
                        intent.putExtra("BUNDLE_MD5", responseParameter.data.packMd5);
                        intent.putExtra("ACTION", 1);
                        intent.putExtra("PATCH_TYPE", responseParameter.data.packType);
                        intent.putExtra("BUNDLE_VERSION",responseParameter.data.version);
                        context.startService(intent);
                        // Restarts the 30-minute window from the moment the download service was
                        // started.
                        lastUploadTime = System.currentTimeMillis();
                        // Only packType "0" sets the kill-process flag on the application info;
                        // other types leave it unchanged.
                        if("0".equals(responseParameter.data.packType)){
                            ApplicationUtil.getFishApplicationInfo().setNeedKillProcess(true);
                        }

                    }
                }
            }
        });

    }



}

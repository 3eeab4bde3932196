/*
 * Inspects HTTP response headers for "MTOP-X-WopConfig" (or its all-lowercase form) and acts only
 * when the values differ from the last list seen. If the list contains the element "t=n", it
 * deletes the stored hot-patch jar when present and reports to the server, via pushStatus, whether
 * a file was removed or none existed, along with the bundle version. Any other new value starts
 * HotPatchCheck's throttled server check. interceptor is the entry point and swallows every
 * Throwable so header handling cannot break the response path. The remembered list is static, so
 * every call compares against the same value.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import com.taobao.arpc.util.DynamicDataStoreUtil;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.service.HotPatchService;
import com.taobao.fleamarket.datamanage.service.impl.HotPatchServiceImpl;
import com.taobao.fleamarket.function.hotpatch.WopPushStatus;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 检查http的response的header里面的MTOP-X-WopConfig，
 * 判断是否需要删除差分包或者检查更新
 */
public class HotPatchResponseInterceptor {

    private static HotPatchResponseInterceptor httpResponseInterceptor;

    /**
     * Starts empty, so the first header list received always counts as a change.
     */
    private static List<String> mTopXWopConfig = new ArrayList<String>();

    private HotPatchService hotPatchService = DataManagerProxy.createProxy(HotPatchService.class, HotPatchServiceImpl.class);

    /**
     * One request object is reused for every report. statusCode and statusMsg are overwritten each
     * time, but if reading the version fails, the previous version value stays.
     */
    private HotPatchService.PushStatusRequest request = new HotPatchService.PushStatusRequest();

    public static HotPatchResponseInterceptor getInstance(){
        if(httpResponseInterceptor == null){
            httpResponseInterceptor = new HotPatchResponseInterceptor();
        }
        return httpResponseInterceptor;
    }

    /**
     * 检查响应header里面是否有差分包的检测标识，如果有去检查
     * 如果停用差分包，而且本地客户端有差分包则自动删除差分包，并上报状态
     * @param headerFields
     */
    public void interceptor(Map<String, List<String>> headerFields){
        try{
            checkHotPatch(headerFields);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    private void checkHotPatch(Map<String, List<String>> headerFields) {
        if(headerFields != null) {
            List<String> wop = headerFields.get("MTOP-X-WopConfig");
            // Falls back to the lowercase key because header maps may keep names as received;
            // other casings are not matched.
            if(wop == null){
                wop = headerFields.get("mtop-x-wopconfig");
            }
            if(wop != null) {
                // Arrays.equals compares elements in order, so the same values in a different
                // order count as a change. Example: ["t=n"] arriving after ["t=n"] returns here.
                if(Arrays.equals(wop.toArray(),mTopXWopConfig.toArray())){//请求的wopconfig是相同的,相同的直接可以不理
                    return;
                }else{
                    mTopXWopConfig = wop;
                }
                // indexOf matches whole list elements, so "t=n" must be an element on its own. A
                // single value such as "a=1,t=n" does not match and goes to the update check
                // instead.
                if(mTopXWopConfig.indexOf("t=n") >= 0){//不差分的情况下
                    String filePath = DynamicDataStoreUtil.getString("jarFilePath");
                    try {
                        request.version = ApplicationUtil.getFishApplicationInfo().getBundleVersion4Long();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //判断本地是否存在差分包，如果存在就删除，并记录上报的状态
                    if(!StringUtil.isEmptyOrNullStr(filePath)){
                        File file = new File(filePath);
                        if(file.exists()){
                            Log.i("hotpatch_dev","file delete checkHotPatch");
                            file.delete();
                            request.statusCode = WopPushStatus.OFFLINE_SUCCESS.code;
                            request.statusMsg = WopPushStatus.OFFLINE_SUCCESS.msg;
                        }else{
                            request.statusCode = WopPushStatus.OFFLINE_NOTEXIST.code;
                            request.statusMsg = WopPushStatus.OFFLINE_NOTEXIST.msg;
                        }
                    }else{
                        request.statusCode = WopPushStatus.OFFLINE_NOTEXIST.code;
                        request.statusMsg = WopPushStatus.OFFLINE_NOTEXIST.msg;
                    }
                    try {
                        hotPatchService.pushStatus(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Still limited by HotPatchCheck's 30-minute throttle, so repeated header
                    // changes within that window send no request.
                    HotPatchCheck.getInstance().checkHotPatch(ApplicationUtil.getTaoBaoApplication());
                }
            }

        }
    }


}

/*
 * Talks to the patch server through JustEasy's MTOP client. checkPackage sends the device
 * description, and its callback uses the returned package to decide three things: whether an
 * installed patch must be removed, whether the package still needs downloading, and what status to
 * report. Reports go out through pushStatus, which fires a request whose reply is not used here.
 * The decision reads the patch file path from ArpcConfig, the stored DexInfo2 from ObjectStore and
 * the patch version from AppContextHolder.
 */
package com.taobao.fleamarket.datamanage.service.impl;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.arpc.config.ArpcConfig;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.datamanage.service.HotPatchService;
import com.taobao.fleamarket.function.hotpatch.WopPushStatus;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.DexInfo2;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.HotPatchManager;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.ObjectStore;
import com.taobao.fleamarket.util.LogUtil;

import java.io.File;

/**
 * 热修复相关业务
 */

public class HotPatchServiceImpl implements HotPatchService {

    @Override
    public void checkPackage(final CheckPackageRequest checkPackageRequest, final CallBack callBack) {
        // The callback is built with a fresh CheckPackageResponse and the caller's CallBack;
        // process receives the parsed CheckPackageBean as responseValue.
        MTopCallback mTopCallback = new MTopCallback(new CheckPackageResponse(), callBack) {
            @Override
            public void process(ResponseParameter responseParameter, Object responseValue) {
                handleCheckPackage((CheckPackageResponse) responseParameter, responseValue);
            }

            public void handleCheckPackage(CheckPackageResponse mResponseParameter, Object responseValue) {
                // The bean arrives separately from the response wrapper, so it is copied into data
                // before any decision; every branch that rules out a download sets data back to
                // null.
                mResponseParameter.data = (CheckPackageBean) responseValue;
                PushStatusRequest pushStatusRequest = new PushStatusRequest();
                try {
                    CheckPackageBean checkPackageBean = mResponseParameter.data;
                    // With no package in the reply, status CHECKPACKAGE_ISNULL is reported, using
                    // the same text for both the message and the exception message.
                    if (checkPackageBean == null) {
                        pushStatusRequest.statusCode=WopPushStatus.CHECKPACKAGE_ISNULL.code;
                        pushStatusRequest.statusMsg=WopPushStatus.CHECKPACKAGE_ISNULL.msg;
                        pushStatusRequest.exceptionMsg=WopPushStatus.CHECKPACKAGE_ISNULL.msg;
                    }else{
                        // All action handling depends on a configured jar path; when it is empty,
                        // no status is reported and data is left as returned.
                        String filePath=ArpcConfig.getString("jarFilePath");
                        if(!StringUtil.isEmpty(filePath)){
                            File file=new File(filePath);
                            // Actions "00" and "02" both remove the patch and are reported as
                            // OFFLINE_SUCCESS, with the action code put into exceptionMsg to tell
                            // them apart.
                            if(StringUtil.isEqual("00",mResponseParameter.data.action)||StringUtil.isEqual("02",mResponseParameter.data.action)) {
                                pushStatusRequest.statusCode= WopPushStatus.OFFLINE_SUCCESS.code;
                                pushStatusRequest.statusMsg=WopPushStatus.OFFLINE_SUCCESS.msg;
                                String actionStr;
                                if(StringUtil.isEqual("02",mResponseParameter.data.action)){
                                    actionStr= "02";
                                }else{
                                    actionStr="00";
                                }
                                pushStatusRequest.exceptionMsg=actionStr;
                                if(file.exists()){
                                    //删除已经下载的jar包
                                    LogUtil.log("patch_log","file delete");
                                    // A failed delete changes the status to OFFLINE_NOTEXIST, but
                                    // the patch state is still cleared below.
                                    boolean result=file.delete();
                                    if(!result) {
                                        pushStatusRequest.statusCode= WopPushStatus.OFFLINE_NOTEXIST.code;
                                        pushStatusRequest.statusMsg=WopPushStatus.OFFLINE_NOTEXIST.msg;
                                    }
                                    // packType picks which patch state is cleared: "0" calls
                                    // clearPatch(true) on AppContextHolder, "1" resets
                                    // HotPatchManager, and any other type clears neither.
                                    if("0".equals(mResponseParameter.data.packType)){
                                        AppContextHolder.getInstance().clearPatch(true);
                                    }else if("1".equals(mResponseParameter.data.packType)){
                                        HotPatchManager.getInstance().reset();
                                    }
                                }
                                //不下载
                                mResponseParameter.data=null;
                            } else if (StringUtil.isEqual("01", mResponseParameter.data.action) && file.exists()) {
                                // This branch is reached for action "01" only when the patch file
                                // already exists; with no file on disk, data stays set and the
                                // package is still offered.
                                DexInfo2 dexInfo=null;
                                try{
                                    // A read failure, or a stored object of another type, leaves
                                    // dexInfo null, and then data is kept.
                                    Object dexObject=ObjectStore.readObject(AppContextHolder.getApplication(),"BUNDLE_DEX_INFO");
                                    if(dexObject!=null){
                                        if(dexObject instanceof DexInfo2){
                                            dexInfo= (DexInfo2) dexObject;
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The download is skipped only when the stored md5 equals packMd5
                                // and both patch types are non-empty and equal. For example, the
                                // same md5 with stored type "0" and server type "1" keeps data,
                                // and an empty type on either side also keeps it.
                                if (dexInfo!=null && StringUtil.isEqual(dexInfo.getMd5(),mResponseParameter.data.packMd5)) {
                                    //包已经存在不用下载
                                    if(!StringUtil.isEmpty(dexInfo.getPatchType()) && !StringUtil.isEmpty(mResponseParameter.data.packType)){
                                        if(!dexInfo.getPatchType().equals(mResponseParameter.data.packType)){
                                            //包类型不一致，下载
                                        }else{
                                            mResponseParameter.data=null;
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // statusCode is set only by the null package and removal branches, so a plain
                    // "01" check sends no report.
                    if (pushStatusRequest.statusCode!=null) {
                        // The report carries the current patch version, read at the moment of
                        // sending.
                        pushStatusRequest.version= AppContextHolder.getInstance().getPatchVersion();
                        HotPatchServiceImpl.this.pushStatus(pushStatusRequest);
                    }
                }catch(Throwable e){
                    // Any error during the decision clears data, so the response then carries no
                    // package.
                    mResponseParameter.data=null;
                    e.printStackTrace();
                }
            }
        };

        // The reply is parsed as CheckPackageBean itself, not as CheckPackageResponse, which is
        // why handleCheckPackage copies it into data.
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_taobao_wireless_wop_check_package.api, Api.mtop_taobao_wireless_wop_check_package.version)
                .parameterIs(checkPackageRequest)
                .returnClassIs(CheckPackageBean.class)
                .execute(mTopCallback);
    }

    /**
     * 上传错误状态信息
     *
     * @param pushStatusRequest
     */
    @Override
    public void pushStatus(PushStatusRequest pushStatusRequest) {
            // Delegates with a null CallBack, which the two-argument form hands on to
            // MTopCallback.
            pushStatus(pushStatusRequest,null);
    }

    /**
     * 带有回调的状态消息上报
     * @param pushStatusRequest
     * @param callBack
     */
    @Override
    public void pushStatus(PushStatusRequest pushStatusRequest,CallBack callBack) {
        JustEasy.getMtop().apiAndVersionIs(Api.mtop_taobao_wireless_wop_push_status.api, Api.mtop_taobao_wireless_wop_push_status.version)
                .parameterIs(pushStatusRequest)
                .execute(new MTopCallback<ResponseParameter>(new ResponseParameter(), callBack) {
                    // process is empty, so this class does nothing with the status reply; any
                    // CallBack is only handed to MTopCallback.
                    @Override
                    public void process(ResponseParameter responseParameter, Object responseValue) {

                    }
                });
    }

}

/*
 * Asks the server whether a newer app package exists and acts on the answer. The MTopCallback
 * stores the parsed data on the response, and the CallBack then chooses to download at once, show
 * the upgrade prompt, or tell a manual checker that nothing is new. isAuto marks a background
 * check as opposed to one the user started.
 */
package com.taobao.fleamarket.datamanage.impl;

import android.app.Activity;

import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.fleamarket.bean.CheckUpdateResponse;
import com.taobao.fleamarket.datamanage.ICheckUpdateService;
import com.taobao.fleamarket.datamanage.api.Api;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.callback.MTopCallback;
import com.taobao.fleamarket.function.upgrade.DownLoadApk;
import com.taobao.fleamarket.function.upgrade.DownLoadViewUtils;
import com.taobao.fleamarket.util.Toast;

public class CheckUpdateServiceImpl implements ICheckUpdateService {
    @Override
    public void check(final Activity activity,final CheckRequestParameter requestParameter, final boolean isAuto) {

        CallBack clientApiCallBack= new CallBack<CheckUpdateResponse>(activity) {
            @Override
            public void callBack(CheckUpdateResponse responseParameter) {

                // data stays null when the request failed, since process runs only on success, so
                // a failure is ignored here silently.
                if (responseParameter.data != null) {

                    if (responseParameter.data.isHasNewVersion()) {
                        // An automatic download needs both isAuto and server-allowed pre-upgrade.
                        // For example, isAuto true with pre-upgrade off gives s false and a
                        // prompt, and the chosen mode is stored on data.
                        boolean s = isAuto;
                        if( !responseParameter.data.isPreUpgrade() ) {//不允许预升级时，不自动下载
                            s = false;
                        }
                        responseParameter.data.setIsAuto(s);
                        if (s) {
                            DownLoadApk.getInstance( activity).download(responseParameter.data);
                        } else {
                            //友好提醒
                            DownLoadViewUtils.showUpgrade(responseParameter.data, activity);
                        }
                    } else {
                        // A background check that finds nothing stays quiet; only a manual check
                        // shows the toast.
                        if (!isAuto) {
                            Toast.showText(activity, "已经是最新版本了");
                        }
                    }
                }
            }
        };
        MTopCallback<CheckUpdateResponse> clientApiCallback = new MTopCallback<CheckUpdateResponse>(new CheckUpdateResponse(),clientApiCallBack) {

            @Override
            public void process(final CheckUpdateResponse mResponseParameter, final Object data) {
                    mResponseParameter.data = (CheckUpdateResponse.CheckUpdateData)data;
            }

        };

        JustEasy.getMtop()
                .apiAndVersionIs(Api.mtop_taobao_wireless_wop_check_upgrade_package.api, Api.mtop_taobao_wireless_wop_check_upgrade_package.version)
                .parameterIs(requestParameter)
                .returnClassIs(CheckUpdateResponse.CheckUpdateData.class)
                .execute(clientApiCallback);

    }
}

/*
 * Opens from a link whose "data" query parameter holds JSON update details, and builds a
 * CheckUpdateResponse from it. It compares the app's current version with the offered one and
 * shows the upgrade prompt only when the offered version is newer. Otherwise, or on any error, the
 * activity closes itself without showing anything.
 */
package com.taobao.fleamarket.activity;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.bean.CheckUpdateResponse;
import com.taobao.fleamarket.bean.CheckUpdateResponse.CheckUpdateData;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.upgrade.DownLoadViewUtils;
import com.taobao.fleamarket.util.LogUtil;

public class UpdateApkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null URI, a missing parameter, unparsable JSON or a non-numeric version segment all
        // throw here and end in finish().
        try {
            Uri uri = getIntent().getData();
            String encodeUpdateInfo = uri.getQueryParameter("data");
            String updateInfo = Uri.decode(encodeUpdateInfo);
            LogUtil.log("jdoe.update", updateInfo);
            // The link's data binds to the check-update model; its version comes under "version".
            JSONObject json = JSON.parseObject(encodeUpdateInfo);
            CheckUpdateData data = json.toJavaObject(CheckUpdateData.class);
            data.setNewestVersion(json.getString("version"));
            CheckUpdateResponse response = new CheckUpdateResponse();
            response.data = data;
            boolean isNewerVer = isNewerVersion(EnvConfig.SesameUrlProvider.getVersion(),data.getNewestVersion());
            if(isNewerVer){
                response.data.setHasNewVersion(isNewerVer);
                // Not automatic: the upgrade prompt is shown, as CheckUpdateServiceImpl does.
                DownLoadViewUtils.showUpgrade(response.data, this);
            }else{
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
    
    /**
     * 检查服务器端的版本号字符串和客户端是否有差异，如果有差异，判断是否为新版本还是历史版本
     */
    private boolean isNewerVersion(String currVer, String onlineVer){
        // Compares dotted versions segment by segment, padding the shorter with 0; the first
        // unequal segment decides. Example: current "6.2", online "6.10" gives 6 == 6, then 10 >
        // 2, so true. "6.2.0" against "6.2" ends with all segments equal, so false.
        boolean isNewer = false;
        if(!currVer.equals(onlineVer)){
            String[] currVers = currVer.split("\\.");
            String[] onlineVers = onlineVer.split("\\.");
            int length = currVers.length > onlineVers.length ? currVers.length : onlineVers.length;
            for(int i=0; i<length; i++){
                // Segments compare as integers, not text, so "10" ranks above "9".
                int o = i < onlineVers.length ? Integer.parseInt(onlineVers[i]) : 0;
                int a = i < currVers.length ? Integer.parseInt(currVers[i]) : 0;
                if(o > a){
                    isNewer = true;
                    break;
                }else if(o == a){
                    continue;
                }else{
                    // A lower online segment means an older version, so the result stays false.
                    break;
                }
            }
        }
        return isNewer;
    }

}

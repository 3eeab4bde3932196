package com.taobao.fleamarket.activity;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.datamanage.impl.CheckUpdateServiceImpl;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.upgrade2.data.UpgradeRequestResponse;
import com.taobao.fleamarket.function.upgrade2.data.UpgradeRequestResponse.BaseData;
import com.taobao.fleamarket.function.upgrade2.data.UpgradeRequestResponse.BaseData.UpdateData;
import com.taobao.fleamarket.util.LogUtil;

public class UpdateApkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri uri = getIntent().getData();
            String encodeUpdateInfo = uri.getQueryParameter("data");
            String updateInfo = Uri.decode(encodeUpdateInfo);
            LogUtil.log("jdoe.update", updateInfo);
            UpdateData data = JSON.parseObject(encodeUpdateInfo, UpdateData.class);
            UpgradeRequestResponse response = new UpgradeRequestResponse();
            response.data = new BaseData();
            boolean isNewerVer = isNewerVersion(EnvConfig.SesameUrlProvider.getVersion(),data.version);
            if(isNewerVer){
                response.data.hasAvailableUpdate = isNewerVer;
                response.data.remindNum = "1";
                response.data.updateInfo = data;
                new CheckUpdateServiceImpl().dispatchUpgradeResponse(this, response, false);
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
        boolean isNewer = false;
        if(!currVer.equals(onlineVer)){
            String[] currVers = currVer.split("\\.");
            String[] onlineVers = onlineVer.split("\\.");
            int length = currVers.length > onlineVers.length ? currVers.length : onlineVers.length;
            for(int i=0; i<length; i++){
                int o = i < onlineVers.length ? Integer.parseInt(onlineVers[i]) : 0;
                int a = i < currVers.length ? Integer.parseInt(currVers[i]) : 0;
                if(o > a){
                    isNewer = true;
                    break;
                }else if(o == a){
                    continue;
                }else{
                    break;
                }
            }
        }
        return isNewer;
    }

}

/*
 * Supplies the pre-release settings by overriding the release settings inherited from
 * ReleaseEnvProperties. The environment enums are fixed to their pre-release values. The HTTP and
 * Alipay help addresses are read from EnvConfig's key-value map, and the long-link address and
 * several H5 pages use pre-release hosts written out here. Everything not overridden, including
 * getTtid, comes from the release settings.
 */
package com.taobao.fleamarket.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.envconfig.api.EnvConfig;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.top.TopHandler.TopEnv;

public class PreReleaseEnvProperties extends ReleaseEnvProperties implements EnvProperties {


    @Override
    public EnvEnum getWindVaneEnv() {
        return EnvEnum.PRE;
    }

    public MtopEnv getEnv() {
        return MtopEnv.PreRelease;
    }

    public TopEnv getTopEnv() {
        return TopEnv.PreRelease;
    }
    
    @Override
    public Boolean getDebug() {
        return true;
    }

    public String getHttpUrl() {
        // The lookup key is "httpurl", all in lower case, unlike the "httpUrl" key read by
        // DailyEnvProperties.
        return (String) EnvConfig.getEnvKeyValue().get("httpurl");
    }

    @Override
    public String getAlipayHelpUrl() {
        // This reads "preAlipayHelpUrl", while DailyEnvProperties reads "alipayHelpUrl", so each
        // environment takes its help address from its own key.
        return (String) EnvConfig.getEnvKeyValue().get("preAlipayHelpUrl");
    }
    
    @Override
    public String getLwpURI() {
        return "lws://203.0.113.97:443";
    }
    
    @Override
    public LoginConfig.Env getLoginEnvType() {
        return LoginConfig.Env.PRE_RELEASE;
    }

    @Override
    public String sesameUrl(String userId) {
        return "http://wapp.pre.example/2shou/zhima/score.html?uid="+userId;
    }

    @Override
    public String getItemDetailUrl() {
        return "http://h5.pre.example/app/idle/detail.html";
    }

    @Override
    public String buyRefund(String bizOrderId) {
        return "http://h5.pre.example/gaia/apply.html?bizOrderId="+bizOrderId;
    }

    @Override
    public String sellRefund(String bizOrderId) {
        // The inherited getTtid is appended after the order id, which mirrors the daily version on
        // the pre-release host.
        return "http://h5.pre.example/selene/fm/index.html?page=detail&bizOrderId="+bizOrderId+"&ttid="+getTtid();
    }
}

/*
 * Supplies the daily test environment's settings by overriding the release settings inherited from
 * ReleaseEnvProperties. The mtop, open-platform, WindVane and login environments are fixed to
 * their daily values. Several web addresses are read from the key-value map returned by
 * EnvConfig.getEnvKeyValue(), while others, and the long-link address, are written out here.
 * Anything not overridden, such as getTtid used by sellRefund, comes from the release settings.
 */
package com.taobao.fleamarket.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.envconfig.api.EnvConfig;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.top.TopHandler.TopEnv;
import com.taobao.fleamarket.util.DateUtil;

import java.net.URLEncoder;

public class DailyEnvProperties extends ReleaseEnvProperties implements EnvProperties{
    public MtopEnv getEnv() {
        return MtopEnv.Daily;
    }

    public TopEnv getTopEnv() {
        return TopEnv.Daily;
    }

    public String getHttpUrl() {
        return (String) EnvConfig.getEnvKeyValue().get("httpUrl");
    }

    @Override
    public EnvEnum getWindVaneEnv() {
        return EnvEnum.DAILY;
    }

    @Override
    public String getAppKey() {
        return "YOUR_DAILY_APP_KEY";
    }
    
    @Override
    public String getAvatarUrl(String id) {
        // The map value is cast to String and joined with the id and a trailing "&suffix=". For id
        // "123" the result is the configured prefix, then "123&suffix=". If the key is absent, the
        // cast yields null and the concatenation starts with the text "null".
        return (String) EnvConfig.getEnvKeyValue().get("avatarUrlId")+id +"&suffix=";
    }

    @Override
    public String getItemPicUrl(String id) {
        return (String) EnvConfig.getEnvKeyValue().get("itemPicUrl")+id +"&suffix=";
    }

    @Override
    public String getAlipyUrl() {
        return (String) EnvConfig.getEnvKeyValue().get("alipay");
    }

    @Override
    public String getAlipayConfirmUrl() {
        return (String) EnvConfig.getEnvKeyValue().get("alipayConfirm");
    }

    @Override
    public String getUserLevelUrl(String userNick) {
        // The nick is percent-encoded so that spaces and non-ASCII letters survive in the query,
        // for example "a b" becomes "a+b". If encoding throws, the exception is dropped and the
        // unencoded nick is appended instead.
        try{
            userNick = URLEncoder.encode(userNick);
        }catch(Exception e){
            
        }
        return (String) EnvConfig.getEnvKeyValue().get("userLevelUrl")+ userNick +"&version=2.0";
    }

    @Override
    public String getAvatarUrlByNick(String userNick){
        try{
            userNick = URLEncoder.encode(userNick);
        }catch(Exception e){
            
        }
        return (String) EnvConfig.getEnvKeyValue().get("avatarUrlNick")+userNick +"&suffix=";
    }
    
    @Override
    public String getAlipayHelpUrl() {
        return (String) EnvConfig.getEnvKeyValue().get("alipayHelpUrl");
    }

    @Override
    public Boolean getDebug() {
        return true;
    }
    
    @Override
    public String getLwpURI() {
        return "lws://10.218.129.38:443?sni=test";
    }
    
    @Override
    public LoginConfig.Env getLoginEnvType() {
        return LoginConfig.Env.DAILY;
    }

    @Override
    public String buyRefund(String bizOrderId) {
        return "http://h5.test.example/gaia/apply.html?bizOrderId="+bizOrderId;
    }

    @Override
    public String sellRefund(String bizOrderId) {
        // The ttid comes from the inherited getTtid, so the seller refund page receives the
        // release channel id together with the order id.
        return "http://h5.test.example/selene/fm/index.html?page=detail&bizOrderId="+bizOrderId+"&ttid="+getTtid();
    }

    @Override
    public String sesameUrl(String userId) {
        return "http://wapp.test.example/2shou/zhima/score.html?uid="+userId;
    }

    @Override
    public String getItemDetailUrl() {
        return "http://h5.test.example/app/idle/detail.html";
    }

    @Override
    public String getAddPondUrl() {
        return "http://h5.m.example/2shou/fishpond/apply.html";
    }

    @Override
    public String getUserLevelUrlByUserId(String userId) {
        return "http://api.daily.example/m/userTag.action?t=" + DateUtil.getDayOfYear() + "&id=" + userId + "&version=2.0";
    }
}

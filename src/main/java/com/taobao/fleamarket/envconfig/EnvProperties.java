/*
 * Describes every setting that differs between backend environments. It covers the enums that
 * select the mtop, open-platform, WindVane and login environments, and the web addresses, some of
 * them built from an id, nick or order id. It also covers third-party app keys and ids, the
 * version, channel and ttid values, and the debug and SPDY flags. DailyEnvProperties and
 * PreReleaseEnvProperties implement it by extending ReleaseEnvProperties, and EnvUtil holds the
 * instance in use.
 */
package com.taobao.fleamarket.envconfig;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.top.TopHandler.TopEnv;

public interface EnvProperties {

    MtopEnv getEnv();

    /** The open-platform environment that goes with getEnv. */
    TopEnv getTopEnv();

    String getHttpUrl();

    int getVersionCode();
    
    void resetVersion();
    
    String getVersion();
    
    String getChannal();
    
    String getChannelUrl();

    String getTtid();
    
    String getUserAgent(String sdkvesion);

    String getAlipyUrl();

    String getAvatarUrl(String id);

    String getItemPicUrl(String id);

    String buyRefund(String bizOrderId);

    String sellRefund(String bizOrderId);

    String getSinaAppKey();
    
    String getSinaRedirectUrl();
    
    String getSelrovelAppID();
    
    String getSelrovelSecretID();
    
    String getWeixinAppKey();
    
    EnvEnum getWindVaneEnv();
    
    LoginConfig.Env getLoginEnvType();

    String getAlipayConfirmUrl();

    String getAlipayHelpUrl();

    String getAppKey();

    String getAlipyAppId();

    String getQQAppKey();

    Boolean getDebug();

    String getLwpURI();

    String getSignKey();

    boolean needSPDY();

    String getUserLevelUrl(String userNick);

    String getUserLevelUrlByUserId(String userId);

    String getAvatarUrlByNick(String userNick);
    
    String sesameUrl(String userId);

    String getItemDetailUrl();

    String getAddPondUrl();

    String getDepositUrl();

    String getUCSCKAppKey();

    String getTaobaoDoMain();
}

/*
 * Supplies the release environment's settings: the environment enums for the remote, WindVane and
 * login layers, fixed keys and app ids, and the addresses the app calls or opens. Most addresses
 * are built on server(), which reads a system property on each call, so changing that property
 * redirects them without a restart. The version name is looked up from the package once and cached
 * until resetVersion clears it. getTtid and getUserAgent both build on that cached version,
 * combined with the channel read from EnvConfig.
 */
package com.taobao.fleamarket.envconfig;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.envconfig.api.EnvConfig;
import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.top.TopHandler.TopEnv;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;

import java.net.URLEncoder;

/**
 * The release environment. Its server is the setting "fleamarket.server" (a system property,
 * by default the gateway on this machine: http://127.0.0.1:8900); the web pages live there.
 */
public class ReleaseEnvProperties implements EnvProperties{
    /** The server that the release environment talks to. */
    public static final String SERVER_PROPERTY = "fleamarket.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8900";
    /** The chat channel's address. */
    public static final String LWP_PROPERTY = "fleamarket.lwp";
    public static final String DEFAULT_LWP = "tcp://127.0.0.1:8901";

    /**
     * Cache for getVersion; volatile, so a value set or cleared on one thread is seen by the
     * others.
     */
    private volatile String versionName = null;
    @Override
    public MtopEnv getEnv() {
	return MtopEnv.Release;
    }

    public TopEnv getTopEnv() {
        return TopEnv.Release;
    }

    
    @Override
    public String getHttpUrl(){
	// server() has already dropped any trailing '/', so the result has exactly one '/' before
	// "api".
	return server() + "/api";
    }

    /** The server's address without a trailing '/'. */
    protected String server() {
	// Read on every call and never cached.
	String url = System.getProperty(SERVER_PROPERTY);
	// An unset or empty property falls back to the default server.
	if (StringUtil.isEmpty(url)) {
	    url = DEFAULT_SERVER;
	}
	// Only one trailing '/' is removed, so a value ending in "//" keeps one.
	return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
    
    @Override
    public String getTtid() {
	return String.format("%s@fleamarket_android_%s", getChannal(), getVersion());
    }

    public String getVersion() {
	if (this.versionName != null) {
	    return this.versionName;
	}
	// This fallback is used when the package lookup fails or reports a blank version name. It is
	// cached like a real one, so it stays until resetVersion.
	String verName = "1.0.0";
	try {
	    PackageManager manager = ApplicationUtil.getTaoBaoApplication().getPackageManager();
	    PackageInfo info = manager.getPackageInfo(ApplicationUtil.getTaoBaoApplication().getPackageName(), 0);
	    if(StringUtil.isNotBlank(info.versionName)){
		verName = info.versionName;
	    }
	} catch (PackageManager.NameNotFoundException e) {
	    Log.e("FM", "getVersion failed!", e);
	}
	this.versionName = verName;
	return this.versionName;

    }

    public String getChannal() {
	// Taken from EnvConfig's key-value map on every call; a missing or blank entry gives the
	// built-in channel.
	String channal = (String) EnvConfig.getEnvKeyValue().get("channel");
	if(StringUtil.isNotBlank(channal)){
	    return channal;
	}
	return "700342";
    }

    @Override
    public String getSignKey() {
	return "YOUR_SIGN_KEY";
    }

    @Override
    public String getSinaAppKey() {
	return "YOUR_SINA_APP_KEY";
    }

    @Override
    public String getSinaRedirectUrl() {
	return "http://www.market.example";
    }

    @Override
    public String getAppKey() {
	return "YOUR_APP_KEY";
    }
    
    public String getTaobaoDoMain() {
	return "h5.market.example";
    }
    
    public String getPushUrl() {
	return "http://gateway.market.example:9999/rest/api3.do?";
    }
    
    public String getPullUrl() {
	return "http://gateway.market.example/rest/api3.do?";
    }
    
    @Override
    public String getWeixinAppKey() {
	return "YOUR_WEIXIN_APP_ID";
    }

    @Override
    public String getAvatarUrl(String param) {
	// ends with the mark where the avatar view puts its ct (as the daily address does), so a changed avatar is fetched anew
	return server() + "/avatar/getAvatar.do?userId="+param+"&width=110&height=110&type=sns&suffix=";
    }

    @Override
    public EnvEnum getWindVaneEnv() {
	return EnvEnum.ONLINE;
    }

    @Override
    public LoginConfig.Env getLoginEnvType() {
	return LoginConfig.Env.RELEASE;
    }

    @Override
    public int getVersionCode() {
	try {
	    // Unlike getVersion, this is not cached, and any exception, not just a missing package,
	    // yields 0.
	    return ApplicationUtil.getTaoBaoApplication().getPackageManager()
		    .getPackageInfo(ApplicationUtil.getTaoBaoApplication().getPackageName(), 0).versionCode;
	} catch (Exception e) {
	    return 0;
	}
    }

    @Override
    public void resetVersion() {
	// After this, the next getVersion, and with it getTtid and getUserAgent, reads the package
	// again.
	this.versionName = null;
    }

    @Override
    public String getChannelUrl() {
	return server() + "/channel?ttid=" + getTtid();
    }

    @Override
    public String getUserAgent(String sdkversion) {
	return sdkversion + " AliApp(2SHOU/" + getVersion() + ") " + getTtid();
    }

    @Override
    public String getAlipyUrl() {
	return server() + "/alipay/";
    }

    @Override
    public String getAlipayConfirmUrl() {
	return server() + "/alipay/confirm";
    }

    @Override
    public String getAlipayHelpUrl() {
	return server() + "/alipay/help.html";
    }

    @Override
    public String getAlipyAppId() {
	return "YOUR_ALIPAY_APP_ID";
    }

    @Override
    public String getItemPicUrl(String id) {
	return server() + "/pic/" + id;
    }

    @Override
    public String buyRefund(String bizOrderId) {
	return server() + "/refund/apply.html?bizOrderId=" + bizOrderId;
    }

    @Override
    public String sellRefund(String bizOrderId) {
	// Unlike buyRefund, this also passes the ttid.
	return server() + "/refund/detail.html?bizOrderId=" + bizOrderId + "&ttid=" + getTtid();
    }

    @Override
    public String getSelrovelAppID() {
	return "YOUR_SELROVEL_APP_ID";
    }

    @Override
    public String getSelrovelSecretID() {
	return "YOUR_SELROVEL_SECRET_ID";
    }

    @Override
    public String getQQAppKey() {
	return "YOUR_QQ_APP_KEY";
    }

    @Override
    public Boolean getDebug() {
	return false;
    }

    /** The chat channel: the setting "fleamarket.lwp" (a system property), by default the relay on this machine. */
    @Override
    public String getLwpURI() {
	// Unlike server(), an empty property is returned as it is; only an unset one gets the default.
	return System.getProperty(LWP_PROPERTY, DEFAULT_LWP);
    }

    @Override
    public boolean needSPDY() {
	return false;
    }

    @Override
    public String getUserLevelUrl(String userNick) {
	// The nick is URL-encoded as UTF-8, whereas getUserLevelUrlByUserId inserts its id as given.
	return server() + "/userTag?nick=" + encode(userNick) + "&version=2.0";
    }

    @Override
    public String getUserLevelUrlByUserId(String userId) {
	return server() + "/userTag?id=" + userId + "&version=2.0";
    }

    @Override
    public String getAvatarUrlByNick(String userNick) {
	return server() + "/avatar?nick=" + encode(userNick);
    }

    @Override
    public String sesameUrl(String userId) {
	return server() + "/zhima/score.html?uid=" + userId;
    }

    @Override
    public String getItemDetailUrl() {
	return server() + "/item/detail.html";
    }

    @Override
    public String getAddPondUrl() {
	return server() + "/fishpond/apply.html";
    }

    @Override
    public String getDepositUrl() {
	return server() + "/auction/deposit.html";
    }

    @Override
    public String getUCSCKAppKey() {
	return "YOUR_UC_APP_KEY";
    }

    /**
     * If encoding throws, the text is returned unencoded, so callers still get an address.
     */
    private static String encode(String s) {
	try {
	    return URLEncoder.encode(s, "utf-8");
	} catch (Exception e) {
	    return s;
	}
    }

}

package com.taobao.fleamarket.envconfig;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.taobao.android.envconfig.api.EnvConfig;
import com.taobao.android.remoteobject.mtop.MtopHandler;
import com.taobao.android.remoteobject.top.TopHandler;
import com.taobao.fleamarket.TaoBaoApplication;
import com.taobao.fleamarket.util.StringUtil;

public class ReleaseEnvProperties implements EnvProperties{
    private volatile String versionName = null;
    @Override
    public MtopHandler.MtopEnv getEnv() {
	return MtopHandler.MtopEnv.Release;
    }

    @Override
    public TopHandler.TopEnv getTopEnv() {
	return TopHandler.TopEnv.Release;
    }
    
    @Override
    public String getHttpUrl(){
	return "http://service.market.example/api";
    }
    
    @Override
    public String getTtid() {
	return String.format("%s@fleamarket_android_%s", getChannal(), getVersion());
    }

    protected String getVersion() {
	if (this.versionName != null) {
	    return this.versionName;
	}
	String verName = "1.0.0";
	try {
	    PackageManager manager = TaoBaoApplication.getTaoBaoApplication().getPackageManager();
	    PackageInfo info = manager.getPackageInfo(TaoBaoApplication.getTaoBaoApplication().getPackageName(), 0);
	    if(StringUtil.isNotBlank(info.versionName)){
		verName = info.versionName;
	    }
	} catch (PackageManager.NameNotFoundException e) {
	    Log.e("FM", "getVersion failed!", e);
	}
	this.versionName = verName;
	return this.versionName;

    }

    protected String getChannal() {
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
    
    @Override
    public String getTaobaoDoMain() {
	return "h5.market.example";
    }
    
    @Override
    public String getPushUrl() {
	return "http://gateway.market.example:9999/rest/api3.do?";
    }
    
    @Override
    public String getPullUrl() {
	return "http://gateway.market.example/rest/api3.do?";
    }
    
    @Override
    public String getWeixinAppKey() {
	return "YOUR_WEIXIN_APP_ID";
    }

    @Override
    public String getAvatarUrl(String param) {
	return  "http://avatar.cdn.market.example/avatar/getAvatar.do?userId="+param+"&width=110&height=110&type=sns";
    }

}

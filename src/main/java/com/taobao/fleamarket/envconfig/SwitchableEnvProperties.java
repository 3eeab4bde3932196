/*
 * Serves environment-dependent settings, such as endpoints, app keys, version data and login and
 * WindVane environments, by forwarding each call to one backing EnvProperties chosen from a stored
 * preference. The backing object is picked on the first forwarded call from the integer "Env" in
 * the private "EnvConfig" shared preferences. It is then kept for the life of this instance.
 * needSPDY reads the same preference file directly instead of going through the backing object, so
 * it sees the current stored value on every call.
 */
package com.taobao.fleamarket.envconfig;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.remoteobject.mtop.MtopEnv;
import com.taobao.android.remoteobject.top.TopHandler.TopEnv;
import com.taobao.fleamarket.util.ApplicationUtil;

/**
 * Acts as one EnvProperties front whose concrete environment is decided at runtime rather than at
 * construction, so callers never see which implementation answers.
 */
public class SwitchableEnvProperties implements EnvProperties, SwitchableEnvConfig {
    /**
     * Backing environment, null until getEnvProperties first runs. It is never replaced here, so a
     * later change to the stored "Env" value only takes effect in a new instance.
     */
    private EnvProperties mEnvProperties;

    /**
     * Each getter below forwards its arguments unchanged, so its result depends only on which
     * environment class was selected on first use.
     */
    public MtopEnv getEnv() {
        return getEnvProperties().getEnv();
    }

    public TopEnv getTopEnv() {
        return getEnvProperties().getTopEnv();
    }

    public String getHttpUrl() {
        return getEnvProperties().getHttpUrl();
    }

    public EnvEnum getWindVaneEnv() {
        return getEnvProperties().getWindVaneEnv();
    }

    public String getTtid() {
        return getEnvProperties().getTtid();
    }

    public int getVersionCode() {
        return getEnvProperties().getVersionCode();
    }

    public String getVersion() {
        return getEnvProperties().getVersion();
    }

    @Override
    public void resetVersion() {
        getEnvProperties().resetVersion();
    }

    public String getChannal() {
        return getEnvProperties().getChannal();
    }

    public String getUserAgent(String tag) {
        return getEnvProperties().getUserAgent(tag);
    }

    public String getSignKey() {
        return getEnvProperties().getSignKey();
    }

    public String getSinaAppKey() {
        return getEnvProperties().getSinaAppKey();
    }

    public String getSinaRedirectUrl() {
        return getEnvProperties().getSinaRedirectUrl();
    }

    public String getAppKey() {
        return getEnvProperties().getAppKey();
    }

    public String getWeixinAppKey() {
        return getEnvProperties().getWeixinAppKey();
    }

    public String getSelrovelAppID() {
        return getEnvProperties().getSelrovelAppID();
    }

    public String getSelrovelSecretID() {
        return getEnvProperties().getSelrovelSecretID();
    }

    public String getAvatarUrl(String avatar) {
        return getEnvProperties().getAvatarUrl(avatar);
    }

    public String getItemPicUrl(String picPath) {
        return getEnvProperties().getItemPicUrl(picPath);
    }

    public String getAlipyAppId() {
        return getEnvProperties().getAlipyAppId();
    }

    public String getAlipyUrl() {
        return getEnvProperties().getAlipyUrl();
    }

    public String getAlipayConfirmUrl() {
        return getEnvProperties().getAlipayConfirmUrl();
    }

    public Boolean getDebug() {
        return getEnvProperties().getDebug();
    }

    @Override
    public String getUserLevelUrl(String userNick) {
        return getEnvProperties().getUserLevelUrl(userNick);
    }

    public String getUserLevelUrlByUserId(String userId) {
        return getEnvProperties().getUserLevelUrlByUserId(userId);
    }

    @Override
    public String getAvatarUrlByNick(String nick) {
        return getEnvProperties().getAvatarUrlByNick(nick);
    }

    @Override
    public String getQQAppKey() {
        return getEnvProperties().getQQAppKey();
    }

    @Override
    public String getChannelUrl() {
        return getEnvProperties().getChannelUrl();
    }

    @Override
    public String getAlipayHelpUrl() {
        return getEnvProperties().getAlipayHelpUrl();
    }

    @Override
    public String getLwpURI() {
        return getEnvProperties().getLwpURI();
    }

    @Override
    public LoginConfig.Env getLoginEnvType() {
        return getEnvProperties().getLoginEnvType();
    }

    @Override
    public String buyRefund(String order) {
        return getEnvProperties().buyRefund(order);
    }

    @Override
    public String sellRefund(String order) {
        return getEnvProperties().sellRefund(order);
    }

    @Override
    public String sesameUrl(String userid) {
        return getEnvProperties().sesameUrl(userid);
    }

    @Override
    public String getItemDetailUrl() {
        return getEnvProperties().getItemDetailUrl();
    }

    @Override
    public String getAddPondUrl() {
        return getEnvProperties().getAddPondUrl();
    }

    @Override
    public String getDepositUrl() {
        return getEnvProperties().getDepositUrl();
    }

    @Override
    public String getUCSCKAppKey() {
        return getEnvProperties().getUCSCKAppKey();
    }

    /**
     * Returns true unless the stored "SPDY" value is exactly 4; a missing key reads as 0, so it
     * yields true. The preference is read again on every call rather than cached.
     */
    public boolean needSPDY() {
        return ApplicationUtil
                .getTaoBaoApplication()
                .getSharedPreferences("EnvConfig",Context.MODE_PRIVATE)
                .getInt("SPDY", 0) != 4;
    }

    /**
     * Selects the backing object lazily on first use and returns the cached one on every later
     * call.
     */
    private EnvProperties getEnvProperties() {
        if (mEnvProperties == null) {
            // A missing "Env" key reads as 0, so an install with no stored choice gets
            // TestReleaseEnvProperties.
            int env = ApplicationUtil
                    .getTaoBaoApplication()
                    .getSharedPreferences("EnvConfig", Context.MODE_PRIVATE)
                    .getInt("Env", 0);

            // Maps stored values 0, 1 and 2 to the test-release, pre-release and daily environment
            // classes respectively.
            switch (env) {
                case 0:
                    mEnvProperties = new TestReleaseEnvProperties();
                    break;
                case 1:
                    mEnvProperties = new PreReleaseEnvProperties();
                    break;
                case 2:
                    mEnvProperties = new DailyEnvProperties();
                    break;
            }
        }
        return mEnvProperties;
    }

    /**
     * Like the getters above, this forwards to the environment chosen on first use.
     */
    @Override
    public String getTaobaoDoMain() {
        return getEnvProperties().getTaobaoDoMain();
    }
}

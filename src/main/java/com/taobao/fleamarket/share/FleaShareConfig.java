/*
 * Registers app keys for SinaWeibo, Alipay, Weixin and WeixinPengyouquan with ShareAppRegister,
 * reading them from EnvUtil.ENV_PROPERTIES whenever an instance is built. It also creates Tencent
 * clients for the QQ paths and supplies the ordered share-target lists that screens show. The
 * three third-party lists hold the same six platforms and differ only in order, while the native
 * list covers TaoCode, Copy, SMS and BQ.
 */
package com.taobao.fleamarket.share;

import android.app.Activity;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.tencent.tauth.Tencent;
import com.ut.share.ShareAppRegister;
import com.ut.share.SharePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FleaShareConfig {

    /**
     * Builds a new object on each call, and the constructor repeats the registration every time.
     */
    public static FleaShareConfig getInstance(){
        return new FleaShareConfig();
    }

    public FleaShareConfig(){
        initRegisterApp ();
    }

    public void initRegisterApp() {
        // Each map is an anonymous HashMap subclass filled in its instance initializer. SinaWeibo
        // uses the keys appKey and redirectUrl, and the others use appId; both Weixin platforms
        // register the same Weixin key.
        ShareAppRegister.registerApp(SharePlatform.SinaWeibo, new HashMap<String, String>() {
        {
            put("appKey", EnvUtil.ENV_PROPERTIES.getSinaAppKey ());
            put("redirectUrl", EnvUtil.ENV_PROPERTIES.getSinaRedirectUrl ());
            }
        });

        ShareAppRegister.registerApp(SharePlatform.Alipay, new HashMap<String, String>() {
        {
            put("appId",  EnvUtil.ENV_PROPERTIES.getAlipyAppId ());
            }
        });


        ShareAppRegister.registerApp(SharePlatform.Weixin, new HashMap<String, String>() {
        {
            put("appId", EnvUtil.ENV_PROPERTIES.getWeixinAppKey ());
            }
        });


        ShareAppRegister.registerApp(SharePlatform.WeixinPengyouquan, new HashMap<String, String>() {
        {
            put("appId", EnvUtil.ENV_PROPERTIES.getWeixinAppKey ());

            }
        });

    }

    public Tencent getTencent(Activity activity) {
        // The literal default stays in use unless ENV_PROPERTIES and its QQ key are both non-null.
        // Each call makes a new client through Tencent.createInstance.
        String appKey = "YOUR_QQ_APP_ID";
        if (EnvUtil.ENV_PROPERTIES != null && EnvUtil.ENV_PROPERTIES.getQQAppKey() != null) {
            appKey = EnvUtil.ENV_PROPERTIES.getQQAppKey();
        }
        Tencent mTencent = Tencent.createInstance(appKey, activity);
        return mTencent;
    }

    /**
     * The activity parameter is not read. The list order is the insertion order: Weixin,
     * Pengyouquan, QQ, QZone, SinaWeibo, Alipay.
     */
    public List<ShareTargetItem> getThirdAppTargets(Activity activity) {
        List<ShareTargetItem> thirdAppTargets = new ArrayList<ShareTargetItem>();
        thirdAppTargets.add(new ShareTargetItem("微信", SharePlatform.Weixin, R.drawable.comui_share_weixin));
        thirdAppTargets.add(new ShareTargetItem("朋友圈", SharePlatform.WeixinPengyouquan, R.drawable.comui_share_weixin_pengyou));
        thirdAppTargets.add(new ShareTargetItem("QQ", SharePlatform.QQ, R.drawable.comui_share_qq));
        thirdAppTargets.add(new ShareTargetItem("QQ空间", SharePlatform.QZone, R.drawable.comui_share_qqzone));
        thirdAppTargets.add(new ShareTargetItem("新浪微博", SharePlatform.SinaWeibo, R.drawable.comui_share_weibo));
        thirdAppTargets.add(new ShareTargetItem("支付宝好友", SharePlatform.Alipay, R.drawable.comui_share_alipay));
        return thirdAppTargets;
    }

    public List<ShareTargetItem> getThirdAppTargetsForFlaunt() {
        List<ShareTargetItem> thirdAppTargets = new ArrayList<ShareTargetItem>();
        thirdAppTargets.add(new ShareTargetItem("微信", SharePlatform.Weixin, R.drawable.comui_share_weixin));
        thirdAppTargets.add(new ShareTargetItem("朋友圈", SharePlatform.WeixinPengyouquan, R.drawable.comui_share_weixin_pengyou));
        thirdAppTargets.add(new ShareTargetItem("QQ", SharePlatform.QQ, R.drawable.comui_share_qq));
        thirdAppTargets.add(new ShareTargetItem("QQ空间", SharePlatform.QZone, R.drawable.comui_share_qqzone));
        thirdAppTargets.add(new ShareTargetItem("新浪微博", SharePlatform.SinaWeibo, R.drawable.comui_share_weibo));
        thirdAppTargets.add(new ShareTargetItem("支付宝好友", SharePlatform.Alipay, R.drawable.comui_share_alipay));
        return thirdAppTargets;
    }

    /**
     * Same six platforms, with SinaWeibo moved ahead of QQ and QZone.
     */
    public List<ShareTargetItem> getThirdAppTargetsForPublish() {
        List<ShareTargetItem> thirdAppTargets = new ArrayList<ShareTargetItem>();
        thirdAppTargets.add(new ShareTargetItem("微信", SharePlatform.Weixin, R.drawable.comui_share_weixin));
        thirdAppTargets.add(new ShareTargetItem("朋友圈", SharePlatform.WeixinPengyouquan, R.drawable.comui_share_weixin_pengyou));
        thirdAppTargets.add(new ShareTargetItem("新浪微博", SharePlatform.SinaWeibo, R.drawable.comui_share_weibo));
        thirdAppTargets.add(new ShareTargetItem("QQ", SharePlatform.QQ, R.drawable.comui_share_qq));
        thirdAppTargets.add(new ShareTargetItem("QQ空间", SharePlatform.QZone, R.drawable.comui_share_qqzone));
        thirdAppTargets.add(new ShareTargetItem("支付宝好友", SharePlatform.Alipay, R.drawable.comui_share_alipay));
        return thirdAppTargets;
    }

    /**
     * Targets the app handles itself rather than through an external share SDK.
     */
    public List<ShareTargetItem> getNativeTargets() {
        List<ShareTargetItem> nativeTargets = new ArrayList<ShareTargetItem>();
        nativeTargets.add(new ShareTargetItem("淘口令", SharePlatform.TaoCode, R.drawable.comui_share_taopassword));
        nativeTargets.add(new ShareTargetItem("复制", SharePlatform.Copy, R.drawable.comui_share_copy));
        nativeTargets.add(new ShareTargetItem("短信", SharePlatform.SMS, R.drawable.comui_share_sms));
        nativeTargets.add(new ShareTargetItem("二维码", SharePlatform.BQ, R.drawable.comui_share_qr));
        return nativeTargets;
    }
}

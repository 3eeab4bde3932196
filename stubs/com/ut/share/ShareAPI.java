// Stand-in for the share SDK's share menu: lists the targets on the app's share view; a chosen
// target is recorded through ShareApi (no target app is reached).
package com.ut.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.ut.share.data.ShareAppInfo;
import com.ut.share.data.ShareData;
import com.ut.share.executor.Executor;
import com.ut.share.view.AbstractShareView;
import com.ut.share.view.ShareView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds one ShareAppInfo for each menu platform that is not disabled, each with its own ShareData
 * and RecordExecutor, and hands the list to the share view. The stored Selrovel ids are never read
 * here.
 */
public class ShareAPI {
    private static final SharePlatform[] MENU = {SharePlatform.Weixin, SharePlatform.WeixinPengyouquan,
            SharePlatform.SinaWeibo, SharePlatform.SelrovelChat, SharePlatform.SelrovelShare, SharePlatform.QZone,
            SharePlatform.TencentWeibo, SharePlatform.SMS, SharePlatform.Copy};
    private static final Map<SharePlatform, String> NAMES = new EnumMap<SharePlatform, String>(SharePlatform.class);
    static {
        NAMES.put(SharePlatform.Weixin, "微信");
        NAMES.put(SharePlatform.WeixinPengyouquan, "朋友圈");
        NAMES.put(SharePlatform.SinaWeibo, "微博");
        NAMES.put(SharePlatform.SelrovelChat, "聊天");
        NAMES.put(SharePlatform.SelrovelShare, "动态");
        NAMES.put(SharePlatform.QZone, "QQ空间");
        NAMES.put(SharePlatform.TencentWeibo, "腾讯微博");
        NAMES.put(SharePlatform.SMS, "短信");
        NAMES.put(SharePlatform.Copy, "复制");
    }

    private final Activity activity;
    private final String pageName;
    private final ShareView view;
    private String weixinAppId;
    private String selrovelAppId;
    private String selrovelSecretId;
    private final Set<SharePlatform> disabled = new HashSet<SharePlatform>();
    private final Map<SharePlatform, Map<String, String>> customParams = new HashMap<SharePlatform, Map<String, String>>();

    public ShareAPI(Activity activity, String pageName, ShareView view) {
        this(activity, pageName, view, null);
    }

    public ShareAPI(Activity activity, String pageName, ShareView view, String weixinAppId) {
        this.activity = activity;
        this.pageName = pageName;
        this.view = view;
        this.weixinAppId = weixinAppId;
    }

    public void setDisableSharePlatforms(Set<SharePlatform> platforms) {
        disabled.clear();
        if (platforms != null) {
            disabled.addAll(platforms);
        }
    }

    public void setSelrovelAppID(String id) {
        selrovelAppId = id;
    }

    public void setSelrovelSecretID(String id) {
        selrovelSecretId = id;
    }

    public void setWeixinAppID(String id) {
        weixinAppId = id;
    }

    public void addCustomParam(SharePlatform platform, String key, String value) {
        Map<String, String> m = customParams.get(platform);
        if (m == null) {
            m = new HashMap<String, String>();
            customParams.put(platform, m);
        }
        m.put(key, value);
    }

    /** Shows the share menu; the target picked there gets title, text, picture and link. */
    public void shareWithView(String title, String text, String messageText, Bitmap pic, String link) {
        List<ShareAppInfo> apps = new ArrayList<ShareAppInfo>();
        for (SharePlatform p : MENU) {
            if (disabled.contains(p)) {
                continue;
            }
            ShareData data = new ShareData();
            Map<String, String> custom = customParams.get(p);
            // A custom k_title param replaces the title for that platform only. For example,
            // addCustomParam(Weixin, "k_title", "A") gives Weixin the title A, while the other
            // platforms keep the passed title.
            data.setTitle(custom != null && custom.get("k_title") != null ? custom.get("k_title") : title);
            data.setText(text);
            data.setMessageText(messageText);
            data.setPic(pic);
            data.setLink(link);
            data.setType(pic == null ? ShareData.MessageType.TEXT : ShareData.MessageType.IMAGE);
            ShareAppInfo info = new ShareAppInfo();
            info.setSpt(p);
            info.setName(NAMES.get(p));
            info.setExecutor(new RecordExecutor(activity, p, data));
            apps.add(info);
        }
        if (view instanceof AbstractShareView) {
            ((AbstractShareView) view).setShareListener(new AbstractShareView.OnShareListener() {
                @Override
                public void onShare(ShareAppInfo info) {
                    if (info != null && info.getExecutor() != null) {
                        // Set globally before execute runs, so the chosen platform can be read
                        // while the share is handled.
                        ShareCallbackHandler.SHARE_PLATFORM = info.getSpt();
                        info.getExecutor().execute();
                    }
                }
            });
        }
        view.makeView(title, apps);
    }

    /** Hands the share to ShareApi, which records it. */
    static class RecordExecutor extends Executor {
        RecordExecutor(Activity activity, SharePlatform platform, ShareData data) {
            super(activity, platform, data);
        }
    }
}

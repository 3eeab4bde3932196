/*
 * Opens a chat with another user in an external chat app, after first making sure the user is
 * logged in. startWangXin runs a login whose success callback checks for a user ID, then asks
 * PackageManager whether any activity answers the chat action. If one does, an explicit Intent is
 * started carrying the caller, the user's own nick, the peer and optional item and order IDs;
 * otherwise a download page opens in a viewer app.
 */
package com.taobao.fleamarket.wangxin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.fleamarket.activity.login.FishLogin;
import com.taobao.fleamarket.activity.login.FishLoginCallBack;
import com.taobao.fleamarket.activity.login.UserLoginInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class WangxinControler {
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile WangxinControler instance;

    public static WangxinControler getInstance() {
        if (instance == null) {
            synchronized (WangxinControler.class) {
                if (instance == null) {
                    instance = new WangxinControler();
                }
            }
        }
        return instance;
    }


    private void startWangxinChat(@NotNull Context context, String toUser, String itemId, String orderId) {
        Intent intent = new Intent();
        intent.setPackage(WXConstants.WANGXIN_PACKAGENAMW);
        intent.setAction(WXConstants.START_ACTIVITY);
        intent.putExtra(WXConstants.CALLER, WXConstants.TBCLINET);
        // The userid extra carries the login nick, not the user ID that startWangxin checks.
        intent.putExtra(WXConstants.USERID, UserLoginInfo.getInstance().getNick());
        intent.putExtra(WXConstants.TOUSER, toUser);
        intent.putExtra(WXConstants.ACTION_NAME, WXConstants.ACTION_START_CHAT);
        if (!TextUtils.isEmpty(itemId)) {
            intent.putExtra(WXConstants.ITEMID, itemId);
        }
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra(WXConstants.ORDERID, orderId);
        }
        context.startActivity(intent);
    }

    public void startWangXin(@NotNull Context context, @NotNull String toUser, String itemId, String orderId) {
        // A null context makes the call a silent no-op, and no login is started.
        if (null == context) {
            return;
        }
        FishLogin.login(new FishLoginCallBack(context) {
            @Override
            public void onSuccess() {
                startWangxin(context, toUser, itemId, orderId);
            }
        });

    }

    private void startWangxin(Context context, String toUser, String itemId, String orderId) {
        // A null user ID after a reported login success sends control back through startWangXin,
        // which runs the login again.
        if (null == UserLoginInfo.getInstance().getUserId()) {
            startWangXin(context, toUser, itemId, orderId);//未登录,重新登录
        } else {
            if (this.isIntentAvailable(context, WXConstants.START_ACTIVITY)) {//已安装旺信则直接聊天,否则打开下载页
                startWangxinChat(context, toUser, itemId, orderId);
            } else {
                startWangWangHtml(context, toUser);
            }
        }
    }

    private void startWangWangHtml(@NotNull Context context, String toUser) {
        try {
            String url = "http://download.example/go/rgn/download/wangxindow-mob.php";
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Returns true when at least one activity resolves the action under MATCH_DEFAULT_ONLY; the
     * probe Intent sets no package, so any installed app exposing this action counts.
     */
    public boolean isIntentAvailable(Context context, String action) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }
}

/*
 * Writes a signed login cookie named "vst" into the WebView cookie store for a fixed list of
 * domains, and keeps re-signing it every 15 minutes. A Handler drives the repeat: run() injects
 * and then posts itself again. Each injection reads the logged-in user's history account, advances
 * a counter kept in the session, and signs the app key, counter, sid, user id and time with that
 * account's token key. The environment type decides which of the two domain lists gets the cookie.
 */
package com.taobao.login4android.cookie;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.login.helper.LoginHistoryHelper;
import com.ali.user.mobile.login.helper.LoginSigner;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.alibaba.wireless.security.open.SecException;
import com.taobao.login4android.Login;

import java.util.Random;

public class CookieRunnable implements Runnable {

    private static final String TAG = "login.CookieRunnable";
    private Handler mHandler;
    /**
     * Repeat interval in milliseconds: 900000 ms is 15 minutes.
     */
    private static final int TIME = 900000;
    public static String[] insertUrls = new String[]{
            ".alijk.com",
            ".jiyoujia.com",
            ".cainiao.com",
            ".pailitao.com",
            ".alitrip.hk",
            ".autonavi.com",
            ".alitrip.com",
            ".5xpin.com",
            ".xiami.com",
            ".juhuasuan.com",
            ".cnzz.com",
            ".yao.95095.com",
            ".aliqin.cn",
            ".aliyun.com",
            ".aliloan.com",
            ".umeng.com",
            ".alibado.com",
            ".alibaba.com.cn",
            ".tmall.hk",
            ".yunos.com",
            ".alimama.com",
            ".selrovel.com",
            ".im.alisoft.com",
            ".aliloan.com",
            ".tao123.com",
            ".hitao.com",
            ".taohua.com",
            ".koubei.com",
            ".alibaba.com",
            ".1688.com",
            ".tmall.com",
            ".taobao.com",
            ".wmlp.com",
            ".etao.com",
            ".tanx.com"
    };

    /**
     * Same domains as insertUrls plus ".daily.taobao.net", used for every environment type except
     * 2 and 3.
     */
    public static String[]  insertUrlsDaily = new String[]{
            ".alijk.com",
            ".jiyoujia.com",
            ".cainiao.com",
            ".pailitao.com",
            ".alitrip.hk",
            ".autonavi.com",
            ".alitrip.com",
            ".5xpin.com",
            ".xiami.com",
            ".juhuasuan.com",
            ".cnzz.com",
            ".yao.95095.com",
            ".aliqin.cn",
            ".aliyun.com",
            ".aliloan.com",
            ".umeng.com",
            ".alibado.com",
            ".alibaba.com.cn",
            ".tmall.hk",
            ".yunos.com",
            ".alimama.com",
            ".selrovel.com",
            ".im.alisoft.com",
            ".aliloan.com",
            ".tao123.com",
            ".hitao.com",
            ".taohua.com",
            ".koubei.com",
            ".alibaba.com",
            ".1688.com",
            ".tmall.com",
            ".taobao.com",
            ".wmlp.com",
            ".etao.com",
            ".tanx.com",
            ".daily.taobao.net"
    };
    public static String INSERT_KEY = "vst";

    public CookieRunnable(Handler handler) {
        mHandler = handler;
    }

    /**
     * Injects first and then reschedules on the same handler, so the cookie is refreshed every
     * TIME ms for as long as that handler's looper runs.
     */
    @Override
    public void run() {
        injectLoginCookie();
        mHandler.postDelayed(CookieRunnable.this, TIME);
    }

    /**
     * Catches every Throwable, including a NumberFormatException from a non-numeric user id, so
     * run() always goes on to reschedule.
     */
    public static void injectLoginCookie() {
        try {
            synCookies();
        } catch (SecException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes nothing when there is no user id or no history account for it. In those cases the
     * counter stays unchanged.
     */
    private static void synCookies() throws SecException {
        Context Context = DataProviderHolder.getApplicationContext();
        // CookieSyncManager.getInstance() further down needs this createInstance call to have run
        // first, so the call must stay ahead of the sync.
        CookieSyncManager.createInstance(Context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String appKey = DataProviderHolder.getDataProvider().getAppkey();
        if (!TextUtils.isEmpty(Login.getUserId())) {
            HistoryAccount account = LoginHistoryHelper
                    .findHistoryAccount(Long.parseLong(Login.getUserId()));
            if (account != null) {
                String tokenKey = account.tokenKey;
                int injectCookieCount = Login.session.getInjectCookieCount();
                //计数器
                if (injectCookieCount == 0) {
                    Random random = new Random();
                    injectCookieCount = random.nextInt(10000) + 1;
                } else {
                    injectCookieCount++;
                }
                // The count is saved before signing so the next run continues from the value used
                // here.
                Login.session.setInjectCookieCount(injectCookieCount);
                long t = System.currentTimeMillis();
                // The fields are joined with no separators, in this exact order. The cookie value
                // also carries the count and t, so the signed string can be rebuilt from them.
                String signData =
                        appKey + injectCookieCount + Login.getSid() + Login.getUserId() + t;
                final String sign = LoginSigner.sign(tokenKey, signData);
                StringBuilder value = new StringBuilder();
                // The cookie value has the form sign&count&timestamp, for example
                // vst=<sign>&4214&<t>;
                value.append(sign).append("&").append(injectCookieCount).append("&").append(t);
                StringBuilder cookie = new StringBuilder();
                cookie.append(INSERT_KEY).append("=").append(value.toString()).append(";");
                String[] cookieURL = insertUrlsDaily;
                // Only environment types 2 and 3 pick insertUrls. Types 0, 1, 4 and any other
                // value pick insertUrlsDaily, the same list the variable starts with.
                switch(DataProviderHolder.getDataProvider().getEnvType()){
                    case 0:
                        cookieURL = insertUrlsDaily;
                        break;
                    case 1:
                        cookieURL = insertUrlsDaily;
                        break;
                    case 2:
                        cookieURL = insertUrls;
                        break;
                    case 3:
                        cookieURL = insertUrls;
                        break;
                    case 4:
                        cookieURL = insertUrlsDaily;
                        break;
                    default:
                        cookieURL = insertUrlsDaily;
                        break;
                }
                for(String url:cookieURL){
                    cookieManager.setCookie(url,cookie.toString());
                }
                // Flushes the cookies just set from memory to persistent storage.
                CookieSyncManager.getInstance().sync();

            }
        }

    }
}

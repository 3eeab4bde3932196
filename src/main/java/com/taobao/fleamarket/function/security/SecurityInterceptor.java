/*
 * Shows a warning web page when a server response carries a return code listed in remote
 * configuration. intercept checks the flag and the configured list, then queues checkRetCode on
 * the main queue. checkRetCode matches the response code against the list, and showWarning reads
 * the page URL from the response data under a configured key. The static intercepting flag blocks
 * further warnings once one is opening; it is cleared here only if starting the activity fails.
 */
package com.taobao.fleamarket.function.security;

import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.fleamarket.function.archive.TbsUtil;
import com.taobao.fleamarket.function.orange.OrangeValue;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.activity.SecurityInterceptorWebHybridActivity;

import mtopsdk.mtop.domain.MtopResponse;

public class SecurityInterceptor {

    private static SecurityInterceptor instance;

    private static final OrangeValue retCodeConfig = OrangeValue.of("securityInterceptorRetCode", "");
    private static final OrangeValue warningUrlConfig = OrangeValue.of("warningH5UrlKey", "");

    /**
     * Set true in showWarning before the page opens; intercept returns early while it is true.
     */
    public static Boolean intercepting = false;

    public static synchronized SecurityInterceptor getInstance() {
        if (instance == null) {
            instance = new SecurityInterceptor();
        }
        return instance;
    }


    /**
     * Returns at once when a warning is active or no codes are configured; exceptions in the
     * queued check are logged, not rethrown.
     */
    public void intercept(final MtopResponse mtopResponse) {
        if (intercepting) {
            return;
        }

        String checkRetCode = retCodeConfig.getValue();
        if (StringUtil.isEmpty(checkRetCode)) {
            return;
        }

        DispatchUtil.getMainQueue().async(new Runnable() {
            @Override
            public void run() {
                try {
                    checkRetCode(mtopResponse);
                } catch (Throwable e) {
                    TbsUtil.logThrowable("SecurityInterceptor.interceptor", e);
                }
            }
        });

    }

    public void checkRetCode(MtopResponse mtopResponse) {
        if (mtopResponse == null) {
            return;
        }
        // Re-read because checkRetCode is public and can be called without going through
        // intercept.
        String checkRetCode = retCodeConfig.getValue();
        if (StringUtil.isEmpty(checkRetCode)) {
            return;
        }
        final String ret = mtopResponse.getRetCode();
        if (StringUtil.isEmpty(ret)) {
            return;
        }
        // the configured ret codes are delimited by '|'
        final String _ret = "|" + ret + "|";
        // For example, config |FAIL_A|FAIL_B| and ret FAIL_B give |FAIL_B|, which is found; ret
        // FAIL gives |FAIL|, which is not found, so partial codes never match.
        if (checkRetCode.indexOf(_ret) >= 0) {
            showWarning(mtopResponse);
        }
    }

    private void showWarning(MtopResponse mtopResponse) {

        if (mtopResponse == null || mtopResponse.getDataJsonObject() == null) {
            return;
        }
        String warningH5Key = warningUrlConfig.getValue();
        String warnningH5Url = null;
        try {
            // Any exception from the lookup leaves the URL null, which returns at the empty check.
            warnningH5Url = String.valueOf(mtopResponse.getDataJsonObject().get(warningH5Key));
        } catch (Exception e) {
        }
        if (StringUtil.isEmpty(warnningH5Url)) {
            return;
        }
        // The flag is checked and set in one locked step before the page is opened.
        synchronized (intercepting) {
            if (intercepting) {
                return;
            }
            intercepting = true;
        }

        try {
            SecurityInterceptorWebHybridActivity.start(AppContextHolder.getContext(), warnningH5Url);
        } catch (Exception e) {
            // Clearing the flag on failure lets a later matching response try again.
            intercepting = false;
        }
    }


}

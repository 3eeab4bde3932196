/*
 * Watches MtopResponse objects and, when one reports a 41X result with a redirect location header,
 * opens ApiLockedVerifyActivity with that location as the "url" extra. A single lazily created
 * instance holds one isIntercepting flag; while setIntercepting(true) is in effect, intercept
 * starts nothing. The header lookup tries the lowercase key first and then the capitalised one,
 * and takes the first value found.
 */
package com.taobao.fleamarket.function.security;

import android.content.Intent;

import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.webview.activity.ApiLockedVerifyActivity;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 用来监测Response，如果是41X结果且带有重定向地址，则启动校验页面(WebView)
 */
public class ApiLockedInterceptor {
    /**
     * Map.get matches keys exactly, so both spellings are tried in turn.
     */
    private static final String REDIRECT_LOCATION_KEY_1 = "location";
    private static final String REDIRECT_LOCATION_KEY_2 = "Location";

    private boolean isIntercepting;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ApiLockedInterceptor singleton;

    public static ApiLockedInterceptor getInstance() {
        if (singleton == null) {
            synchronized (ApiLockedInterceptor.class) {
                if (singleton == null) {
                    singleton = new ApiLockedInterceptor();
                }
            }
        }
        return singleton;
    }

    private ApiLockedInterceptor(){}
    public void setIntercepting(boolean isIntercepting) {
        this.isIntercepting = isIntercepting;
    }

    public void intercept(MtopResponse mtopResponse) {
        // Null responses, non-41X results and any call while the flag is set fall straight through
        // with no effect.
        if (!isIntercepting && mtopResponse != null && mtopResponse.is41XResult()) {
            Map<String, List<String>> headers = mtopResponse.getHeaderFields();
            if (headers != null) {
                String redirectLocation = getHeaderValue(headers, REDIRECT_LOCATION_KEY_1);
                // A missing or empty lowercase value leads to the second lookup, so a header
                // stored as "Location" is still found.
                if (StringUtil.isEmpty(redirectLocation)) {
                    redirectLocation = getHeaderValue(headers, REDIRECT_LOCATION_KEY_2);
                }
                if (!StringUtil.isEmpty(redirectLocation)) {
                    // Started from the application context rather than an activity, which is why
                    // FLAG_ACTIVITY_NEW_TASK is added below.
                    Intent intent = new Intent(ApplicationUtil.getTaoBaoApplication(), ApiLockedVerifyActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", redirectLocation);
                    ApplicationUtil.getTaoBaoApplication().startActivity(intent);
                }
            }
        }
    }

    /**
     * Returns the first value listed under the key, or null when the key is absent.
     */
    private String getHeaderValue(Map<String, List<String>> headers, String key) {
        String redirectLocation = null;
        List<String> headerStringList = headers.get(key);
        if (headerStringList != null) {
            redirectLocation = headerStringList.get(0);
        }
        return redirectLocation;
    }
}

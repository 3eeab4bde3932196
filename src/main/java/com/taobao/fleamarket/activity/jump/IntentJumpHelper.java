package com.taobao.fleamarket.activity.jump;

import android.content.Context;
import android.content.Intent;

/**
 * The app's scheme jumps ("fleamarket://host?query") under the names the newer screens call;
 * JumpUtil does the work.
 */
public class IntentJumpHelper {

    /** Opens url: a page of the app by its scheme, else a web page. */
    public static void jump(Context context, String url) {
        JumpUtil.jump(context, url);
    }

    public static void openUrl(Context context, String url) {
        JumpUtil.jump(context, url);
    }

    /** Starts the page of intent; false when it can not be started. */
    public static boolean jump(Context context, Intent intent) {
        return JumpUtil.jump(context, intent);
    }

    public static boolean startIntent(Context context, Intent intent) {
        return JumpUtil.jump(context, intent);
    }

    public static Intent createIntent(String url) {
        return JumpUtil.createIntent(url);
    }

    public static Intent buildIntent(String url) {
        return JumpUtil.createIntent(url);
    }

    /** True when intent opens a page of the app by its scheme. */
    public static boolean shouldJump(Context context, Intent intent) {
        return JumpUtil.isJumpScheme(context, intent);
    }

    /** True when intent opens the app's page whose host is the string schemeId. */
    public static boolean shouldJump(Context context, Intent intent, int schemeId) {
        return JumpUtil.isJumpMySelf(context, intent, schemeId);
    }

    public static boolean isSchemeIntent(Context context, Intent intent) {
        return JumpUtil.isJumpScheme(context, intent);
    }

    public static boolean isJumpUrl(Context context, String url) {
        return JumpUtil.isJumpScheme(context, url);
    }
}

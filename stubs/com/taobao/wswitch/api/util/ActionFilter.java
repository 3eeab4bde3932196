package com.taobao.wswitch.api.util;

/** Text checks of the switch SDK. */
public final class ActionFilter {

    private ActionFilter() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}

// Stand-in for the UT analytics SDK: the page tracker under its short name; hands on to UTPageHitHelper.
package com.ut.mini;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public static d_2 getInstance() {
        return INSTANCE;
    }

    public String getCurrentPageName() {
        return UTPageHitHelper.getInstance().getCurrentPageName();
    }
}

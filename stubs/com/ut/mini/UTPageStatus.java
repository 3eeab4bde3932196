// Stand-in for the UT analytics SDK: the page states a page can be marked with.
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}

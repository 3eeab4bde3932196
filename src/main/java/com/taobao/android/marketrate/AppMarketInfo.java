package com.taobao.android.marketrate;

import android.content.Intent;

/**
 * An app market: its package, the package that is rated in it and the intent that opens the
 * rating page.
 */
public interface AppMarketInfo {

    String getMarketPackageName();

    String getAppPackageName();

    Intent getRateIntent();
}

/*
 * Declares an update check that takes an Activity, a request and whether the check was started
 * from a menu.
 */
package com.taobao.fleamarket.datamanage;

import android.app.Activity;
import android.os.Build;

public interface ICheckUpdateService {

    void check(Activity activity, CheckRequestParameter checkRequestParameter,boolean fromMenu);

    class CheckRequestParameter {
        /**
         * Filled from android.os.Build when the request is created: device model, release string
         * and SDK level.
         */
        private String model = Build.MODEL;
        private String release = Build.VERSION.RELEASE;
        private int api = Build.VERSION.SDK_INT;
    }

}

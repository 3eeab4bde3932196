/*
 * Hides the soft keyboard given a Context and any view in its window, doing nothing when the
 * context, view or service is missing.
 */
package com.taobao.fleamarket.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard.
 */
public class InputUtil {

    /** Hides the keyboard that view's window shows. */
    public static void hideSoftInputFromWindow(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown; the window token ties the request
            // to view's window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

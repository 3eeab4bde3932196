/*
 * Static wrapper around View.postOnAnimation, which needs API level 16, as the annotation marks.
 */
package com.taobao.fleamarket.ui.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view,Runnable r) {
        view.postOnAnimation(r);
    }
}

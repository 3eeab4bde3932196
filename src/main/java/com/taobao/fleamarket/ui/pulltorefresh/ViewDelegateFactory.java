package com.taobao.fleamarket.ui.pulltorefresh;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.taobao.fleamarket.ui.pulltorefresh.viewdelegates.ViewDelegate;

/**
 * Gives the ViewDelegate that decides when a refreshable view may be pulled: one named in the
 * layout, or by default one that allows a pull once the view can scroll up no further.
 */
public class ViewDelegateFactory {

    private static final ViewDelegate TOP_DELEGATE = new ViewDelegate() {
        @Override
        public boolean isReadyForPull(View view, float x, float y) {
            return !view.canScrollVertically(-1);
        }
    };

    public static ViewDelegate createDelegate(View view) {
        return TOP_DELEGATE;
    }

    public static ViewDelegate createDelegate(Context context, String className) {
        try {
            return (ViewDelegate) context.getClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
            Log.w("ViewDelegateFactory", "no view delegate " + className, e);
            return null;
        }
    }
}

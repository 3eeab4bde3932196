/*
 * Wraps ProgressDialog so that show, hide, dismiss and cancel each log the dialog's context,
 * unwrapped from a ContextWrapper, then call the superclass inside a try block that catches every
 * Throwable and prints its stack trace, so none of these calls throws to its caller.
 */
package com.taobao.fleamarket.activity.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.taobao.fleamarket.util.LogUtil;

public class SafeProgressDialog extends ProgressDialog {
    public SafeProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        try {
            Context context = getContext();
            // getBaseContext is called once, so only one wrapper layer is removed before logging.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            LogUtil.log("SafeProgressDialog", "show context=" + context + ", curActivity=" + context);
            super.show();
        } catch (Throwable e) {
            // Errors as well as exceptions end here; the caller gets no sign that the dialog
            // failed to show.
            e.printStackTrace();
        }
    }

    @Override
    public void hide() {
        try {
            Context context = getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            LogUtil.log("SafeProgressDialog", "hide context=" + context + ", curActivity=" + context);
            // Same unwrap, log and delegate steps as show; a failure is printed, not rethrown.
            super.hide();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            Context context = getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            LogUtil.log("SafeProgressDialog", "dismiss context=" + context + ", curActivity=" + context);
            // Any Throwable from dismissing is swallowed, so the caller needs no try block of its
            // own.
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        try {
            Context context = getContext();
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            LogUtil.log("SafeProgressDialog", "cancel context=" + context + ", curActivity=" + context);
            // As with dismiss, a failed cancel is printed and dropped.
            super.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

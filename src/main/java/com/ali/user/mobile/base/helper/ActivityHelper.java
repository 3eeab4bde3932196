package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The dialogs of one account page: alerts, toasts and the progress dialog (DialogHelper), and a
 * list to choose from. Callable from any thread.
 */
public class ActivityHelper extends DialogHelper {
    private final Activity activity;
    private AlertDialog listDialog;

    public ActivityHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void showProgress(String msg) {
        showProgressDialog(msg);
    }

    public void dismissProgress() {
        dismissProgressDialog();
    }

    public void alertList(String[] items, DialogInterface.OnClickListener listener) {
        alertList(items, listener, true);
    }

    public void alertList(final String[] items, final DialogInterface.OnClickListener listener, final boolean cancelable) {
        dismissAlertDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                listDialog = new AlertDialog.Builder(activity).setItems(items, listener).setCancelable(cancelable).show();
            }
        });
    }

    /** Closes the alert or list that shows, if any. */
    public void dismissAlertDialog() {
        dismissProgressDialog();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listDialog != null && listDialog.isShowing()) {
                    listDialog.dismiss();
                }
                listDialog = null;
            }
        });
    }

    /** The page ends: no dialog may outlive it. */
    public void finish() {
        dismissAlertDialog();
    }
}

/*
 * Shows alert dialogs, centered custom toasts and loading dialogs for one activity, running every
 * UI step through the activity's runOnUiThread. Alerts and loading dialogs share the single dialog
 * field, so each show first dismisses whatever that field holds, and a later show replaces the
 * reference. The show runnables return without building anything once the activity is finishing.
 */
package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.log.LoggerUtil;
import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.LoadingDialog;

public class DialogHelper {
    private Activity activity;
    private AlertDialog dialog;
    /**
     * Replaced by a new Toast on each toast call; earlier toasts are not cancelled here.
     */
    private Toast toastNotice;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void alert(final String title, final String msg, final String positive, final DialogInterface.OnClickListener positiveListener,
            final String negative, final DialogInterface.OnClickListener negativeListener) {
        this.alert(title, msg, positive, positiveListener, negative, negativeListener, false);
    }

    public void alert(final String title, final String msg, final String positive, final DialogInterface.OnClickListener positiveListener,
            final String negative, final DialogInterface.OnClickListener negativeListener, final Boolean isCanceledOnTouchOutside) {
        // The dismiss is posted before the show runnable, so the old dialog closes before the new
        // one is stored in the same field.
        this.dismissProgressDialog();

        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (title != null) {
                    builder.setTitle(title);
                }
                if (msg != null) {
                    builder.setMessage(msg);
                }

                if (positive != null) {
                    builder.setPositiveButton(positive, positiveListener);
                }
                if (negative != null) {
                    builder.setNegativeButton(negative, negativeListener);
                }
                dialog = builder.show();
                dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
                // The back key cannot close the alert.
                dialog.setCancelable(false);
            }
        });
    }

    public void toast(final String msg, final int period) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The inflated layout must hold a TextView with android.R.id.message, or setText
                // fails with a NullPointerException.
                toastNotice = new Toast(activity);
                View view = LayoutInflater.from(activity.getApplicationContext()).inflate(ResourceIds.layout.transient_notification, null);
                TextView tv = (TextView) view.findViewById(android.R.id.message);
                tv.setText(msg);
                toastNotice.setView(view);
                toastNotice.setDuration(period);
                toastNotice.setGravity(Gravity.CENTER, 0, 0);
                toastNotice.show();
            }
        });
    }

    public void showProgressDialog(boolean showProgressBar, final String msg) {
            // This overload makes the dialog cancelable but passes no cancel listener.
            showProgressDialog(msg, true, null,showProgressBar);
    }

    public void showProgressDialog(final String msg) {
        // This overload shows a non-cancelable dialog with its progress bar visible.
        showProgressDialog(msg, false, null, true);
    }

    public void showProgressDialog(final String msg, final boolean cancelable,
            final DialogInterface.OnCancelListener cancelListener, final boolean showProgressBar) {
        this.dismissProgressDialog();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // The cast on the next line relies on the field holding this LoadingDialog.
                dialog = new LoadingDialog(activity);
                dialog.setMessage(msg);
                ((LoadingDialog)dialog).setProgressVisiable(showProgressBar);
                dialog.setCancelable(cancelable);
                dialog.setOnCancelListener(cancelListener);
                dialog.show();
                // Set after show, so touching outside never cancels it; when cancelable is true,
                // only the back key does.
                dialog.setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Closes whichever dialog the field holds, an alert as well as a loading dialog.
     */
    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            activity.runOnUiThread(new Runnable() { public void run() {
                // Checked again on the UI thread because the field can change before the posted
                // runnable runs.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                      LoggerUtil.w("DialogHelper", "DialogHelper.dismissProgressDialog(): exception=" + e);
                    } finally {
                        // Cleared even when dismiss throws, so a later call does not retry a stale
                        // dialog.
                        dialog = null;
                    }
                }
            }});
        }
    }
}

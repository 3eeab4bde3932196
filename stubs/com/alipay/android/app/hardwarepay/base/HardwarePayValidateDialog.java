// Stand-in for the payment SDK: the hardware-pay check dialog: a plain message dialog whose cancel reports action 2.
package com.alipay.android.app.hardwarepay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class HardwarePayValidateDialog {
    public interface DialogButtonActionListener {
        void onAction(int type);
    }

    private AlertDialog dialog;
    private boolean validateOk;

    public void showDialog(Activity activity, int type, String message, final DialogButtonActionListener listener) {
        dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onAction(2);
                        }
                    }
                }).create();
        dialog.show();
    }

    public void updateMsg(String message, int delay, int color) {
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    public void setValidateResult(boolean ok) { validateOk = ok; }
    public boolean isValidateOk() { return validateOk; }
    public boolean isShown() { return dialog != null && dialog.isShowing(); }
    public void showAnimation() { }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismiss(int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayMs);
    }
}

// Stand-in for the login SDK's RPC error handler (this version's package): tells the user that a
// call to the account server failed.
package com.ali.user.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ali.user.mobile.info.AppInfo;

public class ErrorHandler {
    private static final ErrorHandler INSTANCE = new ErrorHandler();

    public static ErrorHandler getInstance() {
        return INSTANCE;
    }

    public void rpcExceptionHandler(final Throwable e) {
        Log.w("ErrorHandler", "account server call failed", e);
        final Context c = AppInfo.getContext();
        if (c == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, "网络不给力，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Builds and shows the upgrade dialog inside a SingleUiTask. When a downloaded file's Uri is
 * given, the positive button installs it; without one it calls DownLoadApk.download and, for a
 * mandatory upgrade, shows a blocking "downloading" dialog whose only button kills the process.
 * One channel gets a toast instead of any dialog. A mandatory upgrade also makes the main dialog
 * non-cancelable and relabels its negative button so that it exits the app.
 */
package com.taobao.fleamarket.function.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.taobao.fleamarket.bean.CheckUpdateResponse;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.SingleUiTask;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

public class DownLoadViewUtils {
    private static final String GOOGLE_PLAY_CHANNAL = "212200";

    /**
     * Shows nothing unless uri, context and data are all non-null and the data reports a new
     * version.
     */
    public static void showUpgrade(final CheckUpdateResponse.CheckUpdateData updateData, final Uri uri, final Context context) {
        new SingleUiTask(new Runnable() {
            @Override
            public void run() {
                if (uri != null && context != null && updateData != null && updateData.isHasNewVersion()) {
                    toUpgrade(context, uri, updateData);
                }
            }

        }).start();
    }

    /**
     * Variant without a Uri, so the positive button starts a download instead of installing.
     */
    public static void showUpgrade(final CheckUpdateResponse.CheckUpdateData updateData, final Context context) {
        new SingleUiTask(new Runnable() {
            public void run() {
                if (context != null && updateData != null && updateData.isHasNewVersion()) {
                    toUpgrade(context, null, updateData);
                }
            }
        }).start();
    }

    private static void toUpgrade(final Context context, final Uri uri, final CheckUpdateResponse.CheckUpdateData updateData) {
        try {
            // An exception from the channel lookup is ignored and the dialog is still shown.
            if (StringUtil.isEqual(GOOGLE_PLAY_CHANNAL, EnvUtil.ENV_PROPERTIES.getChannal())) {
                Toast.showText(context, "请进入google市场升级!");
                return;
            }
        } catch (Exception e) {

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String msg = "亲,检测到有新版本";
        // The default message is kept whenever StringUtil.isEmptyOrNullStr accepts the update
        // message.
        if (!StringUtil.isEmptyOrNullStr(updateData.getUpdateMsg())) {
            msg = updateData.getUpdateMsg();
        }
        builder.setMessage(msg);
        builder.setTitle("闲鱼新版本提醒");
        builder.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (uri != null) {
                    // getInstance replaces the stored context only when this context is a
                    // MainActivity.
                    DownLoadApk.getInstance(context).installApk(uri);
                } else {
                    DownLoadApk.getInstance(context).download(updateData);
                    // For a mandatory upgrade the main dialog is left open and a dialog that
                    // cannot be dismissed is shown over it; otherwise the dialog simply closes.
                    if (mustUpgrade(updateData.isMustUpgrade())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("闲鱼新版本更新");
                        builder.setMessage("闲鱼正在下载中,请稍候...");
                        builder.setPositiveButton("退出闲鱼", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                        AlertDialog _dialog = builder.create();
                        _dialog.setCanceledOnTouchOutside(false);
                        _dialog.setCancelable(false);
                        _dialog.show();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        String leftTitle = "暂不升级";
        // For a mandatory upgrade the negative button becomes an exit button.
        if (mustUpgrade(updateData.isMustUpgrade())) {
            leftTitle = "退出闲鱼";
        }
        builder.setNegativeButton(leftTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ends the whole process for a mandatory upgrade; otherwise the dialog just
                // closes.
                if (mustUpgrade(updateData.isMustUpgrade())) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Blocks the back key and outside touches, so a mandatory upgrade can only be accepted or
        // the app exited.
        if (mustUpgrade(updateData.isMustUpgrade())) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    /**
     * A null Boolean counts as false, which avoids a NullPointerException from unboxing.
     */
    private static boolean mustUpgrade(Boolean mustUpdate) {
        return mustUpdate != null && mustUpdate;
    }
}

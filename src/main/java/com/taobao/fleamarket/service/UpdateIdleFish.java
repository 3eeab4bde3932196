/*
 * Downloads an app update APK through the system DownloadManager and opens the installer when the
 * download finishes. update picks the route. With an SD card and API 11 or later, it enqueues a
 * download and registers a receiver for completion broadcasts; otherwise it opens the URL in a
 * viewer. The listener gets needSleep once the download is queued and onComplete when it succeeds
 * or fails, which tells UpdateService when to stop waiting. The context and receiver are kept so
 * unRegisterReceiver can detach the receiver later.
 */
package com.taobao.fleamarket.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;

public class UpdateIdleFish {
    private BroadcastReceiver onComplete;
    private Context mContext;

    public void update(final Context context, String url, String value, String fileName, final UpdateService.UpdateListener updateListener) {
        mContext = context;
        // DownloadManager exists from API 11 on. Without an SD card, or on older versions, the URL
        // is handed to a viewer instead.
        if (Constants.existsSDCard()
                && Build.VERSION.SDK_INT >= 11) {
            try {
                checkInstall(context, url, value, fileName, updateListener);
            } catch (Throwable throwable) {
                // If setting up the download throws, the URL is opened in a viewer as on the other
                // path.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // This path finishes at once, so the caller is released immediately.
            updateListener.onComplete();
        }
    }

    public void update(final Context context, String url,  String fileName, final UpdateService.UpdateListener updateListener) {
        // value is null here, so the download gets the default title while fileName still names
        // the file; for example "idlefish" becomes idlefish.apk.
        update(context,url,null,fileName,updateListener);
    }
    private void checkInstall(final Context context, String urlString, String value, String fileName, final UpdateService.UpdateListener updateListener) {
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(urlString);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // An empty or null value falls back to the default update title.
        if (StringUtil.isEmptyOrNullStr(value)) {
            request.setTitle("闲鱼客户端更新");
        } else {
            request.setTitle(value);
        }
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            request.setDestinationInExternalFilesDir(context, null, fileName + ".apk");
        } else {
            // With no mounted storage, non-debug builds return before enqueueing, so no receiver
            // is registered and the listener is never called. Debug builds go on and enqueue with
            // DownloadManager's default destination.
            if (!EnvUtil.ENV_PROPERTIES.getDebug()) {
                Log.e("debug", "impossible logic");
                return;
            }
        }

        final long downloadId = downloadManager.enqueue(request);

        // Each completion broadcast, from any download, makes this receiver query the status of
        // this download id. While this download is still paused, pending or running, the receiver
        // only logs.
        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        // There are no breaks here: paused falls through to pending and running,
                        // logging each status below it.
                        case DownloadManager.STATUS_PAUSED:
                            Log.v("down", "STATUS_PAUSED");
                        case DownloadManager.STATUS_PENDING:
                            Log.v("down", "STATUS_PENDING");
                        case DownloadManager.STATUS_RUNNING:
                            Log.v("down", "STATUS_RUNNING");
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Opens the package installer on the downloaded file. If that throws,
                            // the same start is tried once more when the context is not null.
                            try {
                                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                intent1.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),
                                        "application/vnd.android.package-archive");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            } catch (Throwable throwable) {
                                if (context != null) {
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    intent1.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId),
                                            "application/vnd.android.package-archive");
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent1);
                                }
                            }
                            Log.v("down", "下载完成");
                            if (updateListener != null) {
                                updateListener.onComplete();
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            Log.v("down", "STATUS_FAILED");
                            // A failed download is removed from DownloadManager, and the listener
                            // is still released.
                            downloadManager.remove(downloadId);
                            if (updateListener != null) {
                                updateListener.onComplete();
                            }
                            break;
                    }
                }
                c.close();
            }
        };
        // The caller is marked as waiting before the receiver is registered, so the receiver's
        // onComplete can only come after needSleep.
        updateListener.needSleep();
        context.registerReceiver(onComplete,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    public void unRegisterReceiver(){
        // Does nothing if no download was set up. Errors, such as unregistering a receiver twice,
        // are only printed.
        if(mContext!=null&&onComplete!=null){
            try {
                mContext.unregisterReceiver(onComplete);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}

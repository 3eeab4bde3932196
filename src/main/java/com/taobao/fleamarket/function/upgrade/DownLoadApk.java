/*
 * Downloads a new app version through the system DownloadManager and installs it. download() shows
 * a toast on one channel; otherwise checkStatus discards an outdated or mismatched earlier
 * download, then autoDownload either enqueues a new request or checks the stored one, and
 * registers a receiver that re-checks status when any download completes. The download id, its
 * start time and whether it was automatic are kept in the default SharedPreferences, the id keyed
 * by version. A finished download either shows the upgrade dialog (automatic) or launches the
 * installer, and installApk always ends by calling release().
 */
package com.taobao.fleamarket.function.upgrade;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.bean.CheckUpdateResponse;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.Toast;

public class DownLoadApk {
    /**
     * Key prefix joined to the version by getFilterId, e.g. version "6.0" gives
     * "IDLE_FISH_ID_6.0".
     */
    private static final String DLA_ID = "IDLE_FISH_ID_";
    /**
     * Holds the enqueue time in milliseconds, which checkStatus compares against a 24-hour limit.
     */
    private static final String DLA_DATE = "IDLE_FISH_DATE";
    /**
     * Records whether the stored download was enqueued as an automatic (Wi-Fi only, hidden)
     * download.
     */
    private static final String IS_AUTO_DOWNLOAD = "IDLE_FISH_IS_AUTO_DOWNLOAD";

    private static DownLoadApk downLoadApk;
    private DownloadManager downloadManager;
    /**
     * Download id read back from preferences; 0 when none has been recorded.
     */
    private Long mFilterId;
    private Context mContext;
    private CheckUpdateResponse.CheckUpdateData updateData;
    private SharedPreferences prefs;
    private DownloadManager.Query query;
    /**
     * Channel for which no download is started and a toast is shown instead; DownLoadViewUtils
     * compares against the same value.
     */
    private static final String GOOGLE_PLAY_CHANNAL="212200";
    private BroadcastReceiver receiver;//广播监听

    /**
     * The first call fixes the context, falling back to the application when null; later calls
     * replace it only with a MainActivity, so other callers keep the existing context.
     */
    public synchronized static DownLoadApk getInstance(Context context) {
        if (downLoadApk == null) {
            downLoadApk = new DownLoadApk();
            Context _context = (context == null) ? ApplicationUtil.getTaoBaoApplication() : context;
            downLoadApk.mContext = _context;
        } else {
            if (context instanceof MainActivity) {
                downLoadApk.mContext = context;
            }
        }
        return downLoadApk;
    }

    public void download(CheckUpdateResponse.CheckUpdateData updateData) {
        // Nothing happens when the data reports no new version.
        if (updateData.isHasNewVersion()) {
            this.updateData = updateData;
            if (mContext == null) {
                mContext = ApplicationUtil.getTaoBaoApplication();
            }
            if (mContext != null) {
                try {
                    // Any Throwable, including one from the channel lookup, is logged here rather
                    // than passed to the caller.
                    if (StringUtil.isEqual(GOOGLE_PLAY_CHANNAL,EnvUtil.ENV_PROPERTIES.getChannal())) {
                        Toast.showText(mContext, "请进入google市场升级!");
                    } else {
                        if (mContext != null && this.updateData != null) {
                            checkStatus();
                            // Passing null always routes to autoDownload.
                            checkInstallApk(null);
                        }
                    }
                } catch (Throwable t) {
                    TBSUtil.errorLog("DownLoadApk.download",t);
                }
            }
        }
    }

    private SharedPreferences getPreference() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        }
        return prefs;
    }

    private DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) (mContext.getSystemService(Context.DOWNLOAD_SERVICE));
        }
        return downloadManager;
    }

    private DownloadManager.Query getQuery() {
        if (query == null) {
            query = new DownloadManager.Query();
        }
        return query;
    }

    /**
     * Returns early, keeping all records, when the stored download already succeeded; otherwise
     * removes it and clears preferences if it is more than a day old, or if it was automatic and
     * this request is not.
     */
    private void checkStatus() {
        mFilterId = getPreference().getLong(getFilterId(updateData.getNewestVersion()), 0);
        getQuery().setFilterById(mFilterId);
        Cursor c = getDownloadManager().query(getQuery());
        try {
            // An empty cursor (no download with that id, including id 0) falls through to the age
            // check.
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    return;
                }
            }
        } finally {
            c.close();
        }

        // With no stored date, date is 0, so the difference below always exceeds the limit and the
        // clearing path runs.
        long date = getPreference().getLong(DLA_DATE, 0);

        // 1000 * 3600 * 24 is 86,400,000 ms, which still fits in an int.
        if (System.currentTimeMillis() - date > 1000 * 3600 * 24) {
            getDownloadManager().remove(mFilterId);
            // clear() removes every key in the default preferences file, not only the three used
            // here, so autoDownload then finds no id and enqueues afresh.
            getPreference().edit().clear().commit();
        } else {
            boolean isAutoDownLoad = getPreference().getBoolean(IS_AUTO_DOWNLOAD, false);
            // A user-requested update replaces a hidden, Wi-Fi-only download so that a visible one
            // is started instead.
            if (!updateData.isAuto() && isAutoDownLoad) {
                getDownloadManager().remove(mFilterId);
                getPreference().edit().clear().commit();
            }
        }
    }

    private void autoDownload() {

        // The key is absent after any clear(), which forces a new enqueue.
        if (!getPreference().contains(getFilterId(updateData.getNewestVersion()))) {//如果还没有下载
            startDownload();
        } else {
            queryDownloadStatus();
        }
        // Registered on both paths, so a completion event triggers queryDownloadStatus even for a
        // download that is still running.
        initBroadcastReceiver();//注册广播监听系统的下载完成事件。
    }

    private void checkStatus(Cursor c, int status) {
        switch (status) {
            // PAUSED and PENDING have no break, so they fall through, logging each later label,
            // and reach the break under RUNNING; no in-progress state takes any action.
            case DownloadManager.STATUS_PAUSED:
                Log.v("DownloadStatus", "STATUS_PAUSED");
            case DownloadManager.STATUS_PENDING:
                Log.v("DownloadStatus", "STATUS_PENDING");
            case DownloadManager.STATUS_RUNNING:
                //正在下载，不做任何事情
                Log.v("DownloadStatus", "STATUS_RUNNING");
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                //完成
                Log.v("DownloadStatus", "STATUS_SUCCESSFUL");
                Uri uri = getDownloadManager().getUriForDownloadedFile(mFilterId);
                // A null Uri means the finished file cannot be found; the record is dropped so the
                // next call downloads again, and only a user-requested update shows a toast.
                if (uri == null) {
                    Log.v("DownloadStatus", "FILE_NOT_EXISTS");
                    getDownloadManager().remove(mFilterId);
                    getPreference().edit().clear().commit();
                    if (!updateData.isAuto()) {
                        Toast.showText(mContext, "安装文件检测失败,请重试!");
                    }
                } else {
                    if (updateData != null && uri != null) {
                        // Automatic downloads ask the user first through the dialog, while
                        // user-requested ones install at once.
                        if (updateData.isAuto()) {
                            DownLoadViewUtils.showUpgrade(updateData,uri, mContext);
                        } else {
                            installApk(uri);
                        }
                    } else {
                        TBSUtil.errorLog("DownLoadApk.queryDownloadStatus","updateData == null or uri == null");
                    }
                }

                break;
            case DownloadManager.STATUS_FAILED:
                //清除已下载的内容
                Log.v("DownloadStatus", "STATUS_FAILED");
                // A failed download is removed and its records cleared so the next attempt starts
                // from scratch.
                getDownloadManager().remove(mFilterId);
                getPreference().edit().clear().commit();
                break;
        }
    }

    private void initBroadcastReceiver() {
        // At most one receiver is registered at a time; release() nulls it so the next
        // autoDownload registers again.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.v("intent", "" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
                    // The event's id is only logged; the status check always uses the id stored
                    // for the current version.
                    queryDownloadStatus();
                }
            };
            // Registered on the application context, so it is not tied to whichever activity
            // supplied mContext.
            mContext.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    private void startDownload() {
        if (updateData != null) {
            // Clearing first drops any record left for an earlier version before the new id is
            // stored.
            getPreference().edit().clear().commit();
            Uri resource = Uri.parse(updateData.getItemUrl());
            DownloadManager.Request request = new DownloadManager.Request(resource);
            request.setAllowedOverRoaming(false);//漫游网络是否可以下载
            boolean isAutoDownLoad = false;
            // Automatic downloads are Wi-Fi only and hidden from the notification and Downloads
            // UI; others show a titled notification.
            if (updateData.isAuto()) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                isAutoDownLoad = true;
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                request.setVisibleInDownloadsUi(false);
            } else {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setTitle("闲鱼客户端更新");
            }
            // The file goes to the app's external files directory, e.g. "fleamarket_6.0.apk" for
            // version "6.0"; if that throws, the public "/download/" directory is used instead.
            try {
                request.setDestinationInExternalFilesDir(mContext, null, "fleamarket_" + updateData.getNewestVersion() + ".apk");
            } catch (Exception e) {
                request.setDestinationInExternalPublicDir("/download/", "fleamarket_" + updateData.getNewestVersion() + ".apk");
            }
            long id = getDownloadManager().enqueue(request);
            // Id, start time and the automatic flag are written in one commit so checkStatus sees
            // them together.
            getPreference().edit().putLong(getFilterId(updateData.getNewestVersion()), id).putLong(DLA_DATE, System.currentTimeMillis()).putBoolean(IS_AUTO_DOWNLOAD, isAutoDownLoad).commit();
        }
    }

    private String getFilterId(String version) {
        return DLA_ID + version;
    }

    /**
     * Returns STATUS_FAILED without acting when no row exists for the stored id; otherwise reads
     * COLUMN_STATUS and hands it to checkStatus(Cursor, int).
     */
    private int queryDownloadStatus() {
        mFilterId = getPreference().getLong(getFilterId(updateData.getNewestVersion()), 0);
        getQuery().setFilterById(mFilterId);
        Cursor c = getDownloadManager().query(getQuery());
        int status = DownloadManager.STATUS_FAILED;
        try {
            if (c.moveToFirst()) {
                status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                checkStatus(c, status);
            }
        } finally {
            c.close();
        }
        return status;
    }

    public void installApk(Uri uri) {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                String filePath = queryFilePath(uri);
                if (filePath != null) {
                    uri = Uri.parse("file://" + filePath);
                }
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(install);
        } catch (Throwable t) {
            TBSUtil.errorLog("DownLoadApk.installApk",t);
        } finally {
            // release() runs whether or not the installer started, which unregisters the receiver
            // and clears mContext; download() later falls back to the application context.
            release();
        }
    }

    /**
     * Reads the DATA column for the Uri; returns null when the query yields no cursor, the column
     * is absent or there are no rows.
     */
    private String queryFilePath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        String filePath = null;
        Cursor actualimagecursor = mContext.getContentResolver().query(uri, proj, null, null, null);
        if (actualimagecursor != null) {
            try {
                int actual_image_column_index = actualimagecursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
                    filePath = actualimagecursor
                            .getString(actual_image_column_index);
                }
            } finally {
                actualimagecursor.close();
            }
        }
        return filePath;
    }

    private void checkInstallApk(Uri uri) {
        if (uri != null) {
            installApk(uri);
        } else {
            autoDownload();
        }
    }

    /**
     * Unregister errors are only printed, and both fields are cleared in finally whatever happens.
     */
    public synchronized void release() {
        try {
            if (mContext != null && receiver != null) {
                mContext.getApplicationContext().unregisterReceiver(receiver);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            receiver = null;
            mContext = null;
        }
    }
}

/*
 * Installs a downloaded code bundle. update reads the download URL, expected MD5, version and
 * patch type from an Intent, then downloads the bundle to a temporary file. A background thread
 * renames that file, checks its MD5 and, on a match, parses and saves the bundle description,
 * broadcasting when the patch type is "1". Each download outcome is reported through
 * HotPatchService using one shared PushStatusRequest, and the UpdateListener is told when a
 * started download ends. Separately, it scans the installed APK's manifest for activity names and
 * themes, checks reflection support and stores both.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.taobao.arpc.ActivityInfo;
import com.taobao.arpc.ActivityParam;
import com.taobao.arpc.check.ArpcReflex;
import com.taobao.arpc.parser.AXmlResourceParser;
import com.taobao.arpc.util.DataUtil;
import com.taobao.arpc.util.DynamicDataStoreUtil;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.bean.ResponseParameter;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.datamanage.service.HotPatchService;
import com.taobao.fleamarket.datamanage.service.impl.HotPatchServiceImpl;
import com.taobao.fleamarket.function.hotpatch.WopPushStatus;
import com.taobao.fleamarket.function.hotpatch.xposedhotpatch.DexInfo2;
import com.taobao.fleamarket.service.UpdateService;
import com.taobao.fleamarket.util.Log;
import com.taobao.fleamarket.util.MD5Util;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UpdateHotPatch {

    private String bundleVersion;
    /**
     * Proxy through which every status push is sent; pushStatus is its only user here.
     */
    public HotPatchService hotPatchService = DataManagerProxy.createProxy(HotPatchService.class, HotPatchServiceImpl.class);
    /**
     * Static and overwritten by init on every update, so all instances share the directory last
     * computed; download and parseBundle append file names to it directly.
     */
    private static String BUNDLE_PATH = "mnt/sdcard/";
    private static final String BUNDLE_NAME = "idlefish.app";
    private static final String BUNDLE_NAME_D = "idlefish.a";
    public static final String BUNDLE_DOWNLOAD_URL = "BUNDLE_DOWNLOAD_URL";
    public static final String BUNDLE_MD5 = "BUNDLE_MD5";
    public static final String BUNDLE_VERSION = "BUNDLE_VERSION";
    public static final String PATCH_TYPE = "PATCH_TYPE";
    //xposed插件
    public static final String TYPE_XPOSED = "1";
    /**
     * Set from the PATCH_TYPE extra, defaulting to "" when that extra is absent; compared against
     * TYPE_XPOSED after a verified download.
     */
    private String patchType;
    private static final String ANDROID_MANIFEST = "AndroidManifest.xml";
    private String downloadUrl;
    private String bundleMd5;

    private UpdateService.UpdateListener updateListener;

    /**
     * One request object reused for every push, so each push carries whatever statusCode,
     * statusMsg and exceptionMsg were last assigned; nothing clears them between pushes.
     */
    public HotPatchService.PushStatusRequest request = new HotPatchService.PushStatusRequest();


    /**
     * A null application or intent returns before the listener is stored, so the listener is never
     * called in that case. The listener must be stored before doing runs, because download calls
     * needSleep on it.
     */
    public void update(Application application,Intent intent,UpdateService.UpdateListener listener) {
        if(application==null||intent==null){
            return;
        }
        this.updateListener = listener;
        init(application, intent);
        doing(application);
    }



    /**
     * 初始化各变量
     */
    private void init(Application application, Intent intent) {
        try {
            Log.i("tester", "init");
            // Initialises the store that doing later reads jarFilePath from.
            DynamicDataStoreUtil.init(application);
            BUNDLE_PATH = getBundlePath(application.getBaseContext());
            if (intent != null && intent.getExtras() != null) {
                downloadUrl = intent.getExtras().getString(BUNDLE_DOWNLOAD_URL);
                bundleMd5 = intent.getExtras().getString(BUNDLE_MD5);
                bundleVersion = intent.getExtras().getString(BUNDLE_VERSION);
                patchType = intent.getExtras().getString(PATCH_TYPE,"");
            }
            // A missing or non-numeric version makes parseLong throw; the catch then leaves
            // request.version unset, while the URL, MD5 and type already read keep their values.
            request.version = Long.parseLong(bundleVersion);
            Log.i("tester", "downloadUrl" + downloadUrl + " bundleMd5" + bundleMd5 + " bundleVersion" + bundleVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doing(Application application) {
        try {
            // Path of the installed APK file, which readXml opens as a zip to reach its manifest.
            String mSourceDir = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).applicationInfo.sourceDir;
            String mPackage = application.getPackageName();
            //创建ActivityInfo对象，用来存储activity参数以及arpc反射是否成功
            com.taobao.arpc.ActivityInfo ai = new com.taobao.arpc.ActivityInfo();
            // A null URL pushes a failure status at once and skips downloading, and the listener
            // is not notified on this path.
            if (downloadUrl != null) {
                TBS.Page.ctrlLongClicked(CT.Dialog,"Download_T");
                request.statusCode = WopPushStatus.ONLINE_DOWNLOAD_SUCCESS.code;
                request.statusMsg = WopPushStatus.ONLINE_DOWNLOAD_SUCCESS.msg;
                download( application);
            } else {
                request.statusCode = WopPushStatus.ONLINE_DOWNLOAD_FAIL.code;
                request.statusMsg = WopPushStatus.ONLINE_DOWNLOAD_FAIL.msg;
                request.exceptionMsg = "download url is null";

                pushStatus();
                TBS.Page.ctrlLongClicked(CT.Dialog,"Download_F");
            }

            // Runs once download returns, whatever the download's outcome, so the manifest scan
            // and reflection check happen on every update call.
            readXml(mSourceDir, mPackage, ai);
            arpcReflex(ai, application);

            saveActivityInfo(application, ai);

            // Only logged; the value comes from the store initialised in init.
            String jarFilePath = DynamicDataStoreUtil.getString("jarFilePath");
            if (!StringUtil.isEmptyOrNullStr(jarFilePath)) {
                Log.d("JAR_FILE_PATH", jarFilePath);
            }
        } catch (Exception e) {
            LogUtil.error(e);
            e.printStackTrace();
        }
    }


    /**
     * 保存activity 参数
     */
    private void saveActivityInfo(Application application, com.taobao.arpc.ActivityInfo ai) {
        // 保存参数
        if (ai.getParam().size() > 0) {
            // Written only when the manifest scan found at least one activity, so an empty scan
            // leaves any earlier ACTIVITY_INFO in place.
            File ff =  application.getDir("fleaMarket", Context.MODE_APPEND);
            DataUtil.saveData(ff.getAbsolutePath(), "ACTIVITY_INFO", ai);
        }
    }


    /**
     * Copies the stream into memory in chunks of up to 1024 bytes until read returns -1. Closing
     * the BufferedInputStream also closes the stream passed in.
     */
    private byte[] readBytes(InputStream in) throws IOException {
        BufferedInputStream bufin = new BufferedInputStream(in);
        int buffSize = 1024;
        ByteArrayOutputStream out = new ByteArrayOutputStream(buffSize);

        byte[] temp = new byte[buffSize];
        int size = 0;
        while ((size = bufin.read(temp)) != -1) {
            out.write(temp, 0, size);
        }
        bufin.close();

        return out.toByteArray();
    }

    /**
     * 读取xml
     */
    private void readXml(String path, String mPackage, com.taobao.arpc.ActivityInfo ai) {
        ZipFile file = null;
        try {
            File apkFile = new File(path);

            // An APK is a zip archive, so the binary manifest is read as a zip entry and decoded
            // by AXmlResourceParser. Any failure here or while parsing is caught, leaving ai with
            // the activities parsed so far.
            file = new ZipFile(apkFile, ZipFile.OPEN_READ);
            ZipEntry entry = file.getEntry(ANDROID_MANIFEST);
            AXmlResourceParser parser = new AXmlResourceParser();
            parser.open(file.getInputStream(entry));
            boolean flag = true;
            // Walks every parser event until END_DOCUMENT; only start tags are examined.
            while (flag) {
                int type = parser.next();

                if (type == XmlPullParser.START_TAG) {
                    int count = parser.getAttributeCount();
                    String rootName = parser.getName();
                    // The tag name is matched case-insensitively, but attribute names must match
                    // "name" and "theme" exactly.
                    if ("activity".equalsIgnoreCase(rootName)) {
                        ActivityParam info = new ActivityParam();
                        for (int i = 0; i < count; i++) {
                            String name = parser.getAttributeName(i);
                            String value = parser.getAttributeValue(i);
                            if ("name".equals(name)) {
                                Log.d(name, value);
                                info.setName(value);
                            }
                            if ("theme".equals(name)) {
                                // The theme is taken as the attribute's raw data, a resource id,
                                // rather than as its string form.
                                int themeId = parser.getAttributeValueData(i);
                                Log.d(name, themeId + "");
                                info.setTheme(themeId);
                            }
                        }
                        // Activities with no name attribute are dropped.
                        if (info.getName() != null) {
                            // Relative names are expanded with the package, e.g. ".MainActivity"
                            // in package "a.b" becomes "a.b.MainActivity", which is also the key
                            // passed to setParam.
                            if (info.getName().startsWith(".")) {
                                info.setName(mPackage + info.getName());
                            }
                            ai.setParam(info.getName(), info);
                        }
                    }
                } else if (type == XmlPullParser.END_DOCUMENT) {
                    flag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 解析并存储解析对象
     */
    private DexInfo2 parseBundle(Application application, String tempFileMd5, String patchType) {
        Log.i("tester", "parseBundle");
        BundleLoaderSecurity bundleLoaderSecurity = new BundleLoaderSecurity();
        // Parses the verified file at BUNDLE_PATH + "idlefish.app", which the download worker has
        // just renamed into place.
        DexInfo2 dexInfo = bundleLoaderSecurity.parseBundle(BUNDLE_PATH + BUNDLE_NAME);
        if (dexInfo != null) {
            dexInfo.setMd5(tempFileMd5);
            dexInfo.setPatchType(patchType);
            if (bundleVersion != null) {
                dexInfo.setVersion(bundleVersion);
            }
            Log.i("tester", "save dex");
            // The description is persisted only when parsing produced a result, stamped with the
            // checked MD5, patch type and, when known, the version.
            DataUtil.saveData(application.getCacheDir().getAbsolutePath(), "BUNDLE_DEX_INFO", dexInfo);
        } else {
            TBS.Page.ctrlLongClicked(CT.Dialog,"DexInfo_N");
            dexInfo = null;
        }
        return dexInfo;
    }

    /**
     * 下载dex 文件
     */
    private void download(final Application application) {
        final BundleDownload bundleDownload = new BundleDownload();
        if(updateListener!=null){
            updateListener.needSleep();
        }

        Log.d("tester", "doing ......");
        // The callbacks mutate the shared request and then push it. onSuccess and onFailed both
        // end by calling onComplete on the listener, once the status push answers or the check
        // finishes.
        bundleDownload.setDownloadInfo(new BundleDownload.DownloadInfo() {
            @Override
            public void progress(int pro) {
                Log.d("tester", "doing " + pro);
            }

            @Override
            public void onSuccess() {
                Log.d("tester", "doing finish");

                // File renaming, MD5 hashing and parsing run on this new thread rather than in the
                // callback.
                Thread worker = new Thread() {

                    @Override
                    public void run() {
                        // The bundle is downloaded under a temporary name and only moved to the
                        // final name here. An old final file is deleted first, so renameTo can
                        // take its place.
                        File file = new File(BUNDLE_PATH + BUNDLE_NAME);
                        if (file.exists()) {
                            file.delete();
                        }
                        File _file = new File(BUNDLE_PATH + BUNDLE_NAME_D);
                        _file.renameTo(file);

                        String tempFileMd5 = "";
                        try {
                            tempFileMd5 = MD5Util.getMD5(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Log.i("tester", "onsuccess");
                        // A null expected MD5 is treated as a mismatch. The renamed file is
                        // deleted, so an unverified bundle is never parsed.
                        if (bundleMd5 == null || !bundleMd5.equals(tempFileMd5)) {
                            Log.i("tester", "bundleMd5 not equal");
                            if (file.exists()) {
                                file.delete();
                            }
                            request.statusCode = WopPushStatus.ONLINE_DOWNLOAD_CHECK_FAIL.code;
                            request.exceptionMsg = "MD5 error!";
                            request.statusMsg = WopPushStatus.ONLINE_DOWNLOAD_CHECK_FAIL.msg;
                            // onComplete waits for the service's reply to the check-fail push.
                            pushStatus(new CallBack(null) {
                                @Override
                                public void callBack(ResponseParameter result) {
                                    Log.d("STOP_SERVICE", "stopSelf");

                                    if(updateListener!=null){
                                        updateListener.onComplete();
                                    }
                                }
                            });
                        } else {
                            Log.i("tester", "bundleMd5 equal  type"+patchType);
                            parseBundle(application, tempFileMd5, patchType);
                            // After a verified bundle is parsed, a broadcast is sent only when the
                            // patch type is "1". Any other type, including the default "", just
                            // completes.
                            if(TYPE_XPOSED.equals(patchType)) {
                                Intent intent1 = new Intent("com.taobao.xposed.hotpatch.RECEIVER");
                                application.sendBroadcast(intent1);
                            }
                            Log.d("STOP_SERVICE", "stopSelf");

                            if(updateListener!=null){
                                updateListener.onComplete();
                            }
                        }
                    }
                };
                // Download success is pushed before the worker starts. The worker may later
                // overwrite the same request with the check-fail status.
                request.statusCode = WopPushStatus.ONLINE_DOWNLOAD_SUCCESS.code;
                request.statusMsg = WopPushStatus.ONLINE_DOWNLOAD_SUCCESS.msg;
                pushStatus();
                worker.start();
            }

            @Override
            public void onFailed(BundleDownload.DownloadState state) {

                request.statusCode = WopPushStatus.ONLINE_DOWNLOAD_FAIL.code;
                request.statusMsg = WopPushStatus.ONLINE_DOWNLOAD_FAIL.msg;
                request.exceptionMsg = WopPushStatus.ONLINE_DOWNLOAD_FAIL.msg;
                Log.d("tester", "onFailed  " + request.statusCode + "  " + request.statusMsg + " " + request.exceptionMsg);

                pushStatus(new CallBack(null) {
                    @Override
                    public void callBack(ResponseParameter result) {
                        Log.d("STOP_SERVICE", "stopSelf");
                        if(updateListener!=null){
                            updateListener.onComplete();
                        }
                    }
                });
            }
        });
        // Clears a leftover temporary file so the new download starts from an empty target.
        File file = new File(BUNDLE_PATH + BUNDLE_NAME_D);
        if (file.exists()) {
            file.delete();
        }
        bundleDownload.download(downloadUrl, BUNDLE_PATH, BUNDLE_NAME_D);
    }


    /**
     * Fire-and-forget push with no callback.
     */
    private void pushStatus() {
        pushStatus(null);
    }

    /**
     * Any exception from the service call is printed and swallowed, so a failed push never
     * interrupts the update flow.
     */
    private void pushStatus(final CallBack callBack) {
        try {
            hotPatchService.pushStatus(request, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测arpc 反射是否成功
     */
    private void arpcReflex(final com.taobao.arpc.ActivityInfo ai,  Application application) {
        ArpcReflex arpcReflex = new ArpcReflex();
        // The reflection result and API level are stored on ai, and saveActivityInfo persists them
        // with the activity params.
        boolean reflex = arpcReflex.reflex(application);
        int version = Build.VERSION.SDK_INT;
        ai.setReflex(reflex);
        ai.setSdkVersion(version);
        try {
            if (!reflex) {
                TBS.Page.ctrlLongClicked(CT.Dialog,"ARPC_REFLEX_F");
                // The event detail joins outcome, API level, device model and release, e.g.
                // "F_19_X_4.4" for a failure on API 19.
                TBS.Adv.ctrlLongClicked(CT.Dialog,"ARPC_REFLEX_F", "F_" + Build.VERSION.SDK_INT + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
            } else {
                TBS.Page.ctrlLongClicked(CT.Dialog,"ARPC_REFLEX_T");
                TBS.Adv.ctrlLongClicked(CT.Dialog,"ARPC_REFLEX_T", "T_" + Build.VERSION.SDK_INT + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the directory ".com.taobao.fleamarket" under the app's internal files directory,
     * ending with a separator. Both branches build the same string, so the result does not depend
     * on external storage state.
     */
    public static String getBundlePath(Context context) {
        String filePath = null;
        if (existsSDCard()) {
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + ".com.taobao.fleamarket" + File.separator;
        }
        if (filePath == null) {
            filePath = context.getFilesDir().getAbsolutePath() + File.separator + ".com.taobao.fleamarket" + File.separator;
        }
        return filePath;
    }

    public static boolean existsSDCard() {
        // True only when external storage reports the mounted state.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

/*
 * Keeps the splash image cached on disk and its path and stay time in the "fleamarket" shared
 * preferences. initSplashScreen asks the home service for the current image; when its MD5-named
 * file is missing or no path is saved, it clears the private SPLASH_SCREEN directory, downloads
 * the image there and, on success, stores the path and stay time through setSplashScreen.
 * getSplashScreen and getSplashScreenTime read those values back, falling back to null and 4
 * seconds.
 */
package com.taobao.fleamarket.advert;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.datamanage.callback.CallBack;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.home.service.HomeServiceImpl;
import com.taobao.fleamarket.home.service.IHomeService;
import com.taobao.fleamarket.util.FileUtils;
import com.taobao.fleamarket.util.MD5Util;
import com.taobao.fleamarket.util.SampleDownload;

import java.io.File;

public class SplashScreenUtils {

    /**
     * Service proxy built once when the class loads and shared by every call.
     */
    private static IHomeService iHomeService = DataManagerProxy.createProxy(IHomeService.class, HomeServiceImpl.class);

    public static void initSplashScreen(final Activity activity) {
        iHomeService.getUninitializedImg(new CallBack<IHomeService.ScreenImgResponse>(activity) {

            @Override
            public void callBack(IHomeService.ScreenImgResponse responseParameter) {
                try {
                    if (responseParameter != null && responseParameter.data != null && responseParameter.data.picUrl != null) {
                        File bootImgPath = activity.getDir("SPLASH_SCREEN", Context.MODE_PRIVATE);
                        // Naming the file by the URL hash means a changed picUrl yields a new
                        // name, so the exists check below notices a new image; the extension is
                        // .png whatever the source format.
                        String imgName = MD5Util.getMD5(responseParameter.data.picUrl).concat(".png");
                        File picLocalPath = new File(bootImgPath.getAbsolutePath().concat(File.separator).concat(imgName));
                        //开屏图文件名由picUrl的MD5决定，文件不存在或未保存路径时删除原来的文件并重新下载
                        if (!picLocalPath.exists() || getSplashScreen(activity) == null) {
                            // Removing the directory drops any earlier image; the directory is
                            // recreated below if the delete removed it.
                            FileUtils.delete(bootImgPath);
                            File dirs = picLocalPath.getParentFile();
                            if (!dirs.exists()) {
                                dirs.mkdirs();
                            }
                            final String bootImgStr = picLocalPath.getAbsolutePath();
                            // Captured as finals so the download listener can persist them once
                            // the file is written.
                            final Integer stayTime = responseParameter.data.stayTime;
                            SampleDownload sampleDownload = new SampleDownload(responseParameter.data.picUrl, bootImgStr);
                            sampleDownload.setSampleDownloadListener(new SampleDownload.SampleDownloadListener() {

                                @Override
                                public void onFailed(int status) {
                                    if (1 == status) {
                                        //状态1也按下载成功处理
                                        onSuccess();
                                    }
                                }

                                @Override
                                public void onErr(String error, Exception e) {
                                }

                                @Override
                                public void onSuccess() {
                                    // The path is saved only after a successful download, so a
                                    // failed download stores nothing new and the next call,
                                    // finding the file missing, tries again.
                                    setSplashScreen(activity, bootImgStr, stayTime);
                                }
                            });
                            sampleDownload.execute();
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
    }


    private final static String SPLASH_SCREEN = "SPLASH_SCREEN_PATH";

    private final static String SPLASH_TIME = "SPLASH_SCREEN_TIME";

    public static void setSplashScreen(Activity activity, String path, Integer stayTime) {
        if (activity != null) {
            try {
                // Missing or non-positive stay times fall back to 4 seconds, so null or -2 is
                // stored as 4.
                if(stayTime == null || stayTime <= 0) {
                    stayTime = 4;
                }
                SharedPreferences mPreferences = activity.getSharedPreferences("fleamarket", Context.MODE_PRIVATE);
                // Both keys go in one edit so path and time stay paired, and commit() writes them
                // synchronously.
                mPreferences.edit().putString(SPLASH_SCREEN, path).putInt(SPLASH_TIME, stayTime).commit();
            } catch (Throwable e) {
                if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    public static String getSplashScreen(Activity activity) {
        String path = null;
        if (activity != null) {
            try {
                SharedPreferences mPreferences = activity.getSharedPreferences("fleamarket", Context.MODE_PRIVATE);
                // Returns null both when nothing was stored and when reading fails.
                path = mPreferences.getString(SPLASH_SCREEN, null);
            } catch (Throwable e) {
                if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }
    
    public static int getSplashScreenTime(Activity activity) {
        int time = 4;
        if (activity != null) {
            try {
                SharedPreferences mPreferences = activity.getSharedPreferences("fleamarket", Context.MODE_PRIVATE);
                // 4 is used when the key is absent, matching the default applied in
                // setSplashScreen.
                time = mPreferences.getInt(SPLASH_TIME, 4);
            } catch (Throwable e) {
                if (EnvUtil.ENV_PROPERTIES.getDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return time;
    }
}

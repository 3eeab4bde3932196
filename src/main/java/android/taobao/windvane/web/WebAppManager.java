/*
 * Sets up a disk cache for web app resources and starts installs, either by running a downloader
 * on a background thread or by loading the URL in a hidden web view. init picks a base directory
 * and creates the shared FileCache once; the directory is the external storage root plus either
 * the configured root or the package name, then the web app folder, or the internal files
 * directory when no SD card is present. initWithRoot only takes effect if it runs before any other
 * init, because later calls find the cache already set. putCache does nothing until init has run.
 */
package android.taobao.windvane.web;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.taobao.windvane.cache.FileCache;
import android.taobao.windvane.cache.FileInfo;
import android.taobao.windvane.connect.WebDownloader;
import android.taobao.windvane.util.StorageMgr;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.HybridWebChromeClient;
import android.taobao.windvane.webview.HybridWebView;
import android.taobao.windvane.webview.HybridWebViewClient;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * 
 * WebApp Manager.
 *
 */
public class WebAppManager {
    private static String TAG = "WebAppManager";

    /**
     * Capacity handed to FileCache when it is created.
     */
    private final static int DEFAULT_CACHE_CAPACITY = 100;

    private static String APP_DEFAULT_ROOT_DIR = "";

    private static final String WEBAPP_FOLDER = "hybridwebapp"; /* WebApp 根目录 */

    /**
     * Filled in by initBaseDir and then handed to the cache; null until init runs.
     */
    private static String baseDir = null;
    /**
     * WebApp应用本地存储有效期，3个月
     */
    private final static long MIN_EXPIRE_TIME = 7776000000L;

    /**
     * Shared by every caller; null means not yet initialized, and both init and putCache test for
     * that.
     */
    private static FileCache resCache;

    /**
     * Starts true and is cleared only when the internal files directory is chosen; the value at
     * cache creation is handed to FileCache.
     */
    private static boolean isSDCard = true;
    
    /**
     * The cache is set up on the caller's thread first, then WebDownloader runs on a new thread,
     * so this returns before any download finishes.
     */
    public static void install(Context context, String url, final Handler handler){
    	if(context == null || url == null){
    		return;
    	}
    	// init diskCache
    	init((Application)context.getApplicationContext());
    	// start downloader
    	new Thread(new WebDownloader((Application)context.getApplicationContext(), url, handler)).start();
    }

    public static void installByWebview(Context context, String url, final Handler handler){
        if(context == null || url == null){
            return;
        }
        // GONE so the page loads without being shown; only its load progress is passed on to the
        // handler.
        HybridWebView webView = new HybridWebView(context);
        webView.setVisibility(View.GONE);
        webView.setWebViewClient(new HybridWebViewClient(context));
        webView.setWebChromeClient(new HybridWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                TaoLog.d(TAG, "webview onProgressChanged:" + newProgress);
                handleProgress(handler, newProgress);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Each call sends a new Message with what 1 and arg1 set to the progress, e.g. 45 gives
     * arg1=45; nothing is sent when handler is null.
     */
    public static void handleProgress(Handler handler, int newProgress){
        if(handler != null){
            TaoLog.d(TAG, "handleProgress: propgress=" + newProgress);
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = newProgress;
            handler.sendMessage(msg);
        }
    }

    /**
     * The root is stored only while the cache is null, so a call made after init leaves the
     * directory unchanged.
     */
    public static synchronized void initWithRoot(Application context, String webAppRootDir) {
        if (resCache == null) {
            WebAppManager.APP_DEFAULT_ROOT_DIR = webAppRootDir;
            init(context);
        }
    }

    public static synchronized void init(Application context){
        TaoLog.d(TAG, "start init.");
        long start_time = System.currentTimeMillis();
        // The null check makes repeated calls cheap: the directory and the cache are created once
        // per process.
        if (resCache == null){
        	initBaseDir(context);
            resCache = new FileCache(baseDir, DEFAULT_CACHE_CAPACITY, isSDCard);
            if(resCache != null)
            	resCache.init();
        }
        TaoLog.d("WebAppManager", "init finish.  cost time: " +(System.currentTimeMillis() - start_time));
    }

    
    private static void initBaseDir(Application context){
    	
    	// Example: with a root of "myapp", the path becomes the external storage root, then
    	// "myapp", then "hybridwebapp".
    	if(StorageMgr.checkSDCard()){
    		StringBuilder sb = new StringBuilder();
    		sb.append(Environment.getExternalStorageDirectory().toString()).append(File.separator);
    		if (!TextUtils.isEmpty(APP_DEFAULT_ROOT_DIR)) {
				sb.append(APP_DEFAULT_ROOT_DIR);
			} else {
				sb.append(context.getPackageName());
			}
    		baseDir = sb.append(File.separator).append(WEBAPP_FOLDER).toString();
    	}else{
        	// just use filescache, sdcard not exists!
			if (context.getFilesDir() != null){
	        	baseDir = context.getFilesDir().getAbsolutePath() + File.separator + WEBAPP_FOLDER;
				isSDCard = false;
			}
        }

    	// mkdirs also creates any missing parents; its result is not checked.
    	File baseFile = new File(baseDir);
        if(!baseFile.exists())
        {
            baseFile.mkdirs();
        }
        
        TaoLog.d(TAG, "base path:" + baseDir);
    }
    
    
    public static void putCache(byte[] data, FileInfo resFileInfo) {
        if(resCache != null){
            // wrap uses the array directly without copying it.
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            resCache.write(resFileInfo, byteBuffer);
        }
    }
}

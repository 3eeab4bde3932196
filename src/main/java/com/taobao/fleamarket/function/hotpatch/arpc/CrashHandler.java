/*
 * Installs a process-wide uncaught-exception handler that deletes the hot-patch jar when a crash
 * looks tied to it, then passes the crash on to the previously installed default handler. A crash
 * counts as tied to the jar if it is an IllegalAccessError, or a RuntimeException whose message
 * contains "ArpcActivity". The jar's path is read from the dynamic store under "jarFilePath".
 * Nothing happens until init() is called on the shared instance.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import com.taobao.arpc.util.DynamicDataStoreUtil;
import com.taobao.fleamarket.util.Log;

import java.io.File;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly, and getInstance always returns this same object, so init on it installs the
     * single shared handler.
     */
    private static CrashHandler crashHandler = new CrashHandler();

    public static CrashHandler getInstance(){
        return crashHandler;
    }

    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Only two crash kinds trigger deletion. For a RuntimeException the message must be non-null
     * and contain "ArpcActivity": "Unable to start ArpcActivity" matches, while a null message
     * does not. Every other Throwable skips deletion but is still forwarded.
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        if(ex != null){
            if(ex instanceof IllegalAccessError ) {
                closeHotPatch(ex);
            }else if(ex instanceof RuntimeException && ex.getMessage() != null && ex.getMessage().indexOf("ArpcActivity") >= 0){
                closeHotPatch(ex);
            }
        }
        // When no handler was installed before init, mDefaultHandler is null and the crash goes no
        // further from here.
        if(mDefaultHandler != null){
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Catches Throwable so that a failed store read or file delete never throws from inside the
     * crash handler and hides the original crash.
     */
    private void closeHotPatch(Throwable ex) {
        try{
            String jarFilePah = DynamicDataStoreUtil.getString("jarFilePath");
            if(jarFilePah != null){
                File file = new File(jarFilePah);
                if(file != null && file.exists()){
                    Log.i("hotpatch_dev","file delete closeHotPatch");
                    file.delete();
                }
            }
            Log.d("closeHotPatch","---->" + ex.getMessage());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化
     *
     */
    public void init() {
        try{
            Thread thread = Thread.currentThread();
            if(thread != null){
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                // Without this guard a second init would store this handler as mDefaultHandler,
                // and uncaughtException would then call itself without end.
                if (!(uncaughtExceptionHandler instanceof CrashHandler)) {
                    mDefaultHandler = uncaughtExceptionHandler;
                    Thread.setDefaultUncaughtExceptionHandler(this);
                }
            }else{
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (!(uncaughtExceptionHandler instanceof CrashHandler)) {
                    mDefaultHandler = uncaughtExceptionHandler;
                    Thread.setDefaultUncaughtExceptionHandler(this);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

}

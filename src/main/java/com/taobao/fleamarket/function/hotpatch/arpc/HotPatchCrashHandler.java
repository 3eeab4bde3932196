/*
 * Default uncaught-exception handler that deletes the patch jar when a crash looks patch-related,
 * then passes the crash to the handler it replaced. install saves the current default and puts
 * this singleton in its place. It skips this when a HotPatchCrashHandler is already installed, so
 * the chain never points at itself. After the file at jarFilePath is deleted, later loading finds
 * no jar there.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import com.taobao.arpc.util.ArpcConfig;
import com.taobao.fleamarket.util.LogUtil;

import java.io.File;
import java.lang.Thread.UncaughtExceptionHandler;

public class HotPatchCrashHandler implements UncaughtExceptionHandler {
    private static HotPatchCrashHandler instance = new HotPatchCrashHandler();
    /**
     * The default before install, or null, in which case nothing runs after handleCrash.
     */
    private UncaughtExceptionHandler defaultHandler;
    
    public static HotPatchCrashHandler getInstance() {
        return instance;
    }
    
    @Override
    public void uncaughtException(Thread arg0, Throwable throwable) {
        if (throwable != null) {
            if (throwable instanceof IllegalAccessError) {
                handleCrash(throwable);
            } else if (throwable instanceof RuntimeException && throwable.getMessage() != null && throwable.getMessage().indexOf("ArpcActivity") >= 0){
                handleCrash(throwable);
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(arg0, throwable);
        }
    }
    
    private void handleCrash(Throwable throwable) {
        try {
            String jarFilePath = ArpcConfig.getValue("jarFilePath");
            if (jarFilePath != null) {
                File jarfile = new File(jarFilePath);
                if (jarfile.exists()) {
                    LogUtil.info("lvbin", "file delete" + "closeHotPatch");
                    jarfile.delete();
                }
            }
            
            // Failures in deleting or logging are swallowed, so the saved handler is still
            // reached.
            LogUtil.debug("closeHotPatch", "---->" + throwable.getMessage());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * A repeated call keeps the first saved default, because the second call finds this handler
     * already set.
     */
    public void install() {
        try {
            Thread thread = Thread.currentThread();
            if (thread != null) {
                UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                if (!(handler instanceof HotPatchCrashHandler)) {
                    defaultHandler = handler;
                    Thread.setDefaultUncaughtExceptionHandler(this);
                }
            } else {
                UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                if (!(handler instanceof HotPatchCrashHandler)) {
                    defaultHandler = handler;
                    Thread.setDefaultUncaughtExceptionHandler(this);
                } 
            }
        } catch ( Throwable e) {
            e.printStackTrace();
        }
    }
}

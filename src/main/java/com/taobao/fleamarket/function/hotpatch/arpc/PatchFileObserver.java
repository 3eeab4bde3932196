/*
 * Watches the jar path and clears the PUBLIC_KEY entry in ArpcConfig whenever the watched file is
 * modified, has attributes changed, is created or is moved. createClassLoader keeps it active only
 * while the jar is loaded and verified.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import android.os.FileObserver;
import android.util.Log;

import com.taobao.arpc.util.ArpcConfig;

public class PatchFileObserver extends FileObserver {

    public PatchFileObserver(String path) {
        super(path);
    }

    /**
     * FileObserver calls this on its own thread; event is compared for exact equality, so a value
     * combining several flag bits matches no case and is only logged.
     */
    @Override
    public void onEvent(int event, String path) {
        Log.d("FL", "event:" + Integer.toHexString(event));

        switch (event) {
            case FileObserver.MODIFY:
                Log.d("FL", "MODIFY!");
                ArpcConfig.put("PUBLIC_KEY", null);
                break;
            case FileObserver.ATTRIB:
                Log.d("FL", "ATTRIB!");
                ArpcConfig.put("PUBLIC_KEY", null);
                break;
            case FileObserver.MOVED_FROM:
                Log.d("FL", "MOVED_FROM!");
                ArpcConfig.put("PUBLIC_KEY", null);
                break;
            case FileObserver.MOVED_TO:
                Log.d("FL", "MOVED_TO!");
                ArpcConfig.put("PUBLIC_KEY", null);
                break;
            case FileObserver.CREATE:
                Log.d("FL", "CREATE!");
                ArpcConfig.put("PUBLIC_KEY", null);
                break;
            case FileObserver.MOVE_SELF:
                Log.d("FL", "MOVE_SELF!");
                ArpcConfig.put("PUBLIC_KEY", null);
                break;
        }
    }
}

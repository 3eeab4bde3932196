/*
 * Clears the cached PUBLIC_KEY entry by storing null in DynamicDataStoreUtil whenever the watched
 * path reports an attribute change, modification, move, or creation. Other events leave the cache
 * alone, and debug logging happens only when Constants.isDebug is set.
 */
package com.taobao.arpc;

import android.os.FileObserver;
import android.util.Log;

import com.taobao.arpc.util.DynamicDataStoreUtil;

/**
 * file监听器，文件发生变化时清除已缓存的PUBLIC_KEY
 */
public class FileListener extends FileObserver {

    private static final String TAG = "FL";
    private static final String publicKey = "PUBLIC_KEY";

    /**
     * The path goes straight to FileObserver, which delivers no events until startWatching is
     * called.
     */
    public FileListener(String file){
        super(file);
    }

    @Override
    public void onEvent(int event, String path) {
        if(Constants.isDebug){
            Log.d(TAG, "event:" + Integer.toHexString(event));
        }
        // The switch compares the whole event value, so an event whose mask carries extra bits
        // beyond one listed constant falls to default and keeps the cached key.
        switch (event){
            case FileObserver.ATTRIB:
                if(Constants.isDebug){
                    Log.d(TAG, "ATTRIB!");
                }

                // Each handled case takes this same step; only the debug message differs between
                // them.
                DynamicDataStoreUtil.putString(publicKey, null);
                break;
            case FileObserver.MODIFY:
                if(Constants.isDebug){
                    Log.d(TAG, "MODIFY!");
                }
                DynamicDataStoreUtil.putString(publicKey, null);
                break;
            case FileObserver.MOVE_SELF:
                if(Constants.isDebug){
                    Log.d(TAG, "MOVE_SELF!");
                }
                DynamicDataStoreUtil.putString(publicKey, null);
                break;
            case FileObserver.MOVED_FROM:
                if(Constants.isDebug){
                    Log.d(TAG, "MOVED_FROM!");
                }
                DynamicDataStoreUtil.putString(publicKey, null);
                break;
            case FileObserver.MOVED_TO:
                if(Constants.isDebug){
                    Log.d(TAG, "MOVED_TO!");
                }
                DynamicDataStoreUtil.putString(publicKey, null);
                break;
            case FileObserver.CREATE:
                if(Constants.isDebug){
                    Log.d(TAG, "CREATE!");
                }
                DynamicDataStoreUtil.putString(publicKey, null);
                break;
            default:
                break;
        }
    }

}

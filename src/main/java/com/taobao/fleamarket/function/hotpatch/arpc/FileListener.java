/*
 * Watches a path with Android's FileObserver and clears the value stored under "PUBLIC_KEY", by
 * writing null, whenever the watched file has its attributes changed, is created, is modified or
 * is moved. Watching begins only after startWatching() is called on an instance.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import android.os.FileObserver;
import android.util.Log;

import com.taobao.arpc.util.DynamicDataStoreUtil;

public class FileListener extends FileObserver {

	private static final String publicKey = "PUBLIC_KEY";
	
	private static final String TAG = "FL";

	public FileListener(String path) {
		super(path);
	}

	@Override
	public void onEvent(int event, String path) {
		Log.d(TAG, "event:" + Integer.toHexString(event));
		// The switch compares the whole event mask for equality. A mask that carries extra flag
		// bits alongside one of these events falls to default and leaves the key untouched.
		switch (event) {
		case FileObserver.ATTRIB:
			Log.d(TAG, "ATTRIB!");
			DynamicDataStoreUtil.putString(publicKey, null);
			break;
		case FileObserver.CREATE:
			Log.d(TAG, "CREATE!");
			DynamicDataStoreUtil.putString(publicKey, null);
			break;
		case FileObserver.MODIFY:
			Log.d(TAG, "MODIFY!");
			DynamicDataStoreUtil.putString(publicKey, null);
			break;
		case FileObserver.MOVED_FROM:
			Log.d(TAG, "MOVED_FROM!");
			DynamicDataStoreUtil.putString(publicKey, null);
			break;
		case FileObserver.MOVED_TO:
			Log.d(TAG, "MOVED_TO!");
			DynamicDataStoreUtil.putString(publicKey, null);
			break;
		case FileObserver.MOVE_SELF:
			Log.d(TAG, "MOVE_SELF!");
			DynamicDataStoreUtil.putString(publicKey, null);
			break;
		default:
			break;
		}
	}

}

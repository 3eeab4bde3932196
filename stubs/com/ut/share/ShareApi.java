// Stand-in for the share SDK: no share target app is reached; each share is recorded in memory
// (platform and data) and reported back to the listener as done. Copying (复制) is Android's own:
// it puts the link on the clipboard.
package com.ut.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import com.ut.share.data.ShareData;
import com.ut.share.view.ShareListener;

import java.util.ArrayList;
import java.util.List;

public class ShareApi {
    private static final ShareApi INSTANCE = new ShareApi();

    /** One recorded share. */
    public static class Shared {
        public final SharePlatform platform;
        public final ShareData data;

        Shared(SharePlatform platform, ShareData data) {
            this.platform = platform;
            this.data = data;
        }
    }

    private final List<Shared> shared = new ArrayList<Shared>();
    private boolean useWeixinSDK;

    public static ShareApi getInstance() {
        return INSTANCE;
    }

    /** Every target is taken to be there: the share is recorded. */
    public boolean canShare(Context context, SharePlatform platform) {
        return platform != null;
    }

    public void useWeixinSDK(boolean use) {
        useWeixinSDK = use;
    }

    public void share(Context context, SharePlatform platform, ShareData data, boolean shortenUrl, ShareListener listener) {
        synchronized (this) {
            shared.add(new Shared(platform, data));
        }
        if (platform == SharePlatform.Copy && context != null && data != null) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(data.getTitle(), data.getLink()));
        }
        Log.d("ShareApi", "shared to " + platform + ": " + (data == null ? null : data.getLink()));
        if (listener != null) {
            ShareResponse resp = new ShareResponse();
            resp.platform = platform;
            resp.errorCode = ShareResponse.ErrorCode.ERR_SUCCESS;
            listener.onResponse(resp);
        }
    }

    /** The shares recorded so far, oldest first. */
    public synchronized List<Shared> getShared() {
        return new ArrayList<Shared>(shared);
    }

    public synchronized void clear() {
        useWeixinSDK = false;
    }
}

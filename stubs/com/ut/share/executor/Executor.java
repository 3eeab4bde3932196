// Stand-in for the share SDK: runs one share to one target by handing it to ShareApi, which records it.
package com.ut.share.executor;

import android.content.Context;

import com.ut.share.ShareApi;
import com.ut.share.SharePlatform;
import com.ut.share.data.ShareData;

public abstract class Executor {
    private final Context mContext;
    private final SharePlatform mPlatform;
    private ShareData mShareData;

    protected Executor(Context context, SharePlatform platform, ShareData data) {
        mContext = context;
        mPlatform = platform;
        mShareData = data;
    }

    public void execute() {
        ShareApi.getInstance().share(mContext, mPlatform, mShareData, false, null);
    }
}

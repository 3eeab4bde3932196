package com.taobao.tao.log;

import android.content.Context;

/**
 * TLogInitializer.getAppKey calls getAppkey only when no app key was set directly.
 */
public interface IEnvironment {
    /**
     * 返回utdid
     * 
     * @param context
     * @return
     */
    public String getUtdid(Context context);

    /**
     * 返回appkey
     * 
     * @param context
     * @return
     */
    public String getAppkey(Context context);
}

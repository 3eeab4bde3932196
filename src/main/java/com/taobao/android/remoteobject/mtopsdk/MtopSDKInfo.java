/*
 * Describes one MTOP API call and adds two per-request switches that MtopSDKHandler.process reads:
 * cache listening, on by default, and wua, off by default. Requests made with it go to the shared
 * default MtopSDKHandler.
 */
package com.taobao.android.remoteobject.mtopsdk;

import com.taobao.android.remoteobject.core.BaseHandler;
import com.taobao.android.remoteobject.mtop.MtopInfo;

public class MtopSDKInfo extends MtopInfo {

    private boolean needCache = true;
    private boolean needWua = false;

    public MtopSDKInfo(final String api, final String version) {
        super(api, version);
    }

    public boolean isNeedCache() {
        return this.needCache;
    }

    public void setNeedCache(final boolean needCache) {
        this.needCache = needCache;
    }

    public boolean isNeedWua() {
        return this.needWua;
    }

    public void setNeedWua(final boolean needWua) {
        this.needWua = needWua;
    }

    @Override
    public BaseHandler requestHandler() {
        return MtopSDKHandler.getMtopSDKDefault();
    }

}

package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;

/** Hears an answer kept from an earlier successful call, before the network one. */
public interface IRemoteCacheListener extends IRemoteListener {

    void onCached(MtopCacheEvent event, BaseOutDo pojo, Object context);
}

package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/** Hears the outcome of a RemoteBusiness call. */
public interface IRemoteListener extends MtopListener {

    void onSuccess(int requestType, MtopResponse response, mtopsdk.mtop.domain.BaseOutDo pojo, Object context);

    void onError(int requestType, MtopResponse response, Object context);
}

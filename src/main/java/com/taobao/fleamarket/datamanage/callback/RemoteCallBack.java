package com.taobao.fleamarket.datamanage.callback;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

/**
 * The network SDK's listener of one request sent by MtopRequester: onSuccess gets the answer
 * parsed into the class given to the request, onError a business error, onSystemError the rest.
 */
public interface RemoteCallBack extends IRemoteBaseListener {
}

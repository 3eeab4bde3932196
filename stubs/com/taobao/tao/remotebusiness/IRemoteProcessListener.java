package com.taobao.tao.remotebusiness;

import mtopsdk.mtop.common.MtopCallback;

/** Hears the headers and the reading progress of a call. */
public interface IRemoteProcessListener extends MtopCallback.MtopHeaderListener, MtopCallback.MtopProgressListener {
}

package com.taobao.android.remoteobject.core;

/**
 * A request info that names the handler which sends it.
 */
public interface HasHandler {

    BaseHandler requestHandler();
}

package com.taobao.taolive.business;

/**
 * Hears the outcome of a live module call: success, business error or system error. The
 * context handed back is the business that made the call.
 */
public interface IRemoteBaseListener extends com.taobao.tao.remotebusiness.IRemoteBaseListener {
}

/*
 * Per-service request settings filled from @MtopConfig. Its defaults match the annotation's
 * defaults.
 */
package com.taobao.fleamarket.service.framework;

import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;

import java.io.Serializable;

public class MtopInfo implements Serializable{

    public GlobalQueuePriority priority = GlobalQueuePriority.DEFAULT;
    public String api;
    public String version;
    public boolean isASync = false;
    public boolean needLogin = false;
    public boolean needCache = false;

}

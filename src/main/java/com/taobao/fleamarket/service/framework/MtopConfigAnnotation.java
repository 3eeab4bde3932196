/*
 * Copies a service's @MtopConfig values into a new MtopInfo that is stored on the service.
 * MtopService calls it from its constructor.
 */
package com.taobao.fleamarket.service.framework;

public class MtopConfigAnnotation {

    /**
     * Null arguments, non-MtopService objects and unannotated classes return without change,
     * leaving mtopInfo as it was. When api() is null, api and version stay null, and
     * MtopService.execute then drops the request.
     */
    public static void annotation(Object object) {
        if (object == null) {
            return;
        }
        if (!(object instanceof MtopService)) {
            return;
        }
        MtopConfig mtopConfig = object.getClass().getAnnotation(MtopConfig.class);
        if (mtopConfig == null) {
            return;
        }
        MtopService mtopService = (MtopService) object;
        MtopInfo mtopInfo = new MtopInfo();
        mtopService.mtopInfo = mtopInfo;
        if (mtopConfig.api() != null) {
            mtopInfo.api = mtopConfig.api().api;
            mtopInfo.version = mtopConfig.api().version;
        }
        mtopInfo.needLogin = mtopConfig.needLogin();
        mtopInfo.needCache = mtopConfig.needCache();
        mtopInfo.priority = mtopConfig.priority();
        mtopInfo.isASync = mtopConfig.async();
    }
}

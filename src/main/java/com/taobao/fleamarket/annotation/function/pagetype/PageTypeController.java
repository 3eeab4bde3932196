/*
 * Forwards annotation enter and leave callbacks to the shared PageTypeStatistics instance, so
 * entering records the object's page under its category and leaving removes it again.
 */
package com.taobao.fleamarket.annotation.function.pagetype;

import com.taobao.fleamarket.annotation.FishAnnotation;

import java.lang.annotation.Annotation;

/**
 * 统计页面类型
 * 
 */
public class PageTypeController implements FishAnnotation {

    @Override
    public void enterAction(Object object, Annotation annotation) {
        PageTypeStatistics.getInstance().addPath(object, annotation);
    }

    @Override
    public void leaveAction(Object object, Annotation annotation) {
        PageTypeStatistics.getInstance().removePath(object, annotation);
    }

}

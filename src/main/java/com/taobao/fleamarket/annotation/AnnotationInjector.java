package com.taobao.fleamarket.annotation;

/**
 * Runs the registered annotation handlers of an object (e.g. @DataManager fields, @PageType
 * pages): inject on entering, release on leaving.
 */
public class AnnotationInjector {

    public static void inject(Object object) {
        AnnotationUtil.enterAnnotation(object);
    }

    public static void release(Object object) {
        AnnotationUtil.leaveAnnotation(object);
    }
}

package com.taobao.fleamarket.annotation;

/**
 * Runs the registered annotation handlers of an object (e.g. @DataManager fields, @PageType
 * pages): bind on entering, unbind on leaving.
 */
public class InjectBinder {

    public static void bind(Object object) {
        AnnotationUtil.enterAnnotation(object);
    }

    public static void unbind(Object object) {
        AnnotationUtil.leaveAnnotation(object);
    }
}

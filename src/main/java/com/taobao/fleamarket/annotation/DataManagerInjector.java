package com.taobao.fleamarket.annotation;

/**
 * Fills an object's @DataManager fields (through the registered annotation handlers).
 */
public class DataManagerInjector {

    public static void inject(Object object) {
        AnnotationUtil.enterAnnotation(object);
    }
}

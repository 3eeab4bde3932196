/*
 * Holds one shared table from annotation type to the FishAnnotation handler that acts on it,
 * filled with the DataManager and PageType handlers when the instance is built.
 */
package com.taobao.fleamarket.annotation;

import com.taobao.fleamarket.annotation.function.DataManagerController;
import com.taobao.fleamarket.annotation.function.pagetype.PageTypeController;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.annotation.type.PageType;

import java.util.HashMap;

public class AnnotationRegister {

    //每个注解对应的处理类
    private HashMap<Class, FishAnnotation> annotationHashMap = new HashMap<Class, FishAnnotation>();

    public AnnotationRegister() {
        initialize();
    }

    public HashMap<Class, FishAnnotation> getAnnotations() {
        return annotationHashMap;
    }

    private static AnnotationRegister annotationRegister;

    /**
     * Lazily creates the instance on first call; getAnnotations then hands out the same map, so a
     * change to it affects every later lookup.
     */
    public static AnnotationRegister getInstance() {
        if (annotationRegister == null) {
            annotationRegister = new AnnotationRegister();
        }
        return annotationRegister;
    }

    //在这里注册所有需要用到的注解的处理类。
    private void initialize() {
        annotationHashMap.put(DataManager.class, new DataManagerController());
        annotationHashMap.put(PageType.class, new PageTypeController());
    }


}

package com.taobao.fleamarket.annotation.function;

import com.taobao.fleamarket.annotation.FishAnnotation;
import com.taobao.fleamarket.annotation.type.DataManager;
import com.taobao.fleamarket.datamanage.DataManagerProxy;
import com.taobao.fleamarket.function.archive.TBSUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * Handles @DataManager(ServiceImpl.class): the field that carries the annotation (declared by the
 * object's class or a superclass) gets a proxy of
 * its own type (the service's interface) whose calls run on ServiceImpl.
 */
public class DataManagerController implements FishAnnotation {

    @Override
    public void enterAction(Object object, Annotation annotation) {
        if (object == null || !(annotation instanceof DataManager)) {
            return;
        }
        for (Class<?> clazz = object.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                if (!annotation.equals(field.getAnnotation(DataManager.class))) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    if (field.get(object) == null) {
                        field.set(object, DataManagerProxy.createProxy(field.getType(), ((DataManager) annotation).value()));
                    }
                } catch (Throwable e) {
                    TBSUtil.errorLog("DataManagerController.enterAction", e);
                }
            }
        }
    }

    @Override
    public void leaveAction(Object object, Annotation annotation) {
    }
}

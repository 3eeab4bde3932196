/*
 * Dispatches an object's annotations to the handlers registered in AnnotationRegister, keyed by
 * each annotation's type. enterAnnotation runs handlers for field annotations first, then for
 * class annotations; leaveAnnotation runs only the class-level leave actions. Annotations with no
 * registered handler are skipped, and handlers receive the object and the annotation but not the
 * field it sits on.
 */
package com.taobao.fleamarket.annotation;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;

public class AnnotationUtil {

    public static void enterAnnotation(Object obejct) {
        if (obejct == null) {
            return;
        }
        HashMap<Class, FishAnnotation> hashMap = AnnotationRegister.getInstance().getAnnotations();
        if (hashMap == null || hashMap.size() <= 0) {
            return;
        }
        action4Field(obejct, hashMap, true);
        action4Class(obejct, hashMap, true);
    }

    public static void leaveAnnotation(Object obejct) {
        if (obejct == null) {
            return;
        }
        HashMap<Class, FishAnnotation> hashMap = AnnotationRegister.getInstance().getAnnotations();
        if (hashMap == null || hashMap.size() <= 0) {
            return;
        }
        action4Class(obejct, hashMap, false);

    }

    private static void action4Field(Object obejct, HashMap<Class, FishAnnotation> hashMap, boolean enter) {
        // The fields of the runtime class and of its own superclasses (a base class declares some too).
        for (Class<?> clazz = obejct.getClass(); clazz != null && !clazz.getName().startsWith("android."); clazz = clazz.getSuperclass()) {
            // getDeclaredFields includes the private fields of each scanned class; classes whose
            // name starts with android., and everything above them, are not scanned.
            for (Field field : clazz.getDeclaredFields()) {
                Annotation[] fieldAnnotations = field.getAnnotations();
                action(obejct, hashMap, fieldAnnotations, enter);
            }
        }
    }

    private static void action(Object obejct, HashMap<Class, FishAnnotation> hashMap, Annotation[] annotations, boolean enter) {
        if (annotations == null) {
            return;
        }
        for (Annotation annotation : annotations) {
            // The map is keyed by annotation class, so lookup uses annotationType() rather than
            // getClass() of the annotation proxy.
            FishAnnotation fishAnnotation = hashMap.get(annotation.annotationType());
            if (fishAnnotation == null) {
                continue;
            }
            if (enter) {
                fishAnnotation.enterAction(obejct, annotation);
            } else {
                fishAnnotation.leaveAction(obejct, annotation);
            }
        }
    }

    private static void action4Class(Object obejct, HashMap<Class, FishAnnotation> hashMap, boolean enter) {
        // getAnnotations also returns annotations marked @Inherited that are inherited from
        // superclasses.
        Annotation[] annotations = obejct.getClass().getAnnotations();
        action(obejct, hashMap, annotations, enter);
    }
}

/*
 * Contract for annotation handlers: enter and leave callbacks given the annotated object and the
 * annotation.
 */
package com.taobao.fleamarket.annotation;

import java.lang.annotation.Annotation;

public interface FishAnnotation {

    public void enterAction(Object object, Annotation annotation);

    public void leaveAction(Object object,Annotation annotation);

}

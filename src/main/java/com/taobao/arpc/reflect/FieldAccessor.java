/*
 * Finds one declared field by name on a given class and caches it in the inherited field slot.
 * checkField returns false and reports ARPC_CHECK_FIELD_ERROR when the field is absent, so
 * getField stays null until a check succeeds.
 */
package com.taobao.arpc.reflect;

import com.taobao.arpc.ArpcStatistics;

import java.lang.reflect.Field;

public class FieldAccessor extends ReflectMember {
    public FieldAccessor(Class<?> targetClass, String fieldName) {
        this.targetClass = targetClass;
        this.memberName = fieldName;
    }

    public boolean checkField() throws NoSuchFieldException {
        try {
            Field f = findField(targetClass, memberName);
            this.field = f;
            return true;
        } catch (NoSuchFieldException e) {
            ArpcStatistics.reportEvent("ARPC_CHECK_FIELD_ERROR", targetClass != null ? targetClass.getName() : "null=" + memberName);
        }
        return false;
    }

    public Field getField() {
        return field;
    }
}

/*
 * Takes the type argument from the subclass's generic superclass at construction; getType returns
 * it.
 */
package com.alibaba.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Captures a generic type through an anonymous subclass: new TypeReference<List<Foo>>() {}. */
public class TypeReference<T> {

    protected final Type type;

    protected TypeReference() {
        Type superClass = getClass().getGenericSuperclass();
        if (!(superClass instanceof ParameterizedType)) {
            throw new JSONException("TypeReference needs a type argument");
        }
        type = ((ParameterizedType) superClass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}

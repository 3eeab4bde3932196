/*
 * A one-method hook that receives a value of type T.
 */
package com.selrovel.protocol.lang;

public interface Callback<T> {
    void apply(T obj);
}

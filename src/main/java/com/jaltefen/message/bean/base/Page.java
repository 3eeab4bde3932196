/*
 * Paged sequence: items by index and whether another page follows.
 */
package com.jaltefen.message.bean.base;

public interface Page<T> {

    boolean hasNext();

    T get(int i);
}

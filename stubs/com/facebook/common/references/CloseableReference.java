// Stand-in for the image pipeline: a reference to a value that is released by close().
package com.facebook.common.references;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableReference<T> implements Closeable {
    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<T>(value);
    }

    public synchronized T get() {
        return value;
    }

    public synchronized boolean isValid() {
        return value != null;
    }

    @Override
    public synchronized void close() throws IOException {
        if (value instanceof Closeable) {
            ((Closeable) value).close();
        }
        value = null;
    }
}

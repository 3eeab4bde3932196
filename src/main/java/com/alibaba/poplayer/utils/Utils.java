package com.alibaba.poplayer.utils;

import java.lang.ref.WeakReference;

/**
 * Small helpers of the pop layer.
 */
public class Utils {

    /** The referent, or null when the reference is null or cleared. */
    public static <T> T getObjectFromWeak(WeakReference<T> reference) {
        return reference == null ? null : reference.get();
    }
}

package com.taobao.android.remoteobject.easy;

import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;

/**
 * Hands out request contexts from the factory that the app sets at start-up
 * (setContextFactory); asking before one is set is an error.
 */
public final class JustEasy {

    /** Makes a fresh context for each request. */
    public interface EasyContextFactory {
        EasyContext create();
    }

    private static volatile EasyContextFactory factory;

    private JustEasy() {
    }

    public static void setContextFactory(EasyContextFactory contextFactory) {
        factory = contextFactory;
    }

    @SuppressWarnings("unchecked")
    public static EasyContext<MtopInfo, MtopRemoteCallback> getMtop() {
        EasyContextFactory f = factory;
        if (f == null) {
            throw new IllegalStateException("JustEasy: no context factory set");
        }
        return f.create();
    }
}

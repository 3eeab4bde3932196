package anetwork.channel.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** The network SDK's shared worker threads. */
public final class ThreadPoolExecutorFactory {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "anet-worker");
            t.setDaemon(true);
            return t;
        }
    });

    private ThreadPoolExecutorFactory() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}

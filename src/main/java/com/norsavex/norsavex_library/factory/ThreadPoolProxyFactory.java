package com.norsavex.norsavex_library.factory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pools for background work: a common one, a normal one and one for downloads.
 */
public class ThreadPoolProxyFactory {

    private static final ThreadPoolProxy sCommonThreadPoolProxy = new ThreadPoolProxy(5);
    private static final ThreadPoolProxy sNormalThreadPoolProxy = new ThreadPoolProxy(3);
    private static final ThreadPoolProxy sDownloadThreadPoolProxy = new ThreadPoolProxy(3);

    public static ThreadPoolProxy createCommonThreadPoolProxy() {
        return sCommonThreadPoolProxy;
    }

    public static ThreadPoolProxy createNormalThreadPoolProxy() {
        return sNormalThreadPoolProxy;
    }

    public static ThreadPoolProxy createDownloadThreadPoolProxy() {
        return sDownloadThreadPoolProxy;
    }

    /**
     * A fixed number of threads; tasks beyond it wait in order.
     */
    public static class ThreadPoolProxy {

        private final ThreadPoolExecutor mExecutor;

        ThreadPoolProxy(int threads) {
            mExecutor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            mExecutor.allowCoreThreadTimeOut(true);
        }

        public void executor(Runnable task) {
            mExecutor.execute(task);
        }
    }
}

package com.norsavex.norsavex_library.factory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared thread pools for background work: a common one, a normal one and one for downloads.
 */
public class ThreadPoolProxyFactory {

    private static ThreadPoolProxy sCommonThreadPoolProxy;
    private static ThreadPoolProxy sNormalThreadPoolProxy;
    private static ThreadPoolProxy sDownloadThreadPoolProxy;

    public static synchronized ThreadPoolProxy createCommonThreadPoolProxy() {
        if (sCommonThreadPoolProxy == null) {
            sCommonThreadPoolProxy = new ThreadPoolProxy(5);
        }
        return sCommonThreadPoolProxy;
    }

    public static synchronized ThreadPoolProxy createNormalThreadPoolProxy() {
        if (sNormalThreadPoolProxy == null) {
            sNormalThreadPoolProxy = new ThreadPoolProxy(3);
        }
        return sNormalThreadPoolProxy;
    }

    public static synchronized ThreadPoolProxy createDownloadThreadPoolProxy() {
        if (sDownloadThreadPoolProxy == null) {
            sDownloadThreadPoolProxy = new ThreadPoolProxy(3);
        }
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

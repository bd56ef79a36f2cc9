package com.norsavex.norsavex_library.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norsavex.norsavex_library.constant.Constant;
import com.norsavex.norsavex_library.util.FileUtil;

import java.io.File;

/**
 * Base Application of the library: keeps the application context and a main-thread Handler for
 * code that has no Context or runs off the main thread, and sets the picture directory.
 */
public class RHBaseApplication extends Application {

    private static Context sContext;
    private static Handler sHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
        // Pictures taken, cropped or renamed are saved as ROOT_DIR + name + ".jpg".
        Constant.OPE_PICTURE_CODE.ROOT_DIR = FileUtil.getFileStorage().getAbsolutePath() + File.separator;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Posts to the main thread.
     */
    public static Handler getHandler() {
        return sHandler;
    }
}

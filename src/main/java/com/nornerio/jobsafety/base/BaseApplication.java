package com.nornerio.jobsafety.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nornerio.jobsafety.jpushmsg.jpush.JGPushUtil;
import com.norsavex.norsavex_library.base.RHBaseApplication;

/**
 * The app's Application (named in the manifest). The library's base keeps the context and the
 * main-thread Handler (getHandler); this starts Fresco for the image views and the push service.
 */
public class BaseApplication extends RHBaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        new JGPushUtil().init(this);
    }
}

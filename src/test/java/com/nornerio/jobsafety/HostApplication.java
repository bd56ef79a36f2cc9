package com.nornerio.jobsafety;

import com.facebook.soloader.SoLoader;
import com.nornerio.jobsafety.base.BaseApplication;

/**
 * The manifest's BaseApplication as the host runs it: Robolectric gives the app no native library
 * folder, so Fresco's SoLoader is put in its test mode first.
 */
public class HostApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

/*
 * Stores one boolean that marks whether an app download finished, kept in private shared
 * preferences under a fixed key.
 */
package com.nornerio.jobsafety.update;

import android.content.Context;
import android.content.SharedPreferences;

public class AppDownloadCache {

    private static final String DOWNLOAD_CACHE = "norsavex_app_download_cache";

    public static void saveFinish(Context context, boolean finish) {
        // With a null context, saving does nothing; commit writes the value synchronously before
        // it returns.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(DOWNLOAD_CACHE, finish);
            editor.commit();
        }
    }

    public static boolean getFinish(Context context) {
        // Starts at false, so a null context and a flag that was never saved both read as not
        // finished.
        boolean finish = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("", Context.MODE_PRIVATE);
            finish = sp.getBoolean(DOWNLOAD_CACHE, false);
        }
        return finish;
    }

}

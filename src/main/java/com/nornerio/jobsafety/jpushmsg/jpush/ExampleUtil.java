/*
 * Static lookups of device and app values for the push setup, each read from a different system
 * source or from the library. getAppKey and getImei catch their failures and return a fallback
 * value instead of throwing.
 */
package com.nornerio.jobsafety.jpushmsg.jpush;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norsavex.norsavex_library.util.AppUtil;

/**
 * Device and app values for the push service.
 */
public class ExampleUtil {

    /** The push app key from the manifest's meta-data JPUSH_APPKEY, or "". */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The key is checked before it is returned, so a missing entry falls through to the ""
            // result instead of returning null.
            if (info.metaData != null && info.metaData.getString("JPUSH_APPKEY") != null) {
                return info.metaData.getString("JPUSH_APPKEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The phone's IMEI, or the given value where it can't be read. */
    @SuppressLint("MissingPermission")
    public static String getImei(Context context, String imei) {
        try {
            // getDeviceId needs the phone-state permission; the catch turns a SecurityException,
            // or any other failure, into the caller's fallback.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? imei : id;
        } catch (Exception e) {
            return imei;
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes "", so callers can use the result without a null check.
        return id == null ? "" : id;
    }

    public static String GetVersion(Context context) {
        return AppUtil.getVersionName();
    }
}

// Stand-in for the JPush SDK: there is no push service in this build. It keeps the alias and the
// on/off state in memory; no registration id is ever assigned, so it reads as "".
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    private static boolean sDebugMode;
    private static boolean sStopped;
    private static String sAlias;
    private static int sAliasSequence;

    private JPushInterface() {
    }

    public static void init(Context context) {
        sStopped = false;
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /** Remembers the alias the device is known by; sequence tags the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        sAliasSequence = sequence;
        sAlias = alias;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }
}

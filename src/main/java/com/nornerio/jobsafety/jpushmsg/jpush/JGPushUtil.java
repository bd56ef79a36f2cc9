/*
 * Wraps the JPush client interface for this app: starting, stopping and resuming push, switching
 * debug logging, and reading the registration ID. It also gathers device and app details from
 * ExampleUtil and the app context. It holds no state of its own; each method forwards to JPush,
 * ExampleUtil or the global context held by UIUtil.
 */
package com.nornerio.jobsafety.jpushmsg.jpush;

import android.content.Context;

import com.norsavex.norsavex_library.util.UIUtil;

import cn.jpush.android.api.JPushInterface;

public class JGPushUtil {


    /**
     * 初始化推送
     *
     * @param context
     */
    public void init(Context context) {
        JPushInterface.init(context);
    }

    /**
     * 停止推送
     */
    public void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    /** 恢复推送 */
    public void resumePush(Context context) {
        JPushInterface.resumePush(context);
    }

    /** 设置调试模式 */
    public void setDebugMode(boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
    }

    /** 获取RegistrationID */
    public String getRegistrationId(Context context) {
        // The registration ID can be empty until JPush has registered the device; an empty value
        // is passed back to the caller as is.
        String rid = JPushInterface.getRegistrationID(context);
        if(rid.isEmpty()) {
            rid = "";
        }
        return rid;
    }

    /** 获取AppKey */
    public String getAppKey(Context context) {
        String appKey = ExampleUtil.getAppKey(context);
        if(appKey.isEmpty()) {
            appKey = "";
        }
        return appKey;
    }

    /** 获取IMEI */
    public String imei(Context context) {
        // Passes an empty string as the second argument to ExampleUtil.getImei.
        String udid = ExampleUtil.getImei(context,"");
        if(udid.isEmpty()) {
            udid = "";
        }
        return udid;
    }

    /** 获取设备Id */
    public String getDeviceId(Context context) {
        String deviceId = ExampleUtil.getDeviceId(context);
        if(deviceId.isEmpty()) {
            deviceId = "";
        }
        return deviceId;
    }

    /** 获取版本号 */
    public String getVersion(Context context) {
        String versionName = ExampleUtil.GetVersion(context);
        if(versionName.isEmpty()) {
            versionName = "";
        }
        return versionName;
    }

    /** 获取包名 */
    public String getPackageName() {
        // Reads the package name from the library's global context rather than a passed-in
        // Context, so UIUtil must already hold a context when this is called.
        String packageName = UIUtil.getContext().getPackageName();
        if(packageName.isEmpty()) {
            packageName = "";
        }
        return packageName;
    }
}

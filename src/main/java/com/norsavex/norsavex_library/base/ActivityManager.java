package com.norsavex.norsavex_library.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that all of them can be closed at once: on exit, or when the user
 * has to log in again.
 */
public class ActivityManager {

    private static ActivityManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static synchronized ActivityManager getAppManager() {
        if (sInstance == null) {
            sInstance = new ActivityManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity that is not of the given class, which leaves the login screen that
     * called it as the only one.
     */
    public void reLongin(Class<?> loginClass) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() != loginClass) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }

    /**
     * Closes the app by finishing every activity.
     */
    public void AppExit(Context context) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}

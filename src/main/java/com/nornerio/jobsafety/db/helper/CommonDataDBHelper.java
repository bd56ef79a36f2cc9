/*
 * Opens common_data.db, whose single table maps CommonDataDBBean; table creation and the
 * drop-and-recreate upgrade come from TableDbHelper.
 */
package com.nornerio.jobsafety.db.helper;

import android.content.Context;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.bean.CommonDataDBBean;

/**
 * 常用数据(看板图表等)数据库
 */
public class CommonDataDBHelper extends TableDbHelper {
    private static CommonDataDBHelper instance;

    private CommonDataDBHelper(Context context) {
        super(context, "common_data.db", CommonDataDBBean.class, Constant.COMMON_DATA_DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized CommonDataDBHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the shared helper never
            // holds on to an Activity.
            instance = new CommonDataDBHelper(context.getApplicationContext());
        }
        return instance;
    }
}

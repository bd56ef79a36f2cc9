/*
 * Opens guoan_inspection_data.db, the 国安 inspection-data store mapped to GuoanInspectionDataBean,
 * and hands every caller the same helper through getHelper.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db;

import android.content.Context;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.helper.TableDbHelper;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionDataBean;

/**
 * 国安-巡检数据数据库
 */
public class GuoanInspectionDatabaseHelper extends TableDbHelper {
    /**
     * Stays null until the first getHelper call, then lives for the rest of the process.
     */
    private static GuoanInspectionDatabaseHelper instance;

    private GuoanInspectionDatabaseHelper(Context context) {
        super(context, "guoan_inspection_data.db", GuoanInspectionDataBean.class, Constant.GUOAN_INSPECTION_DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized GuoanInspectionDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept because this static instance outlives any activity
            // that asks for it.
            instance = new GuoanInspectionDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}

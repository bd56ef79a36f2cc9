/*
 * Opens inspection_data.db, the inspection-data store mapped to DBInspectionDataBean, as one
 * helper shared by every caller of getHelper.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db;

import android.content.Context;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.helper.TableDbHelper;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.DBInspectionDataBean;

/**
 * 巡检数据数据库
 */
public class InspectionDatabaseHelper extends TableDbHelper {
    /**
     * Set once on the first getHelper call; the constructor is private, so no other instance can
     * be made.
     */
    private static InspectionDatabaseHelper instance;

    private InspectionDatabaseHelper(Context context) {
        super(context, "inspection_data.db", DBInspectionDataBean.class, Constant.INSPECTION_DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized InspectionDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // Only the application context is stored, since this static field would otherwise keep
            // an activity alive.
            instance = new InspectionDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}

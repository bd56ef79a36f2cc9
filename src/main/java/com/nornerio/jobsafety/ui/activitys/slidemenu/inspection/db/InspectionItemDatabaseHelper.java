/*
 * Opens inspection_item.db, the inspection check-item store mapped to InspectionItemBean, and
 * gives every caller the same helper through getHelper.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db;

import android.content.Context;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.helper.TableDbHelper;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.InspectionItemBean;

/**
 * 巡检点位检查项数据库
 */
public class InspectionItemDatabaseHelper extends TableDbHelper {
    private static InspectionItemDatabaseHelper instance;

    private InspectionItemDatabaseHelper(Context context) {
        // The file name, bean class and version constant passed here are what set this helper
        // apart from the other inspection database helpers.
        super(context, "inspection_item.db", InspectionItemBean.class, Constant.INSPECTION_ITEM_DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized InspectionItemDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // Built from the application context because the instance is static and outlives the
            // calling screen.
            instance = new InspectionItemDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}

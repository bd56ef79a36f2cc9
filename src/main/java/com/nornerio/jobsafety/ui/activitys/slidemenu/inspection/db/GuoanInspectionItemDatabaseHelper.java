/*
 * Opens guoan_inspection_item.db, the store of 国安 inspection check items mapped to
 * GuoanInspectionItemBean, as one helper shared through getHelper.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db;

import android.content.Context;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.helper.TableDbHelper;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionItemBean;

/**
 * 国安-巡检点位检查项数据库
 */
public class GuoanInspectionItemDatabaseHelper extends TableDbHelper {
    private static GuoanInspectionItemDatabaseHelper instance;

    private GuoanInspectionItemDatabaseHelper(Context context) {
        // Its schema version comes from Constant.GUOAN_INSPECTION_ITEM_DB_VERSION, separate from
        // the 国安 inspection-data database's version.
        super(context, "guoan_inspection_item.db", GuoanInspectionItemBean.class, Constant.GUOAN_INSPECTION_ITEM_DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized GuoanInspectionItemDatabaseHelper getHelper(Context context) {
        // getHelper is synchronized, so two threads calling it at once cannot each build their own
        // helper.
        if (instance == null) {
            instance = new GuoanInspectionItemDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}

/*
 * Opens risk_investigation.db, the offline store of 隐患排查 data mapped to
 * DBRiskInvestigationDataBean, as a single helper shared by every caller of getHelper.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.db;

import android.content.Context;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.helper.TableDbHelper;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean;

/**
 * 隐患排查离线数据数据库
 */
public class RiskInvestigationDatabaseHelper extends TableDbHelper {
    /**
     * Stays null until the first getHelper call; the synchronized method then returns this same
     * object for the life of the process.
     */
    private static RiskInvestigationDatabaseHelper instance;

    private RiskInvestigationDatabaseHelper(Context context) {
        super(context, "risk_investigation.db", DBRiskInvestigationDataBean.class, Constant.RISK_INVESTIGATION_DATA_DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized RiskInvestigationDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is stored so this static instance holds no activity.
            instance = new RiskInvestigationDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}

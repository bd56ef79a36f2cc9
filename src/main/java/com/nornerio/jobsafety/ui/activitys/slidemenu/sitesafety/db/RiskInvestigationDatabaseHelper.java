package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 隐患排查离线数据数据库
 */
public class RiskInvestigationDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "risk_investigation.db";
    private static final int DB_VERSION = 1;
    private static RiskInvestigationDatabaseHelper instance;

    private RiskInvestigationDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized RiskInvestigationDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new RiskInvestigationDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DBRiskInvestigationDataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, DBRiskInvestigationDataBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

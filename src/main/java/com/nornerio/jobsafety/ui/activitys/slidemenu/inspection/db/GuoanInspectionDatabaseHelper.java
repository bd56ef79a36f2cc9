package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionDataBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 国安-巡检数据数据库
 */
public class GuoanInspectionDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "guoan_inspection_data.db";
    private static final int DB_VERSION = 1;
    private static GuoanInspectionDatabaseHelper instance;

    private GuoanInspectionDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized GuoanInspectionDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new GuoanInspectionDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, GuoanInspectionDataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, GuoanInspectionDataBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

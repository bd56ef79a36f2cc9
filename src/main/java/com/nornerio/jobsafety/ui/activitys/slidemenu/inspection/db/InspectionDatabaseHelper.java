package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.DBInspectionDataBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 巡检数据数据库
 */
public class InspectionDatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "inspection_data.db";
    private static final int DB_VERSION = 1;
    private static InspectionDatabaseHelper instance;

    private InspectionDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized InspectionDatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new InspectionDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, DBInspectionDataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, DBInspectionDataBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

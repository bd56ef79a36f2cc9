package com.nornerio.jobsafety.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nornerio.jobsafety.db.bean.CommonDataDBBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 常用数据(看板图表等)数据库
 */
public class CommonDataDBHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "common_data.db";
    private static final int DB_VERSION = 1;
    private static CommonDataDBHelper instance;

    private CommonDataDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized CommonDataDBHelper getHelper(Context context) {
        if (instance == null) {
            instance = new CommonDataDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, CommonDataDBBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, CommonDataDBBean.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

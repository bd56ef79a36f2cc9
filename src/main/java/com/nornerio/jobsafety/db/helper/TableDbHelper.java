package com.nornerio.jobsafety.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * A database of one table: created with the database, dropped and created again on an upgrade.
 */
public abstract class TableDbHelper extends OrmLiteSqliteOpenHelper {
    private final Class<?> tableClass;

    /** The version is the database's own constant in Constant (e.g. COMMON_DATA_DB_VERSION). */
    protected TableDbHelper(Context context, String dbName, Class<?> tableClass, int version) {
        super(context, dbName, null, version);
        this.tableClass = tableClass;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, tableClass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, tableClass, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

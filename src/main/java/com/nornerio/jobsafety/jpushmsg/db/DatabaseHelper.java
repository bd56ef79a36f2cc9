/*
 * Opens message.db, whose single table maps MessageBean. Raising the version constant in Constant
 * triggers TableDbHelper's drop-and-recreate upgrade, which discards every saved message.
 */
package com.nornerio.jobsafety.jpushmsg.db;

import android.content.Context;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.db.helper.TableDbHelper;
import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;

/**
 * 推送消息数据库
 */
public class DatabaseHelper extends TableDbHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "message.db", MessageBean.class, Constant.DATA_BASE_DB_VERSION);
    }

    /**
     * One helper per process, bound to the application context.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept so the shared helper never keeps an Activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }
}

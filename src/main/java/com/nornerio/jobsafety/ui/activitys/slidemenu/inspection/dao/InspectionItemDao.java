/*
 * Wraps an ORMLite Dao for InspectionItemBean rows, obtained in the constructor from
 * InspectionItemDatabaseHelper and used by every method. queryNfcId goes through queryBuilder to
 * filter on nfc_id, while the other methods call the Dao directly. An SQLException never reaches
 * callers: each method prints it and returns null, -1 or nothing.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao;

import android.content.Context;

import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.InspectionItemBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db.InspectionItemDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 巡检点位检查项数据库
 */

public class InspectionItemDao {

    private Context context;
    private InspectionItemDatabaseHelper helper;
    private Dao<InspectionItemBean, Integer> mInspectionItemBeanDao;

    public InspectionItemDao(Context context) {
        this.context = context;
        // If this throws, only the stack trace is printed and mInspectionItemBeanDao stays null.
        try {
            helper = InspectionItemDatabaseHelper.getHelper(context);
            mInspectionItemBeanDao = helper.getDao(InspectionItemBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //添加数据
    public void add(InspectionItemBean bean) {
        try {
            mInspectionItemBeanDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //获取指定id
    public InspectionItemBean get(int id) {
        try {
            // Null means either that no row has this id or that the query failed.
            return mInspectionItemBeanDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //更新
    public void update(InspectionItemBean data) {
        try {
            mInspectionItemBeanDao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //删除指定id
    public int del(int id) {
        try {
            // Returns 1 if the id existed, 0 if it did not, and -1 on SQLException.
            return mInspectionItemBeanDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns a new QueryBuilder on every call, so callers can add their own conditions without
     * affecting other queries.
     */
    public QueryBuilder<InspectionItemBean, Integer> queryBuilder() {
        return mInspectionItemBeanDao.queryBuilder();
    }

    //查询指定nfcId
    public List<InspectionItemBean> queryNfcId(String nfcId) {
        try {
            // Returns every item row for one NFC point; an empty list means the point has no items
            // stored.
            return queryBuilder().where().eq("nfc_id", nfcId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //查询所有
    public List<InspectionItemBean> queryAllMessage() {
        try {
            // Loads every row of the table into one list in memory.
            return mInspectionItemBeanDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}

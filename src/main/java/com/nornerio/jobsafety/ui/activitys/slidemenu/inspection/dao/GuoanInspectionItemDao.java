/*
 * Wraps an ORMLite Dao for GuoanInspectionItemBean rows, created in the constructor from
 * GuoanInspectionItemDatabaseHelper and used by every method. Filtered lookups go through
 * queryBuilder, which hands out a fresh QueryBuilder per call, and queryInspectionItem joins three
 * equality conditions on it. Failures are handled inside each method: the stack trace is printed
 * and null, -1 or nothing is returned, so callers never see an SQLException.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao;

import android.content.Context;

import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionItemBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db.GuoanInspectionItemDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norsavex.norsavex_library.util.LogUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 巡检点位检查项数据库
 */

public class GuoanInspectionItemDao {

    private Context context;
    private GuoanInspectionItemDatabaseHelper helper;
    private Dao<GuoanInspectionItemBean, Integer> mInspectionItemBeanDao;

    public GuoanInspectionItemDao(Context context) {
        this.context = context;
        // On SQLException here the error is only printed and the Dao stays null.
        try {
            helper = GuoanInspectionItemDatabaseHelper.getHelper(context);
            mInspectionItemBeanDao = helper.getDao(GuoanInspectionItemBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //添加数据
    public void add(GuoanInspectionItemBean bean) {
        try {
            mInspectionItemBeanDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //获取指定id
    public GuoanInspectionItemBean get(int id) {
        try {
            return mInspectionItemBeanDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //更新
    public void update(GuoanInspectionItemBean data) {
        try {
            mInspectionItemBeanDao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //删除指定id
    public int del(int id) {
        try {
            // Returns how many rows were removed: 1 when the id existed, 0 when it did not, -1 on
            // error.
            return mInspectionItemBeanDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Each call returns a new builder, so conditions added by one caller do not carry into the
     * next query.
     */
    public QueryBuilder<GuoanInspectionItemBean, Integer> queryBuilder() {
        return mInspectionItemBeanDao.queryBuilder();
    }

    //查询巡检项
    public List<GuoanInspectionItemBean> queryInspectionItem(String nfcId, String type, String interval) {
        try {
            // The three conditions are joined with AND, so a row is returned only if nfc_id, type
            // and interval each equal the given strings.
            return queryBuilder().where().eq("nfc_id", nfcId).and().eq("type", type).and().eq("interval", interval).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //查询所有
    public List<GuoanInspectionItemBean> queryAll() {
        try {
            return mInspectionItemBeanDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            // This failure is also logged through LogUtil, whereas the other methods only print
            // the stack trace.
            LogUtil.e("异常" + e.toString());
        }
        return null;
    }

    //删除所有
    public void deleted() {
        try {
            // Clears the table by first loading every row through queryAll and then passing that
            // list to delete, which matches each row by id.
            mInspectionItemBeanDao.delete(queryAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}

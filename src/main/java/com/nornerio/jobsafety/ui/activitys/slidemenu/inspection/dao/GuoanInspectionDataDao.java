/*
 * Wraps an ORMLite Dao for GuoanInspectionDataBean rows, obtained once in the constructor from
 * GuoanInspectionDatabaseHelper and then shared by every method. Each method makes one Dao call
 * and catches SQLException itself, printing the stack trace and returning a fallback instead of
 * throwing: null for queries, -1 for the delete, nothing for writes. A null list therefore means
 * the query failed, which differs from an empty list meaning no row matched.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao;

import android.content.Context;

import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.GuoanInspectionDataBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db.GuoanInspectionDatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 国安-巡检数据库
 */

public class GuoanInspectionDataDao {

    private Context context;
    private GuoanInspectionDatabaseHelper helper;
    private Dao<GuoanInspectionDataBean, Integer> mInspectionDataDao;

    public GuoanInspectionDataDao(Context context) {
        this.context = context;
        // If getHelper or getDao throws, the exception is only printed and mInspectionDataDao
        // remains null for this object's lifetime.
        try {
            helper = GuoanInspectionDatabaseHelper.getHelper(context);
            mInspectionDataDao = helper.getDao(GuoanInspectionDataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //添加数据
    public void add(GuoanInspectionDataBean bean) {

        try {
            // ORMLite's create inserts the row and writes the generated key back into bean.id.
            mInspectionDataDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //获取指定id
    public GuoanInspectionDataBean get(int id) {
        try {
            // Returns null both when no row has this id and when the query fails.
            return mInspectionDataDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //更新
    public void update(GuoanInspectionDataBean data) {
        try {
            // Rows are matched on data.id, so a bean whose id was never set by create or a query
            // matches no row.
            mInspectionDataDao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //删除指定数据
    public int delAll(List<GuoanInspectionDataBean> messages) {
        try {
            // Returns the number of rows removed, each matched by its bean's id; -1 signals an
            // SQLException.
            return mInspectionDataDao.delete(messages);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    //查询指定nfcId
    public List<GuoanInspectionDataBean> queryNfcId(String nfcId, String userId) {
        try {
            return mInspectionDataDao.queryBuilder().where().eq("nfc_id", nfcId).and().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //查询指定userId
    public List<GuoanInspectionDataBean> queryAllInspectionData(String userId) {
        try {
            // Plain equality filter on user_id with no further condition, unlike the is_update
            // filter in InspectionDataDao.
            return mInspectionDataDao.queryBuilder().where().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //查询所有
    public List<GuoanInspectionDataBean> queryAll() {
        try {
            return mInspectionDataDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}

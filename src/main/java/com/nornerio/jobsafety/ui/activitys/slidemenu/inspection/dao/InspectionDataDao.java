/*
 * Wraps an ORMLite Dao for DBInspectionDataBean rows, taken from InspectionDatabaseHelper in the
 * constructor and shared by every method. Writes and lookups map one-to-one onto Dao calls, and
 * the two filtered queries build equality conditions on nfc_id, user_id and is_update. Each method
 * catches SQLException, prints it and returns null, -1 or nothing, so a null list means the query
 * failed rather than that nothing matched.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao;

import android.content.Context;

import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.DBInspectionDataBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.db.InspectionDatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 巡检数据库
 */

public class InspectionDataDao {

    private Context context;
    private InspectionDatabaseHelper helper;
    private Dao<DBInspectionDataBean, Integer> mInspectionDataDao;

    public InspectionDataDao(Context context) {
        this.context = context;
        // A failure here is only printed and leaves mInspectionDataDao null.
        try {
            helper = InspectionDatabaseHelper.getHelper(context);
            mInspectionDataDao = helper.getDao(DBInspectionDataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //添加数据
    public void add(DBInspectionDataBean bean) {

        try {
            // Inserts the bean; ORMLite then sets bean.id to the generated key.
            mInspectionDataDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //获取指定id
    public DBInspectionDataBean get(int id) {
        try {
            return mInspectionDataDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //更新
    public void update(DBInspectionDataBean data) {
        try {
            // Writes every mapped column of the row whose id equals data.id, which is how
            // is_update can be changed on a stored record.
            mInspectionDataDao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //删除指定数据
    public int delAll(List<DBInspectionDataBean> messages) {
        try {
            // Deletes each bean by its id and returns the total removed, or -1 on SQLException.
            return mInspectionDataDao.delete(messages);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    //查询指定nfcId
    public List<DBInspectionDataBean> queryNfcId(String nfcId, String userId) {
        try {
            // Both conditions must hold, so only this user's rows for this NFC point come back,
            // whatever their is_update value.
            return mInspectionDataDao.queryBuilder().where().eq("nfc_id", nfcId).and().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //查询指定userId且is_update为true的数据
    public List<DBInspectionDataBean> queryAllInspectionData(String userId) {
        try {
            // Only this user's rows whose is_update column is true are returned; rows still false
            // are left out.
            return mInspectionDataDao.queryBuilder().where().eq("user_id", userId).and().eq("is_update", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }


    //查询所有
    public List<DBInspectionDataBean> queryAll() {
        try {
            return mInspectionDataDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

}

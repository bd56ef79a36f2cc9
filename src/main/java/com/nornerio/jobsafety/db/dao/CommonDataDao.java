/*
 * Wraps the ORMLite DAO for CommonDataDBBean rows, which it gets from CommonDataDBHelper. Each
 * method makes one DAO call. On SQLException it prints the stack trace and returns null or -1
 * instead of throwing.
 */
package com.nornerio.jobsafety.db.dao;

import android.content.Context;

import com.nornerio.jobsafety.db.bean.CommonDataDBBean;
import com.nornerio.jobsafety.db.helper.CommonDataDBHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CommonDataDao {
    private Context context;
    private CommonDataDBHelper helper;
    private Dao<CommonDataDBBean, Integer> mDao;

    /**
     * Fetches the helper and its DAO; if either step throws SQLException, mDao stays null.
     */
    public CommonDataDao(Context context) {
        this.context = context;
        try {
            helper = CommonDataDBHelper.getHelper(context);
            mDao = helper.getDao(CommonDataDBBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(CommonDataDBBean bean) {
        try {
            mDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row with this generated id, or null when no row matches or the query fails.
     */
    public CommonDataDBBean get(int id) {
        CommonDataDBBean dbBean = null;
        try {
            dbBean = mDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dbBean;
    }

    public void update(CommonDataDBBean bean) {
        try {
            mDao.update(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the given rows and returns the number removed, or -1 when the delete throws.
     */
    public int delAll(List<CommonDataDBBean> list) {
        int delCount = -1;
        try {
            delCount = mDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return delCount;
    }

    /**
     * Matches rows whose data_type and user_id both equal the arguments; these column names must
     * match those declared in CommonDataDBBean.
     */
    public List<CommonDataDBBean> queryData(String userId, String dataType) {
        List<CommonDataDBBean> dbList = null;
        try {
            dbList = mDao.queryBuilder().where().eq("data_type", dataType).and().eq("user_id", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dbList;
    }

    public List<CommonDataDBBean> queryAll() {
        List<CommonDataDBBean> dbList = null;
        try {
            dbList = mDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return dbList;
    }
}

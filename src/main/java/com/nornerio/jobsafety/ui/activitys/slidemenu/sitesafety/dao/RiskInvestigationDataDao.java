/*
 * Wraps an OrmLite Dao for DBRiskInvestigationDataBean rows obtained from
 * RiskInvestigationDatabaseHelper. Each method catches SQLException, prints it, and returns a
 * fallback instead of throwing: null for the lookups and lists, -1 for delAll, and nothing for add
 * and update. If getDao fails in the constructor, the Dao field stays null and any later call
 * throws NullPointerException.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.dao;

import android.content.Context;

import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean.DBRiskInvestigationDataBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.db.RiskInvestigationDatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class RiskInvestigationDataDao {
    /**
     * Keyed by the generated integer id column.
     */
    private Dao<DBRiskInvestigationDataBean, Integer> mRiskInvestigationDataDao;
    private Context context;
    private RiskInvestigationDatabaseHelper helper;
    public RiskInvestigationDataDao(Context context) {
        this.context = context;
        try {
            helper = RiskInvestigationDatabaseHelper.getHelper(context);
            mRiskInvestigationDataDao = helper.getDao(DBRiskInvestigationDataBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(DBRiskInvestigationDataBean dbRiskInvestigationDataBean) {
        try {
            mRiskInvestigationDataDao.create(dbRiskInvestigationDataBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns null both when no row has this id and on an SQL error.
     */
    public DBRiskInvestigationDataBean get(int id) {
        try {
            return mRiskInvestigationDataDao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void update(DBRiskInvestigationDataBean dbRiskInvestigationDataBean) {
        try {
            mRiskInvestigationDataDao.update(dbRiskInvestigationDataBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns OrmLite's count of deleted rows, or -1 on an SQL error.
     */
    public int delAll(List<DBRiskInvestigationDataBean> dbRiskInvestigationDataBeans) {
        try {
            return mRiskInvestigationDataDao.delete(dbRiskInvestigationDataBeans);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Filters on the user_id column; the result is empty when nothing matches and null on an SQL
     * error.
     */
    public List<DBRiskInvestigationDataBean> queryAll(String userId) {
        List<DBRiskInvestigationDataBean> list = null;
        try {
            QueryBuilder<DBRiskInvestigationDataBean, Integer> infoQueryBuilder = mRiskInvestigationDataDao.queryBuilder();
            Where<DBRiskInvestigationDataBean, Integer> eq = infoQueryBuilder.where().eq("user_id", userId);
            list = eq.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<DBRiskInvestigationDataBean> queryAllInspectionData(String userId) {
        List<DBRiskInvestigationDataBean> list = null;
        try {
            QueryBuilder<DBRiskInvestigationDataBean, Integer> infoQueryBuilder = mRiskInvestigationDataDao.queryBuilder();
            Where<DBRiskInvestigationDataBean, Integer> eq = infoQueryBuilder.where().eq("user_id", userId).and().eq("is_update", true);
            list = eq.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Returns rows for every user, with no user_id filter.
     */
    public List<DBRiskInvestigationDataBean> queryAll() {
        List<DBRiskInvestigationDataBean> list = null;
        try {
            list = mRiskInvestigationDataDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}

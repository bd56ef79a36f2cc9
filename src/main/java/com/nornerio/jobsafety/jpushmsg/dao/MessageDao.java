/*
 * Wraps an ORMLite Dao for MessageBean rows keyed by Integer, obtained in the constructor from
 * DatabaseHelper. Every operation catches SQLException, prints it and falls back to a sentinel:
 * null for lookups and lists, -1 for deletes, and nothing for writes. The per-user queries filter
 * on user_id (and on msg_type in the second query) and sort by id descending, so the most recently
 * inserted messages come first.
 */
package com.nornerio.jobsafety.jpushmsg.dao;

import android.content.Context;

import com.nornerio.jobsafety.jpushmsg.bean.MessageBean;
import com.nornerio.jobsafety.jpushmsg.db.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 消息数据库操作
 */
public class MessageDao {

	private DatabaseHelper helper;
	private Dao<MessageBean, Integer> messageDaoOp;
	private Context context;
	
	public MessageDao(Context context) {
		this.context = context;
		try {
			// On an exception here the error is only printed, and messageDaoOp stays null.
			helper = DatabaseHelper.getHelper(context);
			messageDaoOp = helper.getDao(MessageBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//插入一条消息
	public void add(MessageBean contact) {
		try {
			messageDaoOp.create(contact);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//通过id获取消息
	public MessageBean get(int id) {
		try {
			return messageDaoOp.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	//更新一条消息
	public void update(MessageBean contact) {
		try {
			messageDaoOp.update(contact);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	//删除某一条消息
	public int del(int id) {
		try {
			 return messageDaoOp.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A failed delete yields -1. Otherwise the Dao's deleted-row count is returned, which is 0
		// when no row has that id.
		return -1;
	}

	public QueryBuilder<MessageBean, Integer> queryBuilder() {
		return messageDaoOp.queryBuilder();
	}

	//获取所有消息
	public List<MessageBean> queryAllMessage() {
		List<MessageBean> list = null;
		try {
			list = messageDaoOp.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	//根据用户ID获取所有消息，按id降序
	public List<MessageBean> queryAllMessageForUserId(String userId) {
		List<MessageBean> list = null;
		try {
			list = queryBuilder().orderBy("id", false).where().eq("user_id", userId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	//根据用户ID和消息种类获取所有消息
	public List<MessageBean> queryAllMessageForType(String userId, String msgType) {
		List<MessageBean> list = null;
		try {
				list = queryBuilder().orderBy("id", false)
						.where().eq("user_id", userId).and().eq("msg_type", msgType).query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}

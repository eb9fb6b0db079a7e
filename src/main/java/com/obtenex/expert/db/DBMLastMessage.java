/*
 * Keeps one recent-session row per conversation in "lastmessage", keyed on userid for sessiontype
 * 0 and on groupid for sessiontype 1. inser looks up the existing row through queryMsgId, then
 * inserts or updates it and hands the row id back on the bean. queryAll returns every session
 * newest first by createdate. Rows are read by column position, so queryAll and queryMsgId depend
 * on the columns being _id, userid, usertype, username, sex, headportrait, msgid, messagetype,
 * content, createdate, sessiontype, groupid in that order.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.patient.bean.Sessions;

import java.util.List;

/**
 * 最近会话表
 * 
 */
public class DBMLastMessage implements IDatabaseManager.IDBMLastMessage {

	private SQLiteDatabase db;

	public DBMLastMessage(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public int inser(Sessions ss) {
		int id = 0;
		Sessions sessions = queryMsgId(ss);
		db.beginTransaction();
		ContentValues cv = buildSessionsValues(ss);
		try {
			if (sessions == null) {
				db.insert("lastmessage", null, cv);
			} else {
				// The update key follows the session type: type 0 matches on userid and type 1 on
				// groupid. For example, a type 1 session with groupid 42 rewrites the row whose
				// groupid is 42.
				if (ss.getSessiontype() == 0) {
					db.update("lastmessage", cv, "userid = ?",
							new String[] { String.valueOf(ss.getUserId()) });
				} else if (ss.getSessiontype() == 1) {
					db.update("lastmessage", cv, "groupid = ?",
							new String[] { String.valueOf(ss.getGroupid()) });
				}
			}
			// last_insert_rowid is only meaningful after the insert branch; an updated session
			// keeps its own id.
			id = sessions == null ? getLastId("lastmessage") : sessions.getId();
			if (id != -1) {
				ss.setId(id);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}

	@Override
	public void insertList(List<Sessions> sessions) {

	}

	/**
	 * 将实体bean转换为ContentValues类型
	 * 
	 * @param ss
	 * @return
	 */
	private ContentValues buildSessionsValues(Sessions ss) {
		ContentValues cv = null;
		if (ss == null) {
			return cv;
		}
		cv = new ContentValues();
		cv.put("userid", ss.getUserId());
		cv.put("usertype", ss.getUerType());
		cv.put("username", ss.getUserName());
		cv.put("sex", ss.getSex());
		cv.put("headportrait", ss.getHeadPortrait());
		cv.put("msgid", ss.getMsgId());
		cv.put("messagetype", ss.getMsgType());
		cv.put("content", ss.getContent());
		cv.put("createdate", ss.getCreateTime());
		cv.put("sessiontype", ss.getSessiontype());
		cv.put("groupid", ss.getGroupid());
		return cv;
	}

	@Override
	public void queryAll(List<Sessions> ssList) {
		int _id;
		int userId;
		int uerType;
		String userName;
		int sex;
		String headPortrait;
		long msgId;
		int msgType;
		String content;
		long createTime;
		int sessiontype;
		int groupid;
		Cursor c = db
				.rawQuery(
						"select * from lastmessage order by createdate desc",
						null);
		while (c.moveToNext()) {
			_id = c.getInt(0);
			userId = c.getInt(1);
			uerType = c.getInt(2);
			userName = c.getString(3);
			sex = c.getInt(4);
			headPortrait = c.getString(5);
			msgId = c.getLong(6);
			msgType = c.getInt(7);
			content = c.getString(8);
			createTime = c.getLong(9);
			sessiontype = c.getInt(10);
			groupid = c.getInt(11);

			// Each row becomes a new Sessions appended to the caller's list, which ends up in
			// descending createdate order.
			ssList.add(new Sessions(_id, 0, userId, uerType, userName,
					headPortrait, sex, msgId, msgType, content, createTime, 0,
					sessiontype, groupid));
		}
		c.close();
	}

	private int getLastId(String tableName) {
		int id = -1;
		// last_insert_rowid() reports the connection's latest inserted rowid and repeats that
		// value on every row of the table. For example, after an insert that got rowid 15, each
		// row reads 15.
		String sql = "select last_insert_rowid() from " + tableName;
		Cursor cursor = db.rawQuery(sql, null);
		// The break limits this to a single read; an empty table yields no row and -1 stays.
		while (cursor.moveToFirst()) {
			id = cursor.getInt(0);
			break;
		}
		cursor.close();
		return id;
	}

	@Override
	public Sessions queryMsgId(Sessions ss) {
		String sql = null;
		if (ss.getSessiontype() == 0) {
			sql = "select * from lastmessage where userid="
					+ ss.getUserId();
		} else if (ss.getSessiontype() == 1) {
			sql = "select * from lastmessage where groupid="
					+ ss.getGroupid();
		}
		int id;
		int userId;
		int uerType;
		String userName;
		int sex;
		String headPortrait;
		long msgId;
		int msgType;
		String content;
		long createTime;
		int sessiontype;
		int groupid;
		Cursor c = db.rawQuery(sql, null);
		Sessions sessions = null;
		// If several rows match, each one overwrites the previous values, so the last row read is
		// returned; no match gives null.
		while (c.moveToNext()) {
			sessions = new Sessions();
			id = c.getInt(0);
			userId = c.getInt(1);
			uerType = c.getInt(2);
			userName = c.getString(3);
			sex = c.getInt(4);
			headPortrait = c.getString(5);
			msgId = c.getLong(6);
			msgType = c.getInt(7);
			content = c.getString(8);
			createTime = c.getLong(9);
			sessiontype = c.getInt(10);
			groupid = c.getInt(11);

			sessions.setId(id);
			sessions.setUserId(userId);
			sessions.setUerType(uerType);
			sessions.setUserName(userName);
			sessions.setSex(sex);
			sessions.setHeadPortrait(headPortrait);
			sessions.setMsgId(msgId);
			sessions.setMsgType(msgType);
			sessions.setContent(content);
			sessions.setCreateTime(createTime);
			sessions.setSessiontype(sessiontype);
			sessions.setGroupid(groupid);
		}
		c.close();
		return sessions;
	}

	@Override
	public void delete(Sessions ss) {
		// A group session is matched on its group id, any other on its user id.
		if (ss.getSessiontype() == 1) {
			db.delete("lastmessage", "groupid = ?", new String[] { String.valueOf(ss
					.getGroupid()) });
		} else {
			db.delete("lastmessage", "userid = ?", new String[] { String.valueOf(ss
					.getUserId()) });
		}
	}

	@Override
	public void delete(int userId) {
		// Unlike delete(Sessions), this ignores sessiontype and removes every row whose userid
		// column matches.
		db.delete("lastmessage", "userid = ?",
				new String[] { String.valueOf(userId) });

	}
}

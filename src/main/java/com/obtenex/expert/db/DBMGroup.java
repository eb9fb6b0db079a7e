/*
 * Stores group records in the "grouptable" table and reads them back as GroupInfo objects. inser
 * upserts one group keyed on groupid, with isExits choosing update or insert. inserList replaces
 * every row with a new list in one transaction. buildGroupValues turns a bean into column values
 * and builds a display name from the member list when the group has none. The remaining methods
 * change or delete a single column or row by groupid through bound SQL.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.patient.bean.GroupInfo;
import com.obtenex.patient.bean.GroupMemberInfo;

import java.util.List;

public class DBMGroup implements IDatabaseManager.IDBMGroup {

	private SQLiteDatabase db;

	public DBMGroup(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public int inser(GroupInfo group) {
		db.beginTransaction();
		try {
			// Built inside the try, so a throw here still ends the transaction.
			ContentValues cv = buildGroupValues(group);
			if (isExits(group.getGroupId())) {
				db.update("grouptable", cv, "groupid = ?",
						new String[] { String.valueOf(group.getGroupId()) });
			} else {
				db.insert("grouptable", null, cv);
			}
			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}
		// The result is 0 whether the row was inserted or updated, so callers can't learn a row id
		// from it.
		return 0;
	}

	/**
	 * 判断群组是否存在
	 * 
	 * @param groupid
	 * @return
	 */
	private boolean isExits(int groupid) {
		String sql = "select * from grouptable where groupid=" + groupid;
		Cursor c = db.rawQuery(sql, null);
		boolean flag = false;
		// Any returned row counts as existing; the row's contents are not read.
		if (c.moveToNext()) {
			flag = true;
		}
		c.close();
		return flag;
	}

	/**
	 * 将实体bean转换为ContentValues类型
	 * 
	 * @param group
	 * @return
	 */
	private ContentValues buildGroupValues(GroupInfo group) {

		ContentValues cv = null;
		if (group == null) {
			return cv;
		}
		cv = new ContentValues();
		cv.put("groupid", group.getGroupId());
		// With no name set, member names are joined with "、" between them and none after the last,
		// e.g. members Ana, Bo, Cy give "Ana、Bo、Cy"; an empty member list gives an empty name.
		if (group.getGroupName() == null) {
			List<GroupMemberInfo> list = group.getMembers();
			StringBuffer groupName = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					groupName.append(list.get(i).getUserName());
				} else {
					groupName.append(list.get(i).getUserName() + "、");
				}
			}
			System.out.println("------groupName" + groupName.toString());
			cv.put("groupname", groupName.toString());
		} else {
			cv.put("groupname", group.getGroupName());
		}
		cv.put("noexecuse", group.getNoExecuse());
		cv.put("userid", group.getGroupUserId());
		cv.put("usernum", group.getUserNum());
		return cv;
	}

	/**
	 * Appends to the caller's list without clearing it, so calling twice with the same list adds
	 * every group twice.
	 */
	@Override
	public void getGroups(List<GroupInfo> groups) {
		Cursor cursor = db.rawQuery("select * from grouptable", null);
		while (cursor.moveToNext()) {
			GroupInfo group = new GroupInfo();
			group.setGroupId(cursor.getInt(cursor.getColumnIndex("groupid")));
			group.setGroupName(cursor
					.getString(cursor.getColumnIndex("groupname")));
			group.setGroupUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			group.setUserNum(cursor.getInt(cursor.getColumnIndex("usernum")));
			group.setNoExecuse(cursor.getInt(cursor.getColumnIndex("noexecuse")));
			groups.add(group);
		}
		cursor.close();

	}

	@Override
	public void inserList(List<GroupInfo> list) {
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so a failed insert brings the old
			// rows back as well.
			db.delete("grouptable", null, null);
			for (GroupInfo group : list) {
				ContentValues cv = buildGroupValues(group);
				db.insert("grouptable", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public GroupInfo queryById(int groupid) {
		Cursor cursor = db
				.rawQuery("select * from grouptable where groupid = ? ",
						new String[] { groupid + "" });
		GroupInfo group = null;
		// If several rows share the groupid, the last one read wins; with none, the result is
		// null.
		while (cursor.moveToNext()) {
			group = new GroupInfo();
			group.setGroupId(cursor.getInt(cursor.getColumnIndex("groupid")));
			group.setGroupName(cursor
					.getString(cursor.getColumnIndex("groupname")));
			group.setGroupUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			group.setUserNum(cursor.getInt(cursor.getColumnIndex("usernum")));
			group.setNoExecuse(cursor.getInt(cursor.getColumnIndex("noexecuse")));
		}
		cursor.close();
		return group;
	}

	@Override
	public void modifyGroupName(int groupId, String name) {
		db.execSQL("update grouptable set groupname = ? where groupid = ? ",
				new String[] { name, groupId + "" });
	}

	@Override
	public void messageDisturb(int groupId, int status) {
		db.execSQL("update grouptable set noexecuse = ? where groupid = ? ",
				new String[] { status + "", groupId + "" });
	}

	@Override
	public void deleteGroup(int groupId) {
		db.execSQL(" delete from grouptable where groupid = ?",
				new Object[] { groupId + "" });
	}

	@Override
	public void updateGroupName(String groupName, int groupId) {
		// Runs the same statement as modifyGroupName, but the name comes first in this parameter
		// list.
		db.execSQL(" update  grouptable set groupname = ? where groupid = ? ",
				new Object[] { groupName, groupId + "" });
	}

	@Override
	public void modifyGroupNumber(int groupId, int userNum) {
		db.execSQL("update grouptable set usernum = ? where groupid = ? ",
				new String[] { userNum + "", groupId + "" });
	}
}

/*
 * Caches group membership in the local SQLite table groupmembers, one row per groupid and userid
 * pair built from GroupMemberInfo. inserList replaces the whole table with a fresh list, while
 * inser adds a single member only when queryMember finds no row for that pair. The reads rebuild
 * GroupMemberInfo objects from username, userid, sex, remark and userposrtrait. groupid is used as
 * a filter but is never copied back into those objects. Deletes run through execSQL, either per
 * member or per group.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.patient.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class DBGroupMembers implements IDatabaseManager.IDBGroupMembers {

	private SQLiteDatabase db;

	public DBGroupMembers(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void deleteGroupMembers(int groupId, int destId) {

		// Removes only the row matching both ids; the other members of the group stay.
		db.execSQL(" delete from groupmembers"
				+ " where groupid = ? and userid =?", new Object[] {
				groupId + "", destId + "" });

	}

	/**
	 * Returns null for a null member. The portrait column is spelled userposrtrait here and in
	 * every read below, so any rename must touch all of them.
	 */
	private ContentValues buildMemberValues(GroupMemberInfo groupMembers) {
		if (groupMembers == null) {
			return null;
		}
		ContentValues cv = new ContentValues();

		cv.put("groupid", groupMembers.getGroupId());
		cv.put("userid", groupMembers.getUserId());
		cv.put("sex", groupMembers.getSex());
		cv.put("username", groupMembers.getUserName());
		cv.put("remark", groupMembers.getRemark());
		cv.put("userposrtrait", groupMembers.getHeadPortrait());

		return cv;
	}

	@Override
	public void inserList(List<GroupMemberInfo> list) {
		// 先清空再整体写入
		db.beginTransaction();
		try {
			// This delete has no where clause, so it drops the rows of every group, not just the
			// groups present in list; an empty list leaves the table empty once committed.
			db.delete("groupmembers", null, null);
			for (GroupMemberInfo fri : list) {

				
					ContentValues cv = buildMemberValues(fri);
					db.insert("groupmembers", null, cv);
				

			}

			// The delete and all the inserts commit together; if any step throws, the old rows
			// come back on rollback.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public List<GroupMemberInfo> getGroupsMemberInfo(int groupId) {

		// Returns a new list, which is empty when the group has no stored members.
		Cursor cursor = db.rawQuery("select * from groupmembers"
				+ " where groupid = ? ",
				new String[] { groupId + "" });
		List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
		while (cursor.moveToNext()) {
			GroupMemberInfo group = new GroupMemberInfo();
			group.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			group.setUserId(cursor.getInt(cursor
					.getColumnIndex("userid")));
			group.setSex(cursor.getInt(cursor
					.getColumnIndex("sex")));

			group.setRemark(cursor.getString(cursor
					.getColumnIndex("remark")));

			group.setHeadPortrait(cursor.getString(cursor
					.getColumnIndex("userposrtrait")));
			list.add(group);
		}
		cursor.close();

		return list;
	}

	@Override
	public void getGroupsMember(List<GroupMemberInfo> groupMembers, int groupId) {

		// Runs the same query as getGroupsMemberInfo but appends to the caller's list, so entries
		// already in groupMembers stay ahead of the new ones.
		Cursor cursor = db.rawQuery("select * from groupmembers"
				+ " where groupid = ? ",
				new String[] { groupId + "" });
		while (cursor.moveToNext()) {
			GroupMemberInfo group = new GroupMemberInfo();
			group.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			group.setUserId(cursor.getInt(cursor
					.getColumnIndex("userid")));
			group.setSex(cursor.getInt(cursor
					.getColumnIndex("sex")));

			group.setRemark(cursor.getString(cursor
					.getColumnIndex("remark")));

			group.setHeadPortrait(cursor.getString(cursor
					.getColumnIndex("userposrtrait")));
			groupMembers.add(group);
		}
		cursor.close();

	}

	@Override
	public GroupMemberInfo getGroupMembers(int groupId, int userId) {

		GroupMemberInfo group = null;

		Cursor cursor = db.rawQuery("select * from groupmembers"
				+ " where groupid = ? and userid = ?", new String[] {
				 groupId + "", userId + "" });

		// If several rows match the pair, each one overwrites group and the last one wins; null
		// means no row matched.
		while (cursor.moveToNext()) {
			group = new GroupMemberInfo();
			group.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			group.setUserId(cursor.getInt(cursor
					.getColumnIndex("userid")));
			group.setSex(cursor.getInt(cursor
					.getColumnIndex("sex")));

			group.setRemark(cursor.getString(cursor
					.getColumnIndex("remark")));

			group.setHeadPortrait(cursor.getString(cursor
					.getColumnIndex("userposrtrait")));
		}
		cursor.close();
		return group;
	}

	@Override
	public void deleteGroup(int groupId) {
		
		db.execSQL(" delete from groupmembers"
				+ " where groupid = ?", new Object[] {
				groupId + "" });
		
	}

	@Override
	public void inser(GroupMemberInfo list) {
		db.beginTransaction();
		try {

			// 成员已存在则不重复插入
			GroupMemberInfo group = queryMember(
					list.getUserId(), list.getGroupId());
			// Returning here skips setTransactionSuccessful, so the finally's endTransaction
			// closes the transaction without a commit; nothing has been written at that point.
			if (group != null && group.getUserId() == list.getUserId()) {
				return;
			}
			ContentValues cv = buildMemberValues(list);
			db.insert("groupmembers", null, cv);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		
	}

	@Override
	public GroupMemberInfo queryMember(int userId, int groupId) {
		GroupMemberInfo memberInfo = null;
		Cursor cursor = db.rawQuery(
				"select * from groupmembers where groupid = ? and userid = ?", new String[]{groupId+"",userId+""});
		

		while (cursor.moveToNext()) {
			memberInfo = new GroupMemberInfo();
			
			memberInfo.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			memberInfo.setUserId(cursor.getInt(cursor
					.getColumnIndex("userid")));
			memberInfo.setSex(cursor.getInt(cursor
					.getColumnIndex("sex")));
			
			memberInfo.setRemark(cursor.getString(cursor
					.getColumnIndex("remark")));
			
			memberInfo.setHeadPortrait(cursor.getString(cursor
					.getColumnIndex("userposrtrait")));
		}
		cursor.close();
		return memberInfo;
	}

}

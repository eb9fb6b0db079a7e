/*
 * Keeps friend-group records (id, name, type) in the "groupfriends" table. insert adds one row
 * with no check for an existing groupid. inserts replaces the whole table with a list inside one
 * transaction. queryFriendGroup reads every row back into FriendGroupInfo objects.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.patient.bean.FriendGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class DBMGroupFriends implements IDatabaseManager.IDBMGroupFriends {

	private SQLiteDatabase db;

	public DBMGroupFriends(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void insert(FriendGroupInfo frigroup) {
		db.beginTransaction();
		try {

			ContentValues cv = buildFriendValues(frigroup);
			// There is no existence check here, so inserting the same group twice adds two rows
			// unless the table schema rejects it.
			db.insert("groupfriends", null, cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public List<FriendGroupInfo> queryFriendGroup() {
		Cursor cursor = db.rawQuery("select * from groupfriends", null);
		List<FriendGroupInfo> list = new ArrayList<FriendGroupInfo>();
		while (cursor.moveToNext()) {
			FriendGroupInfo fri = new FriendGroupInfo();
			fri.setGroupId(cursor.getInt(cursor.getColumnIndex("groupid")));
			fri.setGroupName(cursor
					.getString(cursor.getColumnIndex("groupname")));
			fri.setGrouptype(cursor.getInt(cursor
					.getColumnIndex("grouptype")));
			list.add(fri);
		}
		cursor.close();
		return list;
	}

	private ContentValues buildFriendValues(FriendGroupInfo friList) {
		ContentValues cv = null;
		if (friList == null) {
			return cv;
		}
		cv = new ContentValues();
		cv.put("groupid", friList.getGroupId());
		cv.put("groupname", friList.getGroupName());
		cv.put("grouptype", friList.getGrouptype());
		return cv;
	}

	@Override
	public void inserts(List<FriendGroupInfo> frigroup) {
		db.beginTransaction();
		try {
			// Because the delete shares the transaction with the inserts, a failure partway
			// through leaves the old rows in place.
			db.delete("groupfriends", null, null);
			for (FriendGroupInfo friLis : frigroup) {
				ContentValues cv = buildFriendValues(friLis);
				db.insert("groupfriends", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}

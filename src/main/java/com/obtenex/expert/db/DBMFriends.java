/*
 * Caches friend records in the SQLite "friends" table and rebuilds them as FriendInfo objects.
 * Single records are upserted keyed on userid: queryFriendId decides between insert and update.
 * insertList swaps the whole table for a new list inside one transaction. Reads look up each
 * column by name, so the names written in buildFriendValues and read back in queryAll and
 * queryFriendId must stay in step. All methods share the one SQLiteDatabase handed to the
 * constructor.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.patient.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

public class DBMFriends implements IDatabaseManager.IDBMFriends {

	private SQLiteDatabase db;

	public DBMFriends(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void insert(FriendInfo fri) {
		db.beginTransaction();
		try {

			ContentValues cv = buildFriendValues(fri);
			// The existence lookup runs inside the open transaction, so the check and the write
			// that follows see the same state; a userid already present is updated in place rather
			// than added again.
			FriendInfo friendinfo = queryFriendId(fri.getUserId());
			if (friendinfo == null) {
				db.insert("friends", null, cv);
			} else {
				db.update("friends", cv,
						"userid= ?",
						new String[] { String.valueOf(fri.getUserId()) });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void insertList(List<FriendInfo> friList) {

		System.out.println("jinlai");
		db.beginTransaction();
		try {
			// Clearing and refilling share one transaction. If any insert throws,
			// setTransactionSuccessful is not reached and the delete is rolled back with the rest.
			// An empty list leaves the table empty.
			db.delete("friends", null, null);
			for (FriendInfo friLis : friList) {
				ContentValues cv = buildFriendValues(friLis);
				db.insert("friends", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Maps every stored column from the bean and returns null for a null bean.
	 */
	private ContentValues buildFriendValues(FriendInfo friList) {
		ContentValues cv = null;
		if (friList == null) {
			return cv;
		}
		cv = new ContentValues();
		cv.put("groupid", friList.getGroupId());
		cv.put("relationid", friList.getRelationId());
		cv.put("userid", friList.getUserId());
		cv.put("friendtype", friList.getFriendType());
		cv.put("sex", friList.getSex());
		cv.put("username", friList.getUserName());
		cv.put("DOCTORTYPE", friList.getDoctortype());
		cv.put("headportrait", friList.getHeadportrait());
		cv.put("jobtitle", friList.getJobTitle());
		cv.put("introduce", friList.getIntroduce());
		return cv;
	}

	@Override
	public void delete(int userid) {
		db.delete("friends", "userid = ?",
				new String[] { String.valueOf(userid) });
	}

	@Override
	public List<FriendInfo> queryAll() {
		// Returns an empty list when the table has no rows; the cursor is closed only after every
		// row is copied.
		Cursor cursor = db.rawQuery("select * from friends", null);
		List<FriendInfo> friList = new ArrayList<FriendInfo>();
		while (cursor.moveToNext()) {
			FriendInfo fri = new FriendInfo();
			fri.setGroupId(cursor
					.getInt(cursor.getColumnIndex("groupid")));
			fri.setFriendType(cursor.getInt(cursor
					.getColumnIndex("friendtype")));
			fri.setHeadportrait(cursor.getString(cursor
					.getColumnIndex("headportrait")));
			fri.setIntroduce(cursor.getString(cursor
					.getColumnIndex("introduce")));
			fri.setDoctortype(cursor.getInt(cursor
					.getColumnIndex("DOCTORTYPE")));
			fri.setJobTitle(cursor.getString(cursor
					.getColumnIndex("jobtitle")));
			fri.setRelationId(cursor.getInt(cursor
					.getColumnIndex("relationid")));
			fri.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			fri.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			fri.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			friList.add(fri);
		}
		cursor.close();
		return friList;
	}

	@Override
	public FriendInfo queryFriendId(int userid) {
		Cursor cursor = db.rawQuery("select * from friends where userid = " + userid,
				null);
		System.out.println("-----------------查询好友");
		FriendInfo friend = null;
		// The break makes this loop run at most once, so only the first matching row is read; with
		// no match the cursor can't move and null is returned.
		while (cursor.moveToFirst()) {
			friend = new FriendInfo();
			friend.setGroupId(cursor.getInt(cursor.getColumnIndex("groupid")));
			friend.setFriendType(cursor.getInt(cursor
					.getColumnIndex("friendtype")));
			friend.setHeadportrait(cursor.getString(cursor
					.getColumnIndex("headportrait")));
			friend.setIntroduce(cursor.getString(cursor
					.getColumnIndex("introduce")));
			friend.setDoctortype(cursor.getInt(cursor
					.getColumnIndex("DOCTORTYPE")));
			friend.setJobTitle(cursor.getString(cursor
					.getColumnIndex("jobtitle")));
			friend.setRelationId(cursor
					.getInt(cursor.getColumnIndex("relationid")));
			friend.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			friend.setUserId(cursor.getInt(cursor.getColumnIndex("userid")));
			friend.setUserName(cursor.getString(cursor
					.getColumnIndex("username")));
			break;
		}
		cursor.close();
		return friend;
	}

	@Override
	public void
			update(int UserId, int Groupid) {

		String sql = "update  friends   set     groupid= ?  where userid= ? ";
		// Bind values follow placeholder order, so Groupid comes first for "groupid= ?" even
		// though it is the second parameter; e.g. update(7, 3) moves user 7 into group 3.
		db.execSQL(sql, new Object[] { Groupid, UserId });

	}
}

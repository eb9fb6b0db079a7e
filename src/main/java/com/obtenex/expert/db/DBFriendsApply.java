/*
 * Keeps a local SQLite table of friend applications, tfriendapply, with rows keyed by recordid and
 * mirroring ApplyFriend beans. inserList upserts incoming batches and compares each one with the
 * stored copy from queryById to decide whether state is reset to 1 or carried over. The state
 * column takes 1 or 2 here: queryState counts the rows at 1, and the no-argument modifyState moves
 * each of them to 2. Every method works on the one SQLiteDatabase handed to the constructor.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.patient.bean.ApplyFriend;

import java.util.ArrayList;
import java.util.List;

public class DBFriendsApply implements IDatabaseManager.IDBFriendsApply {

	/**
	 * Supplied by the caller; no method here opens or closes it.
	 */
	private SQLiteDatabase db;

	public DBFriendsApply(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void inserList(List<ApplyFriend> friLis) {
		db.beginTransaction();
		try {
			for (ApplyFriend friList : friLis) {
				// Looks up the stored copy first so that a known recordid is updated rather than
				// inserted a second time; queryById gives null when no row matches.
				ApplyFriend applyfriend = queryById(friList.getRecordid());
				ContentValues cv ;
				if (applyfriend == null) {
					cv = buildFriendValues(friList);
					db.insert("tfriendapply", null, cv);
				}else {
					// 处理状态变化时重新标记为未读，否则保留原有已读状态
					if (friList.getOpreatestatus() != applyfriend.getOpreatestatus()) {
						cv = buildFriendValues(friList);
					}else {
						// Example: the stored row has opreatestatus 1 and state 2. An incoming
						// copy with opreatestatus 1 keeps state 2. One with opreatestatus 2 takes
						// the branch above and is written with state 1.
						cv = buildFriendValues(friList,applyfriend.getState());
					}
					// Every column is rewritten, recordid included, but the key is that same
					// recordid, so the row keeps its identity.
					db.update("tfriendapply", cv, "recordid = ?",
							new String[] { String.valueOf(friList.getRecordid()) });
				}
			}

			// Reached only after the whole loop, so the batch commits as one unit; an exception on
			// any row skips this line and endTransaction rolls back every row of the batch.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Maps each ApplyFriend field to its column and always writes state 1; a null bean gives null.
	 */
	private ContentValues buildFriendValues(ApplyFriend friList) {
		if (friList == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("recordid", friList.getRecordid());
		cv.put("operateid", friList.getOperateid());

		cv.put("usertype", friList.getUsertype());
		cv.put("sex", friList.getSex());
		cv.put("operatename", friList.getOperatename());
		cv.put("headprotrait", friList.getHeadprotrait());
		
		cv.put("opreatestatus", friList.getOpreatestatus());
		cv.put("memo", friList.getMemo());
		cv.put("state", 1);
		
		
		return cv;
	}
	/**
	 * Same mapping, but it writes the given state so that an update can carry over the stored read
	 * state.
	 */
	private ContentValues buildFriendValues(ApplyFriend friList,int state) {
		if (friList == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("recordid", friList.getRecordid());
		cv.put("operateid", friList.getOperateid());
		
		cv.put("usertype", friList.getUsertype());
		cv.put("sex", friList.getSex());
		cv.put("operatename", friList.getOperatename());
		cv.put("headprotrait", friList.getHeadprotrait());
		
		cv.put("opreatestatus", friList.getOpreatestatus());
		cv.put("memo", friList.getMemo());
		cv.put("state", state);
		
		
		return cv;
	}


	@Override
	public ApplyFriend queryById(int recordid) {
		ApplyFriend applyfriend = null;
		// Only the first matching row is turned into a bean; null means no row has that recordid.
		Cursor cursor = db.rawQuery("select * from tfriendapply where recordid = " + recordid, null);
		if (cursor.moveToFirst()) {
			applyfriend = new ApplyFriend();
			applyfriend.setRecordid(cursor.getInt(cursor.getColumnIndex("recordid")));
			applyfriend.setHeadprotrait(cursor.getString(cursor.getColumnIndex("headprotrait")));
			applyfriend.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
			applyfriend.setOperateid(cursor.getInt(cursor.getColumnIndex("operateid")));
			applyfriend.setOperatename(cursor.getString(cursor.getColumnIndex("operatename")));
			applyfriend.setOpreatestatus(cursor.getInt(cursor.getColumnIndex("opreatestatus")));
			applyfriend.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			applyfriend.setState(cursor.getInt(cursor.getColumnIndex("state")));
			applyfriend.setUsertype(cursor.getInt(cursor.getColumnIndex("usertype")));
		}
		cursor.close();
		return applyfriend;
	}

	@Override
	public List<ApplyFriend> query() {
		
		
		Cursor cursor = db.rawQuery(
				"select * from tfriendapply", null);
		
		// Stays empty when the table has no rows.
		List<ApplyFriend> list = new ArrayList<ApplyFriend>();

		while (cursor.moveToNext()) {
			ApplyFriend applyfriend = new ApplyFriend();
			applyfriend.setRecordid(cursor.getInt(cursor.getColumnIndex("recordid")));
			applyfriend.setHeadprotrait(cursor.getString(cursor.getColumnIndex("headprotrait")));
			applyfriend.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
			applyfriend.setOperateid(cursor.getInt(cursor.getColumnIndex("operateid")));
			applyfriend.setOperatename(cursor.getString(cursor.getColumnIndex("operatename")));
			applyfriend.setOpreatestatus(cursor.getInt(cursor.getColumnIndex("opreatestatus")));
			applyfriend.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
			applyfriend.setState(cursor.getInt(cursor.getColumnIndex("state")));
			applyfriend.setUsertype(cursor.getInt(cursor.getColumnIndex("usertype")));
			list.add(applyfriend);
		}
		cursor.close();
		return list;
	}

	@Override
	public void modifyState(int recordid, int state) {
		String sql = "update tfriendapply set state= ? where recordid= ? ";

		db.execSQL(sql, new Object[] { state, recordid });
	}
	
	@Override
	public int queryState() {
		// Loads every row and counts in Java instead of with a SQL count; an empty table gives 0.
		List<ApplyFriend> list = query();
		int cont = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getState() == 1) {
				cont ++;
			}
		}
		return cont;
	}

	@Override
	public void modifyState() {
		// Each row at state 1 gets its own UPDATE through modifyState(int, int), with no enclosing
		// transaction here.
		List<ApplyFriend> list = query();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getState() == 1) {
				modifyState(list.get(i).getRecordid(), 2);
			}
		}
		
	}

	@Override
	public void deleteFriendsApply(int recordid) {
		// A recordid that is not stored leaves the table unchanged.
		db.delete("tfriendapply", "recordid = ?", new String[] { String.valueOf(recordid) });
		
	}

	@Override
	public void modifyOpreatestatus(int recordid, int opreatestatus) {
		String sql = "update tfriendapply set opreatestatus= ? where recordid= ? ";

		db.execSQL(sql, new Object[] { opreatestatus, recordid });
	}

	@Override
	public void inser(ApplyFriend applyfriend) {
		// Unlike inserList, an existing recordid is left as it is: it gets neither an update nor a
		// state reset.
		db.beginTransaction();
		try {
			
				ApplyFriend apply = queryById(applyfriend.getRecordid());
				ContentValues cv ;
				if (apply == null) {
					cv = buildFriendValues(applyfriend);
					db.insert("tfriendapply", null, cv);
				}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	
	}

}

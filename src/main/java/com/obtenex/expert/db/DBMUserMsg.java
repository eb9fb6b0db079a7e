/*
 * Stores and reads one profile record per user id in the user-message table of a per-user SQLite
 * database. insert first looks the id up through queryPatientInfo, then, inside a transaction,
 * either adds a new row or overwrites the existing one; buildProfessionValues turns the bean into
 * column values. The two queryPatientInfo overloads run the same select and map the row back into
 * a ProfessionInfo. Every method shares the one database handle supplied by the caller.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.expert.db.DatabaseHelper.TUserMsg;
import com.obtenex.patient.bean.ProfessionInfo;

public class DBMUserMsg implements IDatabaseManager.IDBMUserMsg {

	/**
	 * Handle passed in by the constructor; this class runs transactions and queries on it but
	 * never opens or closes it.
	 */
	private SQLiteDatabase db;

	public DBMUserMsg(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void insert(ProfessionInfo professioninfo) {

		// The existence check runs before the transaction begins and decides between insert and
		// update; when no row has this id the result is null.
		ProfessionInfo info = queryPatientInfo(professioninfo.getUserId());

		// setTransactionSuccessful is reached only if the insert or update step returns normally;
		// if anything throws before it, endTransaction in the finally block rolls the write back.
		db.beginTransaction();
		try {

			ContentValues cv = buildProfessionValues(professioninfo);
			if (info == null) {
				db.insert(TUserMsg.TABLE_NAME, null, cv);
			} else {
				// Overwrites every column of each row whose userid matches, binding the id as a
				// string argument; e.g. for id 42 already stored, the call updates that row
				// instead of adding a second one.
				db.update(TUserMsg.TABLE_NAME, cv, TUserMsg.USERID + " = ?",
						new String[]{String.valueOf(professioninfo.getUserId())});
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void update(ProfessionInfo professioninfo) {
	}

	@Override
	public ProfessionInfo queryPatientInfo(long userid) {

		// The numeric id is appended directly into the SQL text, so it needs no quoting.
		String sql = "select * from " + TUserMsg.TABLE_NAME
				+ " where "+TUserMsg.USERID+"="+userid;

		Cursor c = db.rawQuery(sql, null);

		ProfessionInfo professioninfo = null;
		// Each matching row replaces the previous object, so when several rows share the id the
		// last one read is returned; when there are none the loop never runs and null is returned.
		while (c.moveToNext()) {
			professioninfo = new ProfessionInfo();

			// These column names must match those TUserMsg.creatTable defines, since
			// getColumnIndex gives -1 for a name absent from the result.
			int userId = c.getInt(c.getColumnIndex(TUserMsg.USERID));
			int type = c.getInt(c.getColumnIndex(TUserMsg.TYPE));
			String type_desc = c.getString(c.getColumnIndex(TUserMsg.TYPE_DESC));
			String username = c.getString(c.getColumnIndex(TUserMsg.USERNAME));
			String headportrait = c.getString(c.getColumnIndex(TUserMsg.HEADPORTRAIT));
			long mobile = c.getLong(c.getColumnIndex(TUserMsg.MOBILE));
			String email = c.getString(c.getColumnIndex(TUserMsg.EMAIL));
			int sex = c.getInt(c.getColumnIndex(TUserMsg.SEX));
			long birthday = c.getLong(c.getColumnIndex(TUserMsg.BIRTHDAY));
			int hospitalid = c.getInt(c.getColumnIndex(TUserMsg.HOSPITALID));
			String hospitaname = c.getString(c.getColumnIndex(TUserMsg.HOSPITANAME));
			int deptid = c.getInt(c.getColumnIndex(TUserMsg.DEPTID));
			String deptname = c.getString(c.getColumnIndex(TUserMsg.DEPTNAME));
			int jobtitleid = c.getInt(c.getColumnIndex(TUserMsg.JOBTITLEID));
			String jobtitle = c.getString(c.getColumnIndex(TUserMsg.JOBTITLE));
			String introduce = c.getString(c.getColumnIndex(TUserMsg.INTRODUCE));
			String source = c.getString(c.getColumnIndex(TUserMsg.SOURCE));

			professioninfo.setUserId(userId);
			professioninfo.setType(type);
			professioninfo.setType_desc(type_desc);
			professioninfo.setUsername(username);
			professioninfo.setHeadportrait(headportrait);
			professioninfo.setMobile(mobile);
			professioninfo.setEmail(email);
			professioninfo.setSex(sex);
			professioninfo.setBirthday(birthday);
			professioninfo.setHospitalid(hospitalid);
			professioninfo.setHospitaname(hospitaname);
			professioninfo.setDeptid(deptid);
			professioninfo.setDeptname(deptname);
			professioninfo.setJobtitleid(jobtitleid);
			professioninfo.setJobtitle(jobtitle);
			professioninfo.setIntroduce(introduce);
			professioninfo.setSource(source);
		}
		c.close();

		return professioninfo;
	}

	/**
	 * Same query and mapping as the long overload; Java picks this one for an int argument, e.g.
	 * queryPatientInfo(7) instead of queryPatientInfo(7L).
	 */
	@Override
	public ProfessionInfo queryPatientInfo(int userid) {

		String sql = "select * from " + TUserMsg.TABLE_NAME
				+ " where "+TUserMsg.USERID+"="+userid;

		Cursor c = db.rawQuery(sql, null);

		ProfessionInfo professioninfo = null;
		while (c.moveToNext()) {
			professioninfo = new ProfessionInfo();

			int userId = c.getInt(c.getColumnIndex(TUserMsg.USERID));
			int type = c.getInt(c.getColumnIndex(TUserMsg.TYPE));
			String type_desc = c.getString(c.getColumnIndex(TUserMsg.TYPE_DESC));
			String username = c.getString(c.getColumnIndex(TUserMsg.USERNAME));
			String headportrait = c.getString(c.getColumnIndex(TUserMsg.HEADPORTRAIT));
			long mobile = c.getLong(c.getColumnIndex(TUserMsg.MOBILE));
			String email = c.getString(c.getColumnIndex(TUserMsg.EMAIL));
			int sex = c.getInt(c.getColumnIndex(TUserMsg.SEX));
			long birthday = c.getLong(c.getColumnIndex(TUserMsg.BIRTHDAY));
			int hospitalid = c.getInt(c.getColumnIndex(TUserMsg.HOSPITALID));
			String hospitaname = c.getString(c.getColumnIndex(TUserMsg.HOSPITANAME));
			int deptid = c.getInt(c.getColumnIndex(TUserMsg.DEPTID));
			String deptname = c.getString(c.getColumnIndex(TUserMsg.DEPTNAME));
			int jobtitleid = c.getInt(c.getColumnIndex(TUserMsg.JOBTITLEID));
			String jobtitle = c.getString(c.getColumnIndex(TUserMsg.JOBTITLE));
			String introduce = c.getString(c.getColumnIndex(TUserMsg.INTRODUCE));
			String source = c.getString(c.getColumnIndex(TUserMsg.SOURCE));

			professioninfo.setUserId(userId);
			professioninfo.setType(type);
			professioninfo.setType_desc(type_desc);
			professioninfo.setUsername(username);
			professioninfo.setHeadportrait(headportrait);
			professioninfo.setMobile(mobile);
			professioninfo.setEmail(email);
			professioninfo.setSex(sex);
			professioninfo.setBirthday(birthday);
			professioninfo.setHospitalid(hospitalid);
			professioninfo.setHospitaname(hospitaname);
			professioninfo.setDeptid(deptid);
			professioninfo.setDeptname(deptname);
			professioninfo.setJobtitleid(jobtitleid);
			professioninfo.setJobtitle(jobtitle);
			professioninfo.setIntroduce(introduce);
			professioninfo.setSource(source);
		}
		c.close();

		return professioninfo;
	}

	/**
	 * Puts all seventeen bean fields under their TUserMsg column names and leaves _id out, so an
	 * insert gets an autoincremented id and an update keeps the existing one; a null bean gives
	 * null.
	 */
	private ContentValues buildProfessionValues(ProfessionInfo ss) {
		if (ss == null) {
			return null;
		}

		ContentValues cv = new ContentValues();
		cv.put(TUserMsg.USERID, ss.getUserId());
		cv.put(TUserMsg.TYPE, ss.getType());
		cv.put(TUserMsg.TYPE_DESC, ss.getType_desc());
		cv.put(TUserMsg.USERNAME, ss.getUsername());
		cv.put(TUserMsg.HEADPORTRAIT, ss.getHeadportrait());
		cv.put(TUserMsg.MOBILE,ss.getMobile());
		cv.put(TUserMsg.EMAIL,ss.getEmail());
		cv.put(TUserMsg.SEX,ss.getSex());
		cv.put(TUserMsg.BIRTHDAY,ss.getBirthday());
		cv.put(TUserMsg.HOSPITALID,ss.getHospitalid());
		cv.put(TUserMsg.HOSPITANAME,ss.getHospitaname());
		cv.put(TUserMsg.DEPTID,ss.getDeptid());
		cv.put(TUserMsg.DEPTNAME,ss.getDeptname());
		cv.put(TUserMsg.JOBTITLEID,ss.getJobtitleid());
		cv.put(TUserMsg.JOBTITLE,ss.getJobtitle());
		cv.put(TUserMsg.INTRODUCE,ss.getIntroduce());
		cv.put(TUserMsg.SOURCE,ss.getSource());
		return cv;
	}

}

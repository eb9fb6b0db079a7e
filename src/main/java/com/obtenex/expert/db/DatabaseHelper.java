/*
 * Defines the schema of a SQLite database kept per user, whose file name is built from an id
 * string, and creates or rebuilds its nine tables. Each nested class holds one table's name and
 * column-name constants, which data classes such as DBMUserMsg use, plus a private creatTable and
 * upgradeTable that the outer onCreate and onUpgrade call in turn. SQLiteOpenHelper calls onCreate
 * when the database is first created and onUpgrade when the version passed to the constructor is
 * higher than the stored one. An upgrade drops every table and creates it again, so stored rows
 * are not kept.
 */
package com.obtenex.expert.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
		
	public String uuid;
	
	/**
	 * Column name every table below uses as its autoincrement primary key.
	 */
	public static final String ID = "_id";
	public static final String USER_DATABASE_NAME_PREFIX = "db_uu_";
	public static final String USER_DATABASE_NAME_SUFFIX = ".db";
	
	public static final int DATABASE_VERSION = 1;
	
	/**
	 * The file name is prefix, id and suffix; e.g. id "abc" opens "db_uu_abc.db". A null id passes
	 * an empty name to SQLiteOpenHelper, and the schema version is fixed at DATABASE_VERSION.
	 */
	public DatabaseHelper(Context context, String uuid) {
		super(context, (uuid == null ? ""
				: USER_DATABASE_NAME_PREFIX + uuid + USER_DATABASE_NAME_SUFFIX),
				null, DATABASE_VERSION);
	}
	
	/**
	 * Same naming as the constructor above but with a version chosen by the caller; a number
	 * higher than the one stored in the file makes SQLiteOpenHelper run onUpgrade.
	 */
	public DatabaseHelper(Context context, String uuid, int dbversion) {
		super(context, (uuid == null ? ""
				: USER_DATABASE_NAME_PREFIX + uuid + USER_DATABASE_NAME_SUFFIX),
				null, dbversion);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every statement uses CREATE TABLE IF NOT EXISTS, so on a database that already has some
		// of these tables only the missing ones are created.
		TChatMessage.creatTable(db);
		TGroupChatMessage.creatTable(db);
		LastMessage.creatTable(db);
		Friends.creatTable(db);
		GroupFriends.creatTable(db);
		TGroup.creatTable(db);
		TGroupMembers.creatTable(db);
		TFriendApply.creatTable(db);
		TUserMsg.creatTable(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drops must run before onCreate, because CREATE TABLE IF NOT EXISTS would otherwise
		// keep any old table with its old columns. oldVersion and newVersion are never read, so
		// any upgrade rebuilds all nine tables empty.
		TChatMessage.upgradeTable(db);
		TGroupChatMessage.upgradeTable(db);
		LastMessage.upgradeTable(db);
		Friends.upgradeTable(db);
		GroupFriends.upgradeTable(db);
		TGroup.upgradeTable(db);
		TGroupMembers.upgradeTable(db);
		TFriendApply.upgradeTable(db);
		TUserMsg.upgradeTable(db);
		onCreate(db);
	}

	/**
	 * Deletes by the id passed in, not the uuid field, using the constructor's naming;
	 * Context.deleteDatabase returns false when no file was deleted. A null id is concatenated as
	 * the text null, giving "db_uu_null.db".
	 */
	public boolean deleteDatabase(Context context, String uuid) {
		return context.deleteDatabase(USER_DATABASE_NAME_PREFIX + uuid
				+ USER_DATABASE_NAME_SUFFIX);
	}
	
	/**
	 * Columns of the chatmessage table. creatTable is private but still callable from
	 * DatabaseHelper, because an enclosing class can reach private members of its nested classes.
	 */
	public static class TChatMessage {

		public static final String MESSAGETYPE = "messagetype";
		public static final String MESSAGEID = "messageid";
		public static final String SOURCE_USERID = "source_userid";
		public static final String DEST_USERID = "dest_userid";
		public static final String DEST_TYPE = "desttype";
		public static final String SRC_TYPE = "srctype";
		public static final String CONTENT = "content";
		public static final String ISREAD = "isread";
		public static final String STATUS = "status";
		public static final String CREATEDATE = "createdate";
		public static final String FILESIZE = "filesize";
		public static final String TIMELEN = "timelen";

		public static final String TABLE_NAME = "chatmessage";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			// Produces e.g. CREATE TABLE IF NOT EXISTS chatmessage(_id INTEGER DEFAULT '0' NOT
			// NULL PRIMARY KEY AUTOINCREMENT,messageid INTEGER ,...,createdate LONG). The declared
			// type LONG contains none of the words SQLite ties to a specific affinity, so
			// createdate gets NUMERIC affinity; whole-number values are still stored as integers.
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(MESSAGEID).append(" INTEGER ,")
					.append(SOURCE_USERID).append(" INTEGER,")
					.append(DEST_USERID).append(" INTEGER,")
					.append(SRC_TYPE).append(" INTEGER,")
					.append(DEST_TYPE).append(" INTEGER,")
					.append(MESSAGETYPE).append(" INTEGER,")
					.append(CONTENT).append(" TEXT,")
					.append(FILESIZE).append(" INTEGER,")
					.append(TIMELEN).append(" INTEGER,")
					.append(STATUS).append(" INTEGER,")
					.append(ISREAD).append(" INTEGER,")
					.append(CREATEDATE).append(" LONG").append(")");
			
			db.execSQL(sql.toString());
		}

		/**
		 * Only drops the table; it comes back because onUpgrade calls onCreate afterwards, so
		 * calling this on its own leaves the table missing.
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	/**
	 * Same layout as TChatMessage but without the source and destination type columns.
	 */
	public static class TGroupChatMessage {

		public static final String MESSAGETYPE = "messagetype";
		public static final String MESSAGEID = "messageid";
		public static final String SOURCE_USERID = "source_userid";
		public static final String DEST_USERID = "dest_userid";
		public static final String CONTENT = "content";
		public static final String ISREAD = "isread";
		public static final String STATUS = "status";
		public static final String CREATEDATE = "createdate";
		public static final String FILESIZE = "filesize";
		public static final String TIMELEN = "timelen";

		public static final String TABLE_NAME = "groupchatmessage";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(MESSAGEID).append(" INTEGER ,")
					.append(SOURCE_USERID).append(" INTEGER,")
					.append(DEST_USERID).append(" INTEGER,")
					.append(MESSAGETYPE).append(" INTEGER,")
					.append(CONTENT).append(" TEXT,")
					.append(FILESIZE).append(" INTEGER,")
					.append(TIMELEN).append(" INTEGER,")
					.append(STATUS).append(" INTEGER,")
					.append(ISREAD).append(" INTEGER,")
					.append(CREATEDATE).append(" LONG").append(")");

			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	/**
	 * userid is NOT NULL, so an insert that omits it fails; createdate is declared INTEGER here,
	 * unlike LONG in the two message tables.
	 */
	public static class LastMessage {
		public static final String USERID = "userid";
		public static final String MSG_ID = "msgid";
		public static final String MSG_TYPE = "messagetype";
		public static final String CONTENT = "content";
		public static final String CREATE_DATE = "createdate";
		public static final String USER_NAME = "username";
		public static final String USER_TYPE = "usertype";
		public static final String SEX = "sex";
		public static final String HEADPORTRAIT = "headportrait";
		public static final String SESSIONTYPE = "sessiontype";
		public static final String GROUPID = "groupid";

		public static final String TABLE_NAME = "lastmessage";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(USERID).append(" INTEGER NOT NULL,")
					.append(USER_TYPE).append(" INTEGER,").append(USER_NAME)
					.append(" TEXT,").append(SEX).append(" INTEGER,")
					.append(HEADPORTRAIT).append(" TEXT,").append(MSG_ID)
					.append(" INTEGER,").append(MSG_TYPE).append(" INTEGER,")
					.append(CONTENT).append(" TEXT,").append(CREATE_DATE)
					.append(" INTEGER,").append(SESSIONTYPE)
					.append(" INTEGER,").append(GROUPID).append(" INTEGER")
					.append(")");
			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	/**
	 * The DOCTORTYPE column name is upper case while the rest are lower. SQLite matches column
	 * names regardless of case, so either spelling works in queries; groupid is NOT NULL.
	 */
	public static class Friends {
		public static final String GROUPID = "groupid";
		public static final String RELATIONID = "relationid";
		public static final String USERID = "userid";
		public static final String FRIENDTYPE = "friendtype";
		public static final String SEX = "sex";
		public static final String USERNAME = "username";
		public static final String DOCTORTYPE = "DOCTORTYPE";
		public static final String HEADPORTRAIT = "headportrait";
		public static final String JOBTITLE = "jobtitle";
		public static final String INTRODUCE = "introduce";

		public static final String TABLE_NAME = "friends";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(GROUPID).append(" INTEGER NOT NULL,")
					.append(RELATIONID).append(" INTEGER,").append(USERID)
					.append(" INTEGER,").append(FRIENDTYPE)
					.append(" INTEGER,").append(SEX).append(" INTEGER,")
					.append(USERNAME).append(" TEXT,").append(DOCTORTYPE)
					.append(" INTEGER,").append(HEADPORTRAIT).append(" TEXT,")
					.append(JOBTITLE).append(" TEXT,").append(INTRODUCE)
					.append(" TEXT").append(")");
			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	/**
	 * Apart from _id, groupid is the only NOT NULL column here.
	 */
	public static class GroupFriends {
		public static final String GROUPID = "groupid";
		public static final String GROUPNAME = "groupname";
		public static final String GROUPTYPE = "grouptype";

		public static final String TABLE_NAME = "groupfriends";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(GROUPID).append(" INTEGER NOT NULL,")
					.append(GROUPNAME).append(" TEXT,").append(GROUPTYPE)
					.append(" INTEGER").append(")");
			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	/**
	 * The table is named grouptable rather than group, which is a reserved SQL keyword and would
	 * need quoting.
	 */
	public static class TGroup {
		public static final String GROUPID = "groupid";
		public static final String USERID = "userid";
		public static final String GROUPNAME = "groupname";
		public static final String NOEXECUSE = "noexecuse";
		public static final String USERNUM = "usernum";

		public static final String TABLE_NAME = "grouptable";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(GROUPID).append(" INTEGER ,").append(GROUPNAME)
					.append(" TEXT,").append(USERID).append(" INTEGER,")
					.append(NOEXECUSE).append(" INTEGER,").append(USERNUM)
					.append(" INTEGER").append(")");
			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	public static class TGroupMembers {
		public static final String GROUPID = "groupid";
		public static final String USERID = "userid";
		public static final String SEX = "sex";
		public static final String USERNAME = "username";
		public static final String REMARK = "remark";
		/**
		 * This constant maps to the column text userposrtrait, so code must refer to the column
		 * through HEADPORTRAIT and not by the constant's name.
		 */
		public static final String HEADPORTRAIT = "userposrtrait";

		public static final String TABLE_NAME = "groupmembers";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(GROUPID).append(" INTEGER ,").append(USERID)
					.append(" INTEGER,").append(SEX).append(" INTEGER,")
					.append(USERNAME).append(" TEXT,").append(REMARK)
					.append(" TEXT,").append(HEADPORTRAIT).append(" TEXT")
					.append(")");
			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	public static class TFriendApply {
		public static final String RECORDID = "recordid";
		public static final String OPERATEID = "operateid";
		public static final String USERTYPE = "usertype";
		public static final String OPERATENAME = "operatename";
		public static final String MEMO = "memo";
		/**
		 * The column texts headprotrait and opreatestatus are spelled exactly as in these
		 * constants; queries that use the constants stay in step with the schema.
		 */
		public static final String HEADPROTRAIT = "headprotrait";
		public static final String OPREATESTATUS = "opreatestatus";
		public static final String STATE = "state";
		public static final String SEX = "sex";

		public static final String TABLE_NAME = "tfriendapply";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(RECORDID).append(" INTEGER ,").append(OPERATEID)
					.append(" INTEGER,").append(USERTYPE).append(" INTEGER,")
					.append(SEX).append(" INTEGER,")
					.append(OPERATENAME).append(" TEXT,").append(HEADPROTRAIT)
					.append(" TEXT,").append(OPREATESTATUS)
					.append(" INTEGER,").append(MEMO).append(" TEXT,")
					.append(STATE).append(" INTEGER").append(")");
			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
	
	/**
	 * Table written and read by DBMUserMsg. userid has no UNIQUE constraint, so one row per user
	 * holds only because DBMUserMsg.insert looks for an existing row before inserting.
	 */
	public static class TUserMsg {
		public static final String USERID = "userid";
		public static final String TYPE = "type";
		public static final String TYPE_DESC = "type_desc";
		public static final String USERNAME = "username";
		public static final String HEADPORTRAIT = "headportrait";
		public static final String MOBILE = "mobile";
		public static final String EMAIL = "email";
		public static final String SEX = "sex";
		public static final String BIRTHDAY = "birthday";
		public static final String HOSPITALID = "hospitalid";
		public static final String HOSPITANAME = "hospitaname";
		public static final String DEPTID = "deptid";
		public static final String DEPTNAME = "deptname";
		public static final String JOBTITLEID = "jobtitleid";
		public static final String JOBTITLE = "jobtitle";
		public static final String INTRODUCE = "introduce";
		public static final String SOURCE = "source";

		public static final String TABLE_NAME = "tusermsg";

		private static void creatTable(SQLiteDatabase db) {
			StringBuilder sql = new StringBuilder();
			// mobile and birthday are INTEGER columns, so they hold 64-bit values, matching the
			// getLong reads in DBMUserMsg; the extra spaces after type and type_desc are ignored
			// by SQLite.
			sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
					.append("(").append(ID)
					.append(" INTEGER DEFAULT '0' NOT NULL PRIMARY KEY AUTOINCREMENT,")
					.append(USERID).append(" INTEGER ,")
					.append(TYPE).append("  INTEGER,")
					.append(TYPE_DESC).append("  TEXT,")
					.append(USERNAME).append(" TEXT,")
					.append(HEADPORTRAIT).append(" TEXT,")
					.append(MOBILE).append(" INTEGER,")
					.append(EMAIL).append(" TEXT,")
					.append(SEX).append(" INTEGER,")
					.append(BIRTHDAY).append(" INTEGER,")
					.append(HOSPITALID).append(" INTEGER,")
					.append(HOSPITANAME).append(" TEXT,")
					.append(DEPTID).append(" INTEGER,")
					.append(DEPTNAME).append(" TEXT,")
					.append(JOBTITLEID).append(" INTEGER,")
					.append(JOBTITLE).append(" TEXT,")
					.append(INTRODUCE).append(" TEXT,")
					.append(SOURCE).append(" TEXT ")
					.append(")");
			db.execSQL(sql.toString());
		}

		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}
}

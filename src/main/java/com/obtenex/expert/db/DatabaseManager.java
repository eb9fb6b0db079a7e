/*
 * Keeps one process-wide set of SQLite data-access objects for the logged-in user. init builds a
 * DatabaseHelper for the given uuid, opens its writable database and wraps it in nine DAO objects.
 * A later init with another uuid closes the helper and builds a fresh set. queryInterface is the
 * lookup callers use: it runs init with the current user id if nothing is built yet, then hands
 * back the DAO registered for an IDType.
 */
package com.obtenex.expert.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.web.util.Web;

public class DatabaseManager implements
		IDatabaseManager{

	/**
	 * Static state is shared by every caller; helper, db and uuid describe the manager built last.
	 */
	private static DatabaseHelper helper;
	private static SQLiteDatabase db;
	private static DatabaseManager manager;
	private static String uuid;

    /**
     * Reads the static uuid, so init must assign it before calling this constructor.
     */
    private  DatabaseManager(Context context) {
    	System.out.println("---------创建manager");
    	helper=new DatabaseHelper(context, uuid);
        db=helper.getWritableDatabase();
        initSubInterface(db);
    }
    
    /**
     * Every DAO gets the same database handle, so they share one connection and are replaced
     * together when a new manager is built.
     */
    private void initSubInterface(SQLiteDatabase db){
    	chatmessage=new DBMChatMessage(db);
    	groupChatMessage =new DBMGroupChatMessage(db);
    	dbmlastmessage=new DBMLastMessage(db);
    	idbmfriends=new DBMFriends(db);
    	idbmgroupfriends=new DBMGroupFriends(db);
    	idbmgroup=new DBMGroup(db);
    	idbgroupmembers=new DBGroupMembers(db);
    	idbfriendsapply=new DBFriendsApply(db);
    	idbmusermsg=new DBMUserMsg(db);
    }
    
    /**
     * Does nothing before the first init, since helper is still null; the uuid passed here need
     * not be the one the helper was built with.
     */
    public static void deleteDatabase(Context context,String uuid) {
    	if(helper!=null){
    		 helper.deleteDatabase(context, uuid);	
    	}
    }
    
	public static synchronized void init(Context context,String uuid){
		System.out.println("-------------:" + uuid);
		if(manager==null){
			System.out.println("------manager  new1");
			DatabaseManager.uuid=uuid;
			manager=new DatabaseManager(context);
		}else{
			System.out.println("-----manager!=null 创建DatabaseManager对象");
		}
		// A different uuid (another login) rebuilds the manager, so the second argument must not
		// be null. The old helper and its database are closed first. Synchronized with
		// queryInterface, so only one manager is built.
		if(!DatabaseManager.uuid.equals(uuid)){
			System.out.println("另一个uuid登录，需要创建DatabaseManager对象");
			helper.close();
			DatabaseManager.uuid=uuid;
			System.out.println("------manager  new3");
			manager=new DatabaseManager(context);
		}
    }
	

	/**
	 * Without a prior init, the database is opened for Web.getgUserID() turned into a string; for
	 * example, id 42 gives uuid "42".
	 */
	public static synchronized <T> T queryInterface(Class<T> cls, IDType idType){
		if(manager==null){
			System.out.println("------manager  new2");
			init(YLApplication.getContext(), Web.getgUserID()+"");
		}
		return manager.getInterface(cls, idType);
	}
	
	/**
	 * Returns null when cls is null, when the DAO held for idType is not an instance of cls, or
	 * for an unmatched IDType; asking ID_FRIENDS_DBM with IDBMGroup.class therefore yields null
	 * rather than a wrong object.
	 */
	private <T> T getInterface(Class<T> cls, IDType idType) {
		Object instance=null;
		if(cls!=null){
			// A null idType throws NullPointerException here, because switching on an enum reads
			// its ordinal.
			switch (idType) {
			case ID_CHATMESSAGE_DBM:
				if(cls.isInstance(chatmessage))
					instance=chatmessage;
				break;
			case ID_GROUPCHATMESSAGE_DBM:
				if(cls.isInstance(groupChatMessage))
					instance = groupChatMessage;
				break;
			case ID_LASTMESSAGE_DBM:
				 if(cls.isInstance(dbmlastmessage)) 
					 instance=dbmlastmessage; 
				break;
			case ID_FRIENDS_DBM:
				if(cls.isInstance(idbmfriends)) 
					instance=idbmfriends; 
				break;
			case ID_GROUP_DBM:
				if(cls.isInstance(idbmgroupfriends))
					instance = idbmgroupfriends;
				break;
			case ID_GROUP_SHUJ:
				if(cls.isInstance(idbmgroup))
					instance = idbmgroup;
				break;
			case ID_GROUP_CY:
				if(cls.isInstance(idbgroupmembers))
					instance = idbgroupmembers;
				break;
			case ID_FRIENDS_APPLY:
				if(cls.isInstance(idbfriendsapply))
					instance = idbfriendsapply;
				break;
			case ID_USER_MSG:
				if(cls.isInstance(idbmusermsg))
					instance = idbmusermsg;
				break;
			default:
				break;
			}
		}
		// The unchecked cast cannot fail at run time after the isInstance checks, and null casts
		// to any type.
		return (T)instance;
	}

	/**
	 * Per-instance DAOs, filled once by initSubInterface; a rebuilt manager drops the old ones.
	 */
	private IDBMChatMessage chatmessage;
	private IDBMGroupChatMessage groupChatMessage;
	private IDBMLastMessage dbmlastmessage;
	private IDBMFriends idbmfriends;
	private IDBMGroupFriends idbmgroupfriends;
	private IDBMGroup idbmgroup;
	private IDBGroupMembers idbgroupmembers;
	private IDBFriendsApply idbfriendsapply;
	private IDBMUserMsg idbmusermsg;
}

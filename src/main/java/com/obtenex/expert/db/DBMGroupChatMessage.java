/*
 * Persists group chat messages in "groupchatmessage", where dest_userid holds the group id. inser
 * skips messages whose message id is already stored, writes the row, then reads back the highest
 * _id to give the bean its local id. queryMessageById pages backwards through a group's history by
 * _id. Before reading, it marks that group's rows at isread 2 as 1; isread 2 is the state
 * getUnreadMsgCount counts. Other methods look up, overwrite or delete rows by local _id or by
 * group.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.chat.ChatMessageAdapter;

import java.util.List;

public class DBMGroupChatMessage implements IDatabaseManager.IDBMGroupChatMessage {

	private SQLiteDatabase db;

	public DBMGroupChatMessage(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public int inser(ChatMessage message) {
		int id = 0;
		// The duplicate check looks at the "groupchatmessage" table and is skipped when the
		// message id is 0. When it finds a match, -88 is returned and nothing is inserted.
		if (message.getMessageID() != 0 && isMessageStored(message)) {
			return -88;
		}
		db.beginTransaction();
		try {
			ContentValues cv = buildMessageValues(message);
			db.insert("groupchatmessage", null, cv);
			// The highest _id is read inside the same transaction right after the insert, so it
			// normally belongs to the new row. On -1 the bean keeps its old id and -1 is returned.
			id = getLastId("groupchatmessage");
			if (id != -1) {
				message.setId(id);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}

	/**
	 * 判断消息是否已存在
	 * 
	 * @param msg
	 * @return
	 */
	public boolean isMessageStored(ChatMessage msg) {
		boolean flag = false;
		Cursor c = db
				.query("groupchatmessage",
						null,
						"messageid = ?",
						new String[] { String.valueOf(msg.getMessageID()) },
						null, null, null);
		if (c.moveToFirst()) {
			flag = true;
		}
		c.close();
		return flag;
	}

	@Override
	public int getLastId(String tableName) {
		int id = -1;
		// Sorted descending, the first row holds the largest _id. The loop stops after that row,
		// and an empty table leaves -1.
		Cursor cursor = db.query("groupchatmessage", null, null, null, null,
				null, "_id DESC");
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
			break;
		}
		cursor.close();
		return id;
	}

	/**
	 * 将实体bean转换为ContentValues类型
	 * 
	 * @param message
	 * @return
	 */
	private ContentValues buildMessageValues(ChatMessage message) {
		ContentValues cv = null;
		if (message == null) {
			return cv;
		}
		cv = new ContentValues();
		cv.put("messageid", message.getMessageID());
		cv.put("source_userid", message.getSourceUid());
		cv.put("dest_userid", message.getDestUid());
		cv.put("messagetype", message.getMsgtype());
		cv.put("content", message.getContent());
		cv.put("filesize", message.getFileSize());
		cv.put("timelen", message.getTimeLen());
		cv.put("status", message.getStatus());
		cv.put("isread", message.getIsread());
		cv.put("createdate", message.getCreateDate());
		return cv;
	}

	private void update(int myId, int fromId) {
		System.out.println("------------------修改聊天记录");
		String sql = "update   groupchatmessage    set    isread= ?  where   isread= ? and dest_userid = ?";
		// Bind values 1 and 2 fill "isread= ?" in that order, so rows at isread 2 for the group in
		// fromId become 1.
		db.execSQL(sql, new Object[] { 1, 2, fromId });
	}

	@Override
	public void queryMessageById(int myid, int friendid, int maxMsgId,
			int size, List<ChatMessage> msgList) {
		// Marking runs before the select, so the returned messages already carry isread 1 and the
		// group's unread count drops to zero.
		update(myid, friendid);
		// Paging example: with maxMsgId 100 and size 20 this returns rows with _id 99 downward,
		// newest first, at most 20. Passing the smallest _id seen as the next maxMsgId fetches the
		// following page.
		Cursor c = db
				.rawQuery(
						"select * from groupchatmessage where _id<? and dest_userid = ? order by _id desc limit ?",
						new String[] { String.valueOf(maxMsgId),
								String.valueOf(friendid), String.valueOf(size) });
		while (c.moveToNext()) {
			ChatMessage msg = new ChatMessage();
			msg.setId(c.getInt(c.getColumnIndex("_id")));
			msg.setSourceUid(c.getInt(c.getColumnIndex("source_userid")));
			msg.setDestUid(c.getInt(c.getColumnIndex("dest_userid")));
			msg.setMessageID(c.getLong(c.getColumnIndex("messageid")));
			msg.setMsgtype(c.getInt(c.getColumnIndex("messagetype")));
			msg.setContent(c.getString(c.getColumnIndex("content")));
			msg.setFileSize(c.getInt(c.getColumnIndex("filesize")));
			msg.setTimeLen(c.getInt(c.getColumnIndex("timelen")));
			msg.setStatus(c.getInt(c.getColumnIndex("status")));
			msg.setCreateDate(c.getLong(c.getColumnIndex("createdate")));
			msg.setIsread(c.getInt(c.getColumnIndex("isread")));
			// 10: 自己发出, 11: 收到
			msg.setDirecTion(myid == msg.getSourceUid() ? ChatMessageAdapter.DIR_SEND : ChatMessageAdapter.DIR_RECE);
			msg.setDestType(1);
			msg.setChatType(1);
			msgList.add(msg);
		}
		if (c != null) {
			c.close();
		}
	}

	@Override
	public boolean isExist(ChatMessage msg) {
		boolean flag = false;
		Cursor c = db.query("groupchatmessage", null, "_id = ?",
				new String[] { String.valueOf(msg.getId()) }, null, null, null);
		if (c.moveToFirst()) {
			flag = true;
		}
		c.close();
		return flag;
	}

	@Override
	public void update(ChatMessage msg) {
		ContentValues cv = buildMessageValues(msg);
		// Overwrites every mapped column of the row with this _id, including messageid and isread.
		db.update("groupchatmessage", cv, "_id = ?",
				new String[] { String.valueOf(msg.getId()) });
	}

	@Override
	public void deleteChatRecord(int groupId) {
		db.execSQL(" delete from groupchatmessage where dest_userid = ?",
				new Object[] { groupId + "" });
	}

	@Override
	public int getUnreadMsgCount(int groupId) {
		int count = 0;
		// Counts by stepping through every matching row; a group with no such rows gives 0.
		Cursor c = db.rawQuery(
				"select * from groupchatmessage where dest_userid = ? and isread = 2",
				new String[] { String.valueOf(groupId) });
		while (c.moveToNext()) {
			count++;
		}
		c.close();
		return count;
	}

}

/*
 * Stores chat messages in the local SQLite table chatmessage and reads them back as ChatMessage
 * objects. inser writes a message inside a transaction and reads its rowid back through getLastId;
 * it returns -88 when a nonzero messageID is already stored. The page loads, queryPersonal and
 * queryMessageById, first run the private update to turn isread 2 into 1 for the conversation.
 * They then fetch rows below maxMsgId, newest first. queryOnSendingAll collects the rows with
 * status 3, and updateMessageStatue moves each such row to status 2.
 */
package com.obtenex.expert.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.chat.ChatMessageAdapter;
import com.obtenex.expert.util.FileOperation;
import com.obtenex.expert.web.util.Web;

import java.util.List;

public class DBMChatMessage implements IDatabaseManager.IDBMChatMessage {

	private SQLiteDatabase db;

	public DBMChatMessage(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * 成功返回新记录的id, 消息已存在返回-88
	 */
	@Override
	public int inser(ChatMessage message) {
		int id;
		// A messageID of 0 skips the duplicate lookup, so such messages are always inserted; only
		// a nonzero id that isMessageStored finds gives -88.
		if (message.getMessageID() != 0 && isMessageStored(message)) {
			id = -88;
		} else {
			db.beginTransaction();
			try {
				ContentValues cv = buildMessageValues(message);
				System.out.println("------------charu");
				db.insert("chatmessage", null, cv);

				// last_insert_rowid() is tracked per connection, so it has to run on this same db
				// straight after the insert, before any other insert.
				id = getLastId("chatmessage");

				// On -1 the message keeps its previous id, and -1 is returned.
				if (id != -1) {
					message.setId(id);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return id;
	}

	@Override
	public int getLastId(String tableName) {
		int id = -1;
		// The FROM clause yields one row per table row, each carrying the same connection-wide
		// last rowid; only the first is read, and an empty table gives -1.
		Cursor cursor = db.rawQuery("select last_insert_rowid() from "
				+ tableName, null);

		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();

		return id;
	}

	/**
	 * _id is not mapped, so SQLite assigns it on insert, and update(ChatMessage) takes the id
	 * separately as its key.
	 */
	private ContentValues buildMessageValues(ChatMessage message) {
		if (message == null) {
			return null;
		}
		ContentValues cv = new ContentValues();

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
		// set isread =2 -> isread=1
		System.out.println("------------------修改聊天记录");
		// AND binds tighter than OR, so the bracket reads (source=from AND dest=me) OR (source=me
		// AND dest=from), which covers both directions of a single conversation.
		String sql = "update chatmessage set "
				+ "isread= ? where "
				+ "isread= ? and ("
				+ "source_userid = ? AND "
				+ "dest_userid = ? OR "
				+ "source_userid = ? AND "
				+ "dest_userid = ?)";
		// Binds 1 as the new isread value and 2 as the old one. Example: with myId 5 and fromId 9,
		// rows sent 9 to 5 and 5 to 9 that hold isread 2 become 1.
		db.execSQL(sql, new Object[] { 1, 2, fromId, myId, myId, fromId });

	}

	@Override
	public void queryMessageById(int myid, int friendid, int maxMsgId,
			int size, List<ChatMessage> msgList) {
		// Runs before the query, so the rows read below already carry isread 1 for this
		// conversation.
		update(myid, friendid);

		// The filter only needs friendid on one side, so, unlike queryPersonal, it also matches
		// rows between friendid and users other than myid. Rows come newest first, capped at size,
		// and all have _id below maxMsgId.
		Cursor c = db.rawQuery(
				"select * from chatmessage where _id<?"
						+ " and (source_userid"
						+ " = ?  OR dest_userid"
						+ " = ?)" + "order by _id desc limit ?", new String[] {
						String.valueOf(maxMsgId), String.valueOf(friendid),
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

			// myid as the sender marks the row DIR_SEND; any other sender marks it DIR_RECE.
			msg.setDirecTion(myid == msg.getSourceUid() ? ChatMessageAdapter.DIR_SEND
					: ChatMessageAdapter.DIR_RECE);
			msg.setDestType(1);
			msg.setChatType(0);
			msgList.add(msg);
		}
		if (c != null)
			c.close();

	}

	@Override
	public boolean isExist(ChatMessage msg) {
		boolean result = false;
		// Looks up by local _id, not by messageid; true when at least one row matches.
		Cursor c = db.query("chatmessage", null, "_id"
				+ " = ?", new String[] { String.valueOf(msg.getId()) }, null,
				null, null);
		result = c.moveToFirst();
		c.close();
		return result;
	}

	@Override
	public boolean isExist(long id) {
		boolean result = false;
		Cursor c = db.query("chatmessage", null, "_id"
				+ " = ?", new String[] { String.valueOf(id) }, null, null, null);
		result = c.moveToFirst();
		c.close();
		return result;
	}

	public boolean isMessageStored(ChatMessage msg) {
		boolean result = false;
		// Matches on messageid rather than _id; inser relies on this to refuse duplicates.
		Cursor c = db.query("chatmessage", null,
				"messageid = ?",
				new String[] { String.valueOf(msg.getMessageID()) }, null,
				null, null);
		result = c.moveToFirst();
		c.close();
		return result;
	}

	@Override
	public void update(ChatMessage msg) {
		ContentValues cv = buildMessageValues(msg);
		// Overwrites every mapped column, messageid and isread included, on the row whose _id
		// equals msg.getId().
		db.update("chatmessage", cv, "_id = ?",
				new String[] { String.valueOf(msg.getId()) });

	}

	@Override
	public void delete(int friendid) {
		// Removes every message in which friendid is sender or receiver, whoever is on the other
		// side.
		db.delete("chatmessage", "source_userid"
				+ " = ? OR dest_userid = ? ",
				new String[] { String.valueOf(friendid),
						String.valueOf(friendid) });

	}

	@Override
	public int getUnreadMsgCount(int friendid) {
		int count = 0;

		// Counts the rows with isread 2, the value the private update turns into 1, between
		// friendid and the current user from Web.getgUserID(). The count comes from stepping the
		// cursor, not from count(*).
		Cursor c = db.rawQuery("select * from chatmessage where ("
				+ "source_userid = ? AND "
				+ "dest_userid = ? OR "
				+ "source_userid = ? AND "
				+ "dest_userid = ?)" + " and isread = 2",
				new String[] { String.valueOf(friendid),
						String.valueOf(Web.getgUserID()),
						String.valueOf(Web.getgUserID()),
						String.valueOf(friendid) });
		while (c.moveToNext()) {
			count++;
		}
		c.close();
		return count;
	}

	@Override
	public void queryOnSendingAll(List<ChatMessage> msgList) {
		// 3 is the status that updateMessageStatue later moves to 2.
		Cursor c = db.rawQuery("select * from chatmessage"
				+ " where status = ?  ",
				new String[] { String.valueOf(3) });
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
			// Direction is coded 1 when the current user from Web.getgUserID() sent the row and 2
			// otherwise, rather than using a passed-in id.
			msg.setDirecTion(Web.getgUserID() == msg.getSourceUid() ? 1
					: 2);
			msg.setDestType(0);
			msgList.add(msg);
		}
		c.close();

	}

	@Override
	public void updateMessageStatue() {
		String sql = "update chatmessage set "
				+ "status= ? where "
				+ "status= ? ";
		// One statement moves every row with status 3 to status 2, whatever conversation it
		// belongs to.
		db.execSQL(sql, new Object[] { 2,
				3 });
	}

	@Override
	public void deleteAll() {
		// No where clause: every stored message of every conversation is removed.
		db.delete("chatmessage", null, null);

	}

	@Override
	public int queryPersonal(int myid, int friendid, int maxMsgId, int size,
			List<ChatMessage> msgList) {
		update(myid, friendid);
		System.out.println("myid:" + myid + "friendid" + friendid + "maxMsgId"
				+ maxMsgId + "size" + size);

		// Limits the rows to the two directions between myid and friendid, grouped by AND before
		// OR as in update(int, int).
		Cursor c = db.rawQuery(
				"select * from chatmessage where _id<?"
						+ " and (source_userid"
						+ " = ? AND dest_userid"
						+ " = ? OR source_userid"
						+ " = ? AND dest_userid"
						+ " = ?)" + "order by _id desc limit ?", new String[] {
						String.valueOf(maxMsgId), String.valueOf(friendid),
						String.valueOf(myid), String.valueOf(myid),
						String.valueOf(friendid), String.valueOf(size) });
		int count = 0;
		int ret = maxMsgId;
		while (c.moveToNext()) {
			ChatMessage msg = new ChatMessage();
			msg.setId(c.getInt(c.getColumnIndex("_id")));
			msg.setSourceUid(c.getInt(c.getColumnIndex("source_userid")));
			msg.setDestUid(c.getInt(c.getColumnIndex("dest_userid")));
			// srctype and desttype are read from the row here, whereas queryMessageById sets
			// desttype to a fixed 1.
			msg.setSrctype(c.getInt(c.getColumnIndex("srctype")));
			msg.setDestType(c.getInt(c.getColumnIndex("desttype")));
			msg.setMessageID(c.getLong(c.getColumnIndex("messageid")));
			msg.setMsgtype(c.getInt(c.getColumnIndex("messagetype")));
			String content = c.getString(c.getColumnIndex("content"));
			// resolveContent stores the content and, for image, audio and video types, also a
			// thumbnail URL.
			resolveContent(msg, content);
			msg.setFileSize(c.getInt(c.getColumnIndex("filesize")));
			msg.setTimeLen(c.getInt(c.getColumnIndex("timelen")));
			msg.setStatus(c.getInt(c.getColumnIndex("status")));
			msg.setCreateDate(c.getLong(c.getColumnIndex("createdate")));
			msg.setIsread(c.getInt(c.getColumnIndex("isread")));
			msg.setDirecTion(myid == msg.getSourceUid() ? ChatMessageAdapter.DIR_SEND
					: ChatMessageAdapter.DIR_RECE);
			msgList.add(msg);

			// ret ends as the smallest _id read and serves as the cursor for the next page.
			// Example: with maxMsgId 100 and size 20, ids 99 down to 80 give 80, which the next
			// call passes in as maxMsgId.
			ret = Math.min(ret, msg.getId());
			count++;
		}
		if (c != null)
			c.close();
		// 不足一页说明已没有更早的记录
		if (count != size) {
			// Example: with size 20 and only 7 rows left, the result is -1 even though those 7
			// messages were still added to msgList.
			ret = -1;
		}
		return ret;
	}

	/**
	 * 解析聊天内容
	 */
	private void resolveContent(ChatMessage msg, String content) {
		switch (msg.getMsgtype()) {
		case ChatMessageAdapter.MSG_TYPE_TEXT:
			msg.setContent(content);
			break;
		case ChatMessageAdapter.MSG_TYPE_IMAGE:
		case ChatMessageAdapter.MSG_TYPE_AUDIO:
		case ChatMessageAdapter.MSG_TYPE_VIDEO:
			// Message types 1 to 3 also get a thumbnail URL built from the content; any other
			// type gets the content alone.
			msg.setThumb(FileOperation.getThumbUrl(content));
			msg.setContent(content);
			break;
		default:
			msg.setContent(content);
			break;
		}
	}

}

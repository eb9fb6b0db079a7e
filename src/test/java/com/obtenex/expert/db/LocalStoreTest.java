/*
 * Runs Robolectric tests against the local database layer. setUp opens the store for account "0"
 * and then for account "1001", so every test works on the second account's database. Each test
 * fetches a DBM interface from DatabaseManager.queryInterface by its IDType. The tests cover three
 * cases: session rows that are re-inserted or deleted by group, a failed group insert that must
 * leave no transaction open, and a chat message stored twice and then read back.
 */
package com.obtenex.expert.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.patient.bean.GroupInfo;
import com.obtenex.patient.bean.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The account's local database: session rows, groups and stored messages. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

	@Before
	public void setUp() {
		// Opening account "0" first gives a prior handle, so the test can watch the second login
		// close it.
		DatabaseManager.init(RuntimeEnvironment.getApplication(), "0");
		// The private static db field holds the handle DatabaseManager works on; it is read before
		// the next init replaces it.
		SQLiteDatabase first = ReflectionHelpers.getStaticField(DatabaseManager.class, "db");
		// another account's login closes the database of the one before
		DatabaseManager.init(RuntimeEnvironment.getApplication(), "1001");
		assertFalse(first.isOpen());
	}

	/**
	 * Type 1 with a group id stands for a group session; type 0 with group 0 stands for a friend's
	 * session.
	 */
	private static Sessions session(int type, int userId, int groupId) {
		Sessions s = new Sessions();
		s.setSessiontype(type);
		s.setUserId(userId);
		s.setGroupid(groupId);
		s.setContent("内容");
		return s;
	}

	@Test
	public void sessionRowsKeepTheirIdAndGroupSessionsAreDeletedByGroup() {
		DBMLastMessage last = DatabaseManager.queryInterface(DBMLastMessage.class, IDType.ID_LASTMESSAGE_DBM);
		int group = last.inser(session(1, 1003, 3001));
		last.inser(session(0, 1002, 0));
		// Re-inserting the same group session returns the id of the first insert, so it updates
		// that row rather than adding a second one.
		assertEquals(group, last.inser(session(1, 1003, 3001)));
		// the group session goes by its group, whoever wrote last, and the friend's stays
		last.delete(session(1, 1002, 3001));
		List<Sessions> left = new ArrayList<Sessions>();
		last.queryAll(left);
		// Of the two rows, only the friend's session (type 0) is left after the delete.
		assertEquals(1, left.size());
		assertEquals(0, left.get(0).getSessiontype());
	}

	@Test
	public void groupWithoutNameOrMembersEndsItsTransaction() {
		DBMGroup groups = DatabaseManager.queryInterface(DBMGroup.class, IDType.ID_GROUP_SHUJ);
		// A GroupInfo with nothing set makes inser throw; the exception is ignored because only
		// the state afterwards is checked.
		try {
			groups.inser(new GroupInfo());
		} catch (NullPointerException expected) {
		}
		// The exception must not leave the shared handle inside a transaction; the named group
		// inserted next must still read back by its id.
		assertFalse(((SQLiteDatabase) ReflectionHelpers.getStaticField(DatabaseManager.class, "db")).inTransaction());
		GroupInfo named = new GroupInfo();
		named.setGroupId(3002);
		named.setGroupName("会诊二组");
		groups.inser(named);
		assertNotNull(groups.queryById(3002));
	}

	@Test
	public void duplicatesAreMarkedApartFromRowIdsAndEveryTypeKeepsItsContent() {
		DBMChatMessage chats = DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM);
		ChatMessage reminder = new ChatMessage();
		reminder.setSourceUid(1002);
		reminder.setDestUid(1001);
		reminder.setMessageID(9001);
		reminder.setMsgtype(9);
		reminder.setContent("会诊提醒");
		int id = chats.inser(reminder);
		// Storing the same message a second time returns -88 rather than a row id.
		assertEquals(-88, chats.inser(reminder));
		List<ChatMessage> read = new ArrayList<ChatMessage>();
		// The call gets id + 1 and 15 as arguments; the type 9 reminder must come first with its
		// content intact.
		chats.queryPersonal(1001, 1002, id + 1, 15, read);
		assertEquals("会诊提醒", read.get(0).getContent());
	}
}

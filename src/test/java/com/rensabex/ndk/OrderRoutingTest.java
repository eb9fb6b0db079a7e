/*
 * Feeds NativeOrder objects straight into JNICallBack.callBackOrder and checks where ChatManager
 * routes them. An order can go to the open chat's listener, to the unread counts of the one-to-one
 * or group message table, or to the reminder listener. setUp opens the databases of users 0 and
 * 1001, sets the current user to 1001 and creates JNICallbackService.
 * destroyedServiceGetsNoMoreOrders shows that orders stop reaching the listeners once the service
 * is destroyed. No chat is open unless a test calls setId.
 */
package com.rensabex.ndk;

import static org.junit.Assert.assertEquals;

import com.obtenex.expert.StubServer;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DBMGroupChatMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.TaskInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** How native orders are parsed (OrderHandler) and routed (ChatManager.receiveChatMessage). */
@RunWith(RobolectricTestRunner.class)
public class OrderRoutingTest {

	/**
	 * Messages handed to the open chat, in arrival order.
	 */
	private final List<ChatMessage> shown = new ArrayList<ChatMessage>();
	/**
	 * Reminders passed to the remind listener.
	 */
	private final List<TaskInfo> reminders = new ArrayList<TaskInfo>();

	@Before
	public void setUp() {
		DatabaseManager.init(RuntimeEnvironment.getApplication(), "0");
		DatabaseManager.init(RuntimeEnvironment.getApplication(), "1001");
		Web.setUserID(1001);
		Robolectric.buildService(JNICallbackService.class).create();
		// Ids 0 and 0 mean no chat is open, so messages count as unread unless a test opens one.
		ChatManager.getInstance().setId(0, 0, null);
		ChatManager.getInstance().setOnReceivedChatMsgListener(shown::add);
		ChatManager.getInstance().setOngetRemindListener(reminders::add);
		// no session list of an earlier test's screen, which the new database left behind
		ChatManager.getInstance().SetSessionRefreshListener(null);
	}

	private static void order(int type, String json) throws Exception {
		NativeOrder order = new NativeOrder();
		order.type = type;
		order.json = json;
		JNICallBack.callBackOrder(order);
		// The always-true await lets pending work settle before the caller checks the results.
		StubServer.await(() -> true);
	}

	/**
	 * msgtype 0 is plain text; media() takes the type as given.
	 */
	private static String text(int from, int to, int toType, long msgId, String msg) {
		return media(from, to, toType, msgId, 0, msg);
	}

	private static String media(int from, int to, int toType, long msgId, int msgtype, String msg) {
		// time is in seconds. The tests expect it multiplied by 1000, so 1700000000 becomes
		// 1700000000000.
		return "{\"fromId\":" + from + ",\"fromUserType\":3,\"toId\":" + to + ",\"toType\":" + toType
				+ ",\"msgtype\":" + msgtype + ",\"msg\":\"" + msg + "\",\"fileSize\":0,\"timeLen\":0,\"msgId\":" + msgId + ",\"time\":1700000000}";
	}

	private static int unread(int friend) {
		return DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM).getUnreadMsgCount(friend);
	}

	@Test
	public void messageForOpenChatIsShownAndStoredReadOnce() throws Exception {
		ChatManager.getInstance().setId(1002, 0, "李娜");
		// a 64-bit message id is kept whole
		order(JNICallBack.TEXT_MSG, text(1002, 1001, 0, 4623821703672208454L, "你好"));
		// The same msgId again counts as a duplicate, so shown ends with one message.
		order(JNICallBack.TEXT_MSG, text(1002, 1001, 0, 4623821703672208454L, "你好"));
		assertEquals(1, shown.size());
		assertEquals(4623821703672208454L, shown.get(0).getMessageID());
		assertEquals(1700000000000L, shown.get(0).getCreateDate());
		assertEquals(11, shown.get(0).getDirecTion());
		// A message shown in the open chat is stored as read, so 1002 has no unread.
		assertEquals(0, unread(1002));
	}

	@Test
	public void ownMessagesAndOrdersMissingAKeyAreDropped() throws Exception {
		// fromId is the current user 1001, so the app's own message is dropped.
		order(JNICallBack.TEXT_MSG, text(1001, 1002, 0, 7003, "自己"));
		// msgtype, msg and msgId are missing, so the order is dropped.
		order(JNICallBack.TEXT_MSG, "{\"fromId\":1003,\"toId\":1001}");
		// Type 99 matches no order constant and changes nothing.
		order(99, "{}");
		assertEquals(0, unread(1002) + unread(1003));
	}

	@Test
	public void picturesAndVideosGetThumbnailsAndVoicesDoNot() throws Exception {
		ChatManager.getInstance().setId(1002, 0, "李娜");
		order(JNICallBack.TEXT_MSG, media(1002, 1001, 0, 7020, 1, "http://h/f/a.jpg"));
		order(JNICallBack.TEXT_MSG, media(1002, 1001, 0, 7021, 3, "http://h/f/b.mp4"));
		order(JNICallBack.TEXT_MSG, media(1002, 1001, 0, 7022, 2, "http://h/f/c.amr"));
		// Pictures (msgtype 1) and videos (msgtype 3) get _s before the extension, so a.jpg gives
		// a_s.jpg. Voices (msgtype 2) get no thumbnail.
		assertEquals("http://h/f/a_s.jpg", shown.get(0).getThumb());
		assertEquals("http://h/f/b_s.mp4", shown.get(1).getThumb());
		assertEquals(null, shown.get(2).getThumb());
	}

	@Test
	public void destroyedServiceGetsNoMoreOrders() throws Exception {
		// A second service is created and destroyed. After that, even a message for the open chat
		// reaches no listener.
		Robolectric.buildService(JNICallbackService.class).create().destroy();
		ChatManager.getInstance().setId(1002, 0, "李娜");
		order(JNICallBack.TEXT_MSG, text(1002, 1001, 0, 7030, "晚到"));
		assertEquals(0, shown.size());
	}

	@Test
	public void taskRemindShiftsTypeAndMillis() throws Exception {
		// msgtype 229 comes out as tipType 101, and time 1700000000 s as 1700000000000 ms.
		order(JNICallBack.TASK_REMIND, "{\"fromType\":3,\"fromId\":1006,\"toType\":3,\"toId\":1001,\"msg\":\"m\",\"msgId\":5,\"msgtype\":229,\"time\":1700000000}");
		assertEquals(1, reminders.size());
		assertEquals(101, reminders.get(0).getTipType());
		assertEquals(1006, reminders.get(0).getFromId());
		assertEquals(1700000000000L, reminders.get(0).getCreateTime());
		assertEquals("m", reminders.get(0).getContent());
	}

	@Test
	public void groupMessagesAreCheckedForDuplicatesInTheGroupTable() throws Exception {
		order(JNICallBack.TEXT_MSG, text(1003, 1001, 0, 7010, "单聊"));
		// 7010 is reused by a group message after a one-to-one message. The group copy is still
		// stored, because duplicates are looked for only in the group table. 7011 is sent twice
		// and stored once.
		order(JNICallBack.TEXT_MSG, text(1002, 3001, 1, 7010, "同号的群消息"));
		order(JNICallBack.TEXT_MSG, text(1002, 3001, 1, 7011, "群消息"));
		order(JNICallBack.TEXT_MSG, text(1002, 3001, 1, 7011, "群消息"));
		List<ChatMessage> stored = new ArrayList<ChatMessage>();
		DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDType.ID_GROUPCHATMESSAGE_DBM)
				.queryMessageById(1001, 3001, Integer.MAX_VALUE, 15, stored);
		assertEquals(2, stored.size());
		// Rows come newest first: 7011 before 7010.
		assertEquals(7011, stored.get(0).getMessageID());
		assertEquals(7010, stored.get(1).getMessageID());
	}
}

package com.obtenex.expert.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.StubServer.ChatPeer;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.activity.MainActivityTest;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.rensabex.ndk.JNICallbackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The chat conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Before
	public void setUp() throws Exception {
		MainActivityTest.loginAsExpert();
		Robolectric.buildService(JNICallbackService.class).create();
		Robolectric.buildActivity(MainActivity.class).setup();
		// no conversation is open yet (the chat manager outlives each test)
		ChatManager.getInstance().setId(0, 0, null);
		int logins = StubServer.logged("chat login 1001 ok");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StubServer.await(() -> StubServer.logged("chat login 1001 ok") > logins);
		// the seed offline messages land first
		StubServer.await(() -> chats().getUnreadMsgCount(1002) == 1 && chats().getUnreadMsgCount(1003) == 2);
	}

	static ChatActivity open(int userId, String name, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", userId).putExtra("userName", name).putExtra("userType", type);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
	}

	static DBMChatMessage chats() {
		return DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM);
	}

	/** Stores a message as received from a friend, unread. */
	static void received(int from, int msgId, String text) {
		ChatMessage m = new ChatMessage();
		m.setSourceUid(from);
		m.setDestUid(1001);
		m.setMessageID(msgId);
		m.setContent(text);
		m.setIsread(2);
		m.setStatus(1);
		m.setCreateDate(1700000000000L + msgId * 1000L);
		chats().inser(m);
	}

	static ListAdapter rows(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.lvChatContent)).getAdapter();
	}

	/** The last message row of the list (the footer follows it). */
	static ChatMessage last(ChatActivity chat) {
		ListAdapter a = rows(chat);
		return (ChatMessage) a.getItem(a.getCount() - 2);
	}

	static View lastRow(ChatActivity chat) {
		ListAdapter a = rows(chat);
		return a.getView(a.getCount() - 2, null, (ListView) chat.findViewById(R.id.lvChatContent));
	}

	private static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.etChatMessage)).setText(text);
		chat.findViewById(R.id.btChatMenu).performClick();
	}

	@Test
	public void openShowsNewestFifteenOldestFirstAndMarksRead() throws Exception {
		for (int i = 1; i <= 20; i++) {
			received(1002, 8000 + i, "消息" + i);
		}
		ChatActivity chat = open(1002, "李娜", 0);
		assertEquals(15 + 2, rows(chat).getCount());
		assertEquals("消息6", ((ChatMessage) rows(chat).getItem(1)).getContent());
		assertEquals("消息20", last(chat).getContent());
		assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.chatLeft).getVisibility());
		assertEquals(0, chats().getUnreadMsgCount(1002));
	}

	@Test
	public void pullingDownLoadsOlderPages() throws Exception {
		for (int i = 1; i <= 20; i++) {
			received(1002, 8000 + i, "消息" + i);
		}
		ChatActivity chat = open(1002, "李娜", 0);
		chat.onRefresh();
		assertEquals(21 + 2, rows(chat).getCount());
		assertEquals("消息1", ((ChatMessage) rows(chat).getItem(2)).getContent());
		assertEquals("消息20", last(chat).getContent());
	}

	@Test
	public void sendTextIsSavedSentAndReceivedByFriend() throws Exception {
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			ChatActivity chat = open(1002, "李娜", 0);
			type(chat, "今天下午会诊");
			assertEquals(24, last(chat).getStatus());
			StubServer.await(() -> last(chat).getStatus() == 1);
			assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.chatRight).getVisibility());
			JSONObject got = lina.read(22);
			assertEquals("今天下午会诊", got.getString("msg"));
			assertEquals(1001, got.getIntValue("fromId"));
			assertEquals(0, got.getIntValue("toType"));
		}
	}

	@Test
	public void sendButtonWithoutTextOpensMenu() {
		ChatActivity chat = open(1002, "李娜", 0);
		chat.findViewById(R.id.btChatMenu).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_chat_menu_controller).getVisibility());
	}

	@Test
	public void textToNonFriendFailsWithNotice() throws Exception {
		ChatActivity chat = open(1004, "刘洋", 0);
		type(chat, "你好");
		StubServer.await(() -> last(chat).getStatus() == 2);
		assertEquals("您和对方不是好友", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageFromOpenChatAppearsAndIsStoredRead() throws Exception {
		ChatActivity chat = open(1002, "李娜", 0);
		int before = rows(chat).getCount();
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			lina.sendMessage(1001, 0, 0, "收到请回复");
		}
		StubServer.await(() -> rows(chat).getCount() == before + 1);
		assertEquals("收到请回复", last(chat).getContent());
		assertEquals(0, chats().getUnreadMsgCount(1002));
	}

	@Test
	public void emoticonPanelInsertsCodesShownAsImages() throws Exception {
		ChatActivity chat = open(1002, "李娜", 0);
		chat.findViewById(R.id.ivEmotionMenu).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_chat_menu_controller).getVisibility());
		StubServer.await(() -> chat.findViewById(R.id.gvEmotion) != null);
		android.widget.GridView grid = (android.widget.GridView) chat.findViewById(R.id.gvEmotion);
		grid.performItemClick(null, 3, 3);
		grid.performItemClick(null, 4, 4);
		grid.performItemClick(null, 5, 5);
		// the delete key removes a whole code
		grid.performItemClick(null, 20, 20);
		EditText input = (EditText) chat.findViewById(R.id.etChatMessage);
		assertEquals("[f003][f004]", input.getText().toString());
		chat.findViewById(R.id.btChatMenu).performClick();
		Spanned shown = (Spanned) ((TextView) lastRow(chat).findViewById(R.id.rightContent)).getText();
		assertEquals(2, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}

	@Test
	public void longPressOnTextOffersCopyIntoInput() {
		received(1002, 8100, "请复制这段话");
		ChatActivity chat = open(1002, "李娜", 0);
		View row = lastRow(chat);
		row.findViewById(R.id.leftContent).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.copy).performClick();
		assertEquals("请复制这段话", ((EditText) chat.findViewById(R.id.etChatMessage)).getText().toString());
	}
}

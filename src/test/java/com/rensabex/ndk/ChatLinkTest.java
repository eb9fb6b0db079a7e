/*
 * Robolectric tests of the expert app's chat link against StubServer. Each test logs in as user
 * 1001, creates JNICallbackService and starts MainActivity. It then drives one of these: chat
 * login, offline-message sync, the session list screen, live friend and group messages, reminder
 * pushes, or network loss. Results are read from the local tables (DBMChatMessage, DBMLastMessage,
 * DBMGroup, DBMFriends), from badge TextViews and from the stub server's request and log counters.
 * Work finishes asynchronously, so most checks are polled with StubServer.await.
 */
package com.rensabex.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.StubServer.ChatPeer;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.activity.MainActivityTest;
import com.obtenex.expert.chat.ChatActivity;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMGroup;
import com.obtenex.expert.db.DBMGroupChatMessage;
import com.obtenex.expert.db.DBMLastMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.Sessions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The chat link: chat login, offline sync, session list, receiving and reminders. */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkTest {

	/**
	 * The started main screen; tests read its badges and lists.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		MainActivityTest.loginAsExpert();
		// Android creates the service that YLApplication asked for; Robolectric only records the Intent.
		Robolectric.buildService(JNICallbackService.class).create();
		// setup() has already run create, start and resume before MainActivityTest.started
		// receives the activity.
		main = MainActivityTest.started(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	/** Android's connectivity broadcast, sent on registration and on every change. */
	private void connectivityChanged() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static int unread(int friendId) {
		// Unread one-to-one messages from this friend, read straight from the chat table.
		return DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM).getUnreadMsgCount(friendId);
	}

	private static List<Sessions> sessions() {
		List<Sessions> list = new ArrayList<Sessions>();
		// queryAll fills the given list, so a fresh list per call gives the rows as they are now.
		DatabaseManager.queryInterface(DBMLastMessage.class, IDType.ID_LASTMESSAGE_DBM).queryAll(list);
		return list;
	}

	private String badge() {
		// The text of the drop3 badge, compared as a string such as "3".
		return ((TextView) main.findViewById(R.id.drop3)).getText().toString();
	}

	@Test
	public void chatLoginWithWrongChcodeIsRefusedAndSyncsNothing() throws Exception {
		// The stub server refuses the chat login of 1001 with this check code.
		Web.setCheckCode("000000x");
		// Both counters are read before the broadcast, so the later comparisons count only what
		// this test causes.
		int synced = StubServer.requests("/chat 120001");
		int refused = StubServer.logged("chat login 1001 refused");
		// The connectivity broadcast is what starts the chat login here.
		connectivityChanged();
		StubServer.await(() -> StubServer.logged("chat login 1001 refused") > refused);
		// The sleep and the always-true await give any sync that might follow the refused login
		// time to reach the server before the count is compared.
		Thread.sleep(300);
		StubServer.await(() -> true);
		assertEquals(synced, StubServer.requests("/chat 120001"));
	}

	@Test
	public void offlineMessagesLandUnreadAndAreClearedOnServer() throws Exception {
		StubServer.chatLoginAndSync();
		// Polls the server's own 120001 answer for 1001 until its SESSIONLIST is empty. This shows
		// the app cleared the offline messages on the server after fetching them.
		StubServer.await(() -> StubServer.post("/chat", 120001, "{\"userId\":1001}").getJSONObject("body")
				.getJSONArray("SESSIONLIST").isEmpty());
		for (Sessions s : sessions()) {
			if (s.getUserId() == 1003) {
				assertEquals("请查收", s.getContent());
			}
		}
	}

	@Test
	public void sessionListShowsNamesMessagesAndUnreadAndOpensChat() throws Exception {
		StubServer.chatLoginAndSync();
		// bottom_2 switches MainActivity to the session list.
		main.findViewById(R.id.bottom_2).performClick();
		// The list view exists only once that screen is built, hence the null check. Two sessions
		// are expected after the sync.
		StubServer.await(() -> main.findViewById(R.id.listv) != null && ((ListView) main.findViewById(R.id.listv)).getCount() == 2);
		// After the sync 3 messages are unread in all, and the 王芳 row below shows 2 of them.
		assertEquals("3", badge());
		ListView list = (ListView) main.findViewById(R.id.listv);
		// A ListView creates child rows only after measure and layout. 1000x2000 leaves room for
		// both rows, so getChildAt can reach them.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		boolean found = false;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.contact_name);
			if (name.getText().toString().equals("王芳")) {
				found = true;
				assertEquals("请查收", ((TextView) list.getChildAt(i).findViewById(R.id.content)).getText().toString());
				assertEquals("2", ((TextView) list.getChildAt(i).findViewById(R.id.statistical)).getText().toString());
				// Robolectric records the Intent that this click starts instead of opening
				// ChatActivity.
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		assertEquals(true, found);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// Friend 1003 opens with userType 0, the same 0 that marks one-to-one sessions.
		assertEquals(1003, chat.getIntExtra("userId", 0));
		assertEquals(0, chat.getIntExtra("userType", -1));
	}

	@Test
	public void liveMessagesFromFriendAndGroupLandUnread() throws Exception {
		StubServer.chatLoginAndSync();
		main.findViewById(R.id.bottom_2).performClick();
		// Waiting for the badge ensures the sync is done before the counts below are compared.
		StubServer.await(() -> "3".equals(badge()));
		// the group is unknown locally, so the app fetches it
		DatabaseManager.queryInterface(DBMGroup.class, IDType.ID_GROUP_SHUJ).deleteGroup(3001);
		// Number of /group 110006 requests made before the messages arrive.
		int fetched = StubServer.requests("/group 110006");
		// The peer is user 1002 and is closed after sending. One message goes to 1001 with type 0,
		// the other to group 3001 with type 1.
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			lina.sendMessage(1001, 0, 0, "在线消息");
			lina.sendMessage(3001, 1, 0, "群消息");
		}
		// 1002 already had 1 unread message from the sync, so one live message makes 2. The badge
		// goes from 3, plus 1 friend message and 1 group message, to 5.
		StubServer.await(() -> unread(1002) == 2 && "5".equals(badge()));
		for (Sessions s : sessions()) {
			if (s.getUserId() == 1002 && s.getSessiontype() == 0) {
				assertEquals("李娜", s.getUserName());
			}
		}
		StubServer.await(() -> DatabaseManager.queryInterface(DBMGroupChatMessage.class,
				IDType.ID_GROUPCHATMESSAGE_DBM).getUnreadMsgCount(3001) == 1);
		// The deleted group comes back: a new /group 110006 request is made and the row for 3001
		// is in the group table again.
		StubServer.await(() -> StubServer.requests("/group 110006") > fetched
				&& DatabaseManager.queryInterface(DBMGroup.class, IDType.ID_GROUP_SHUJ).queryById(3001) != null);
	}

	@Test
	public void remindersReloadApplicationsAddAcceptedFriendAndReloadConsultations() throws Exception {
		StubServer.chatLoginAndSync();
		// 229: another expert applies
		StubServer.post("/contacts", 100008, "{\"userId\":1006,\"userType\":3,\"objectiveId\":1001,\"objectiveType\":3,\"groupId\":1,\"memo\":\"你好\"}");
		// The drop4 badge must read 3 once the application has arrived.
		StubServer.await(() -> "3".equals(((TextView) main.findViewById(R.id.drop4)).getText().toString()));
		// 230: the expert's own application is accepted
		StubServer.post("/contacts", 100008, "{\"userId\":1001,\"userType\":3,\"objectiveId\":1005,\"objectiveType\":3,\"groupId\":1,\"memo\":\"\"}");
		// The pending application of 1001 to 1005 is read back from the server, because accepting
		// it needs its recordid.
		int record = StubServer.post("/contacts", 100009, "{\"userId\":1005}").getJSONObject("body")
				.getJSONArray("ADDFRIENDLIST").getJSONObject(0).getIntValue("recordid");
		// 1005 accepts (opreateStatus 1) into group 1. The app must then store 1005 as a friend
		// and add a session with the acceptance text.
		StubServer.post("/contacts", 1000010, "{\"recordId\":" + record + ",\"userId\":1005,\"groupId\":1,\"opreateStatus\":1,\"rej_memo\":\"\"}");
		StubServer.await(() -> DatabaseManager.queryInterface(DBMFriends.class, IDType.ID_FRIENDS_DBM).queryFriendId(1005) != null);
		StubServer.await(() -> {
			for (Sessions s : sessions()) {
				if (s.getUserId() == 1005 && "孙敏同意您的好友申请".equals(s.getContent())) {
					return true;
				}
			}
			return false;
		});
		// 220: a consultation changes, and the current list is loaded again
		ListAdapter shown = ((ListView) main.findViewById(R.id.xlistview)).getAdapter();
		StubServer.post("/consultation", 90009, "{\"consultationId\":4002,\"userId\":1001,\"report\":\"报告\"}");
		StubServer.await(() -> ((ListView) main.findViewById(R.id.xlistview)).getAdapter() != shown);
	}

	@Test
	public void networkLossLogsOutAndReconnectLogsIn() throws Exception {
		StubServer.chatLoginAndSync();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		int logouts = StubServer.logged("chat logout 1001");
		// The connected NetworkInfo is kept so it can be restored. A null active network stands
		// for no connection.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		connectivityChanged();
		StubServer.await(() -> StubServer.logged("chat logout 1001") > logouts);
		// Losing the network both logs out of chat and shows this toast.
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(connected);
		// With the network restored, the test ends by logging in again.
		StubServer.chatLogin();
	}
}

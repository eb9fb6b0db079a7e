/*
 * Exercises the contacts tab and the friend screens against StubServer, with the expert logged in
 * before MainActivity starts. Tests move between the bottom tab, DoctorDetailsActivity,
 * SearchDoctorActivity and NewFriendActivity, building each recorded intent by hand and answering
 * dialogs through ShadowDialog. Results are checked in three places: the screens, the local friend
 * and application tables read through DatabaseManager, and the stub's own friend list read back by
 * serverFriends. A ChatPeer opened as user 1004 inside try-with-resources lets a test read the
 * message the app sends when an application is made or accepted.
 */
package com.obtenex.expert.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.StubServer.ChatPeer;
import com.obtenex.expert.activity.DoctorDetailsActivity;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.activity.MainActivityTest;
import com.obtenex.expert.activity.NewFriendActivity;
import com.obtenex.expert.activity.SearchDoctorActivity;
import com.obtenex.expert.chat.ChatActivity;
import com.obtenex.expert.db.DBFriendsApply;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.patient.bean.FriendInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts and friends: the contact list, details, search and add, friend applications. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		MainActivityTest.loginAsExpert();
		main = MainActivityTest.started(Robolectric.buildActivity(MainActivity.class).setup().visible().get());
	}

	/**
	 * The friends table is fetched again on each call from DatabaseManager.
	 */
	private static DBMFriends friends() {
		return DatabaseManager.queryInterface(DBMFriends.class, IDType.ID_FRIENDS_DBM);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Command 100002 on /contacts is posted straight to the stub for user a. The loop returns true
	 * at the first FRIENDLIST entry whose userId is b, and false when none matches.
	 */
	private static boolean serverFriends(int a, int b) throws Exception {
		for (Object f : StubServer.post("/contacts", 100002, "{\"userId\":" + a + ",\"userType\":3,\"groupId\":1}")
				.getJSONObject("body").getJSONArray("FRIENDLIST")) {
			if (((com.alibaba.fastjson.JSONObject) f).getIntValue("userId") == b) {
				return true;
			}
		}
		return false;
	}

	/** Taps the dialog's confirm button. */
	private static void confirm() {
		// The latest dialog shown is the one being answered.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void contactListIsSortedUnderLetterSectionsAndRefreshes() throws Exception {
		// The list exists only after the contacts tab has been opened, hence the wait.
		main.findViewById(R.id.bottom_3).performClick();
		StubServer.await(() -> main.findViewById(R.id.mListView) != null);
		ListView list = (ListView) main.findViewById(R.id.mListView);
		ListAdapter a = list.getAdapter();
		String[] names = { "安琪", "李娜", "王芳" };
		String[] letters = { "A", "L", "W" };
		for (int i = 0; i < 3; i++) {
			// Position i + 1 skips the list's header. Each of the three friends must show its own
			// letter section above its name.
			View row = a.getView(i + 1, null, list);
			assertEquals(names[i], text(row, R.id.medicine_raidobutton));
			assertEquals(letters[i], text(row, R.id.alpha));
			assertEquals(View.VISIBLE, row.findViewById(R.id.alpha).getVisibility());
		}
		assertEquals("2", text(main.getWindow().getDecorView(), R.id.drop_t));
		// another device removed 王芳; a pull down reloads the friends
		StubServer.post("/contacts", 100006, "{\"userId\":1001,\"groupId\":1,\"friendId\":1003}");
		StubServer.pull(list, 10, 300);
		// The count 2 + 2 is the two friends left plus the two other adapter positions.
		StubServer.await(() -> ((ListView) main.findViewById(R.id.mListView)).getAdapter().getCount() == 2 + 2);
		// The reload also removes the friend's local row.
		assertNull(friends().queryFriendId(1003));
	}

	static DoctorDetailsActivity details(FriendInfo friend) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorDetailsActivity.class)
				.putExtra("FriendInfo", friend).putExtra("type", 2);
		return Robolectric.buildActivity(DoctorDetailsActivity.class, intent).setup().visible().get();
	}

	@Test
	public void detailsShowFriendOpenChatAndDeleteFriend() throws Exception {
		DoctorDetailsActivity d = details(friends().queryFriendId(1002));
		View v = d.getWindow().getDecorView();
		// The hospital text is filled only after the details load.
		StubServer.await(() -> text(v, R.id.hospital).length() > 0);
		assertEquals("李娜", text(v, R.id.f_name));
		assertEquals("中心医院", text(v, R.id.hospital));
		assertEquals("神经内科", text(v, R.id.department));
		assertEquals("副主任医师", text(v, R.id.professional));
		assertEquals("擅长脑血管病", text(v, R.id.introduce));
		d.findViewById(R.id.consulting).performClick();
		Intent chat = shadowOf(d).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1002, chat.getIntExtra("userId", 0));
		assertEquals(0, chat.getIntExtra("userType", -1));
		d.findViewById(R.id.right_tv).performClick();
		// right_tv opens a popup window whose delete entry raises the confirm dialog.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_delete).performClick();
		confirm();
		StubServer.await(d::isFinishing);
		// The friendship is removed both from the local table and from the stub.
		assertNull(friends().queryFriendId(1002));
		assertFalse(serverFriends(1001, 1002));
	}

	@Test
	public void detailsOfADoctorNotStoredHereLoadAndARefusedDeletionSaysWhy() throws Exception {
		// This doctor has only an id and a name set and no row in the local table, so the screen
		// has to load the rest.
		FriendInfo liu = new FriendInfo();
		liu.setUserId(1004);
		liu.setUserName("刘洋");
		DoctorDetailsActivity d = details(liu);
		View v = d.getWindow().getDecorView();
		StubServer.await(() -> "刘洋".equals(text(v, R.id.f_name)));
		d.findViewById(R.id.consulting).performClick();
		assertEquals(1004, shadowOf(d).getNextStartedActivity().getIntExtra("userId", 0));
		d.findViewById(R.id.right_tv).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.text_delete).performClick();
		confirm();
		// The stub refuses the deletion, and the screen stays open with this toast.
		StubServer.await(() -> "对方不是您的好友".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.isFinishing());
	}

	private static SearchDoctorActivity search(SearchDoctorActivity s, String name) throws Exception {
		((EditText) s.findViewById(R.id.search_et_input)).setText(name);
		s.findViewById(R.id.search_btn).performClick();
		StubServer.await(StubServer::loaded);
		return s;
	}

	private View contacts() throws Exception {
		main.findViewById(R.id.bottom_3).performClick();
		StubServer.await(() -> main.findViewById(R.id.mListView) != null);
		// Returns the view of the ContactFragment among the attached fragments, or null if there
		// is none.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof ContactFragment) {
				return f.getView();
			}
		}
		return null;
	}

	@Test
	public void searchFindsExpertsLeavesOutSelfAndSendsApplication() throws Exception {
		contacts().findViewById(R.id.right_tv).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		SearchDoctorActivity s = Robolectric.buildActivity(SearchDoctorActivity.class, open).setup().visible().get();
		ListView results = (ListView) s.findViewById(R.id.lisview1);
		search(s, "张");
		// A name with no match shows the tishi hint.
		assertEquals(View.VISIBLE, s.findViewById(R.id.tishi).getVisibility());
		search(s, "王");
		assertEquals(View.GONE, s.findViewById(R.id.tishi).getVisibility());
		// A doctor who is already a friend shows 已添加 instead of an add button.
		assertEquals("已添加", text(results.getAdapter().getView(0, null, results), R.id.zhuangtai));
		search(s, "刘");
		View row = results.getAdapter().getView(0, null, results);
		assertEquals("刘洋", text(row, R.id.x_name));
		assertEquals("添加", text(row, R.id.zhuangtai));
		try (ChatPeer liuyang = new ChatPeer(1004, "13800000004")) {
			row.findViewById(R.id.zhuangtai).performClick();
			EditText memo = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.text_pu);
			// The 23 characters here are rejected as too long; the 4-character memo that follows
			// is accepted.
			memo.setText("一二三四五六七八九十一二三四五六七八九十一二三");
			confirm();
			assertEquals("验证信息过长", ShadowToast.getTextOfLatestToast());
			memo.setText("我是张伟");
			confirm();
			StubServer.await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
			// The doctor receives the application as a message of type 229; accepting an
			// application below sends type 230.
			assertEquals(229, liuyang.read(24).getIntValue("msgtype"));
		}
	}

	@Test
	public void tappingSearchResultOpensItsDetails() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchDoctorActivity.class);
		SearchDoctorActivity s = search(Robolectric.buildActivity(SearchDoctorActivity.class, open).setup().visible().get(), "孙");
		ListView results = (ListView) s.findViewById(R.id.lisview1);
		// This list has no header, so the first result is at position 0.
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(DoctorDetailsActivity.class.getName(), next.getComponent().getClassName());
		DoctorDetailsActivity d = Robolectric.buildActivity(DoctorDetailsActivity.class, next).setup().get();
		assertEquals("孙敏", text(d.getWindow().getDecorView(), R.id.f_name));
		assertEquals("儿童医院", text(d.getWindow().getDecorView(), R.id.hospital));
	}

	@Test
	public void newFriendsAreMarkedSeenAcceptedAndDeleted() throws Exception {
		contacts().findViewById(R.id.xinpengy).performClick();
		NewFriendActivity n = Robolectric.buildActivity(NewFriendActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
		DBFriendsApply applies = DatabaseManager.queryInterface(DBFriendsApply.class, IDType.ID_FRIENDS_APPLY);
		// queryState must read 0 once the new-friend screen has opened.
		assertEquals(0, applies.queryState());
		ListView list = (ListView) n.findViewById(R.id.listv);
		assertEquals(2, list.getAdapter().getCount());
		View liuyang = list.getAdapter().getView(0, null, list);
		assertEquals("刘洋", text(liuyang, R.id.x_name));
		try (ChatPeer peer = new ChatPeer(1004, "13800000004")) {
			liuyang.findViewById(R.id.zhuangtai).performClick();
			confirm();
			// The test holds the row view it built and waits for that view's own status to change.
			StubServer.await(() -> "已添加".equals(text(liuyang, R.id.zhuangtai)));
			assertEquals(230, peer.read(24).getIntValue("msgtype"));
		}
		// Accepting stores the doctor locally and adds the friendship on the stub from user 1004's
		// side.
		assertEquals("刘洋", friends().queryFriendId(1004).getUserName());
		assertTrue(serverFriends(1004, 1001));
		list.getAdapter().getView(1, null, list).findViewById(R.id.shuangchu).performClick();
		confirm();
		// Deleting the second application removes it from the list, and its row 502 from the
		// table.
		StubServer.await(() -> list.getAdapter().getCount() == 1);
		assertNull(applies.queryById(502));
		// The row left is the application accepted above, still shown as 已添加.
		assertEquals("已添加", text(list.getAdapter().getView(0, null, list), R.id.zhuangtai));
	}
}

package com.obtenex.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.StubServer.ChatPeer;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.web.util.Web;
import com.rensabex.ndk.JNICallbackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and account: settings, own profile, passwords, about, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		MainActivityTest.loginAsExpert();
		// Saved credentials as the login screen leaves them, for the password tests to change and
		// logout to clear.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
				.putString("account", "13800000001").putString("password", com.uns.util.MD5.MD52String("123456")).commit();
		main = MainActivityTest.started(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private SettingActivity settings() {
		main.findViewById(R.id.setting).performClick();
		// The click only records the Intent. The activity is built from it so its extras arrive.
		return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void set(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static int unread(int friend) {
		return DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM).getUnreadMsgCount(friend);
	}

	/**
	 * Asks the server directly, bypassing the app, whether this password logs the account in.
	 * State 0 means accepted.
	 */
	private static boolean logsIn(String password) throws Exception {
		return StubServer.post("/register", 10003, "{\"account\":\"13800000001\",\"password\":\""
				+ com.uns.util.MD5.MD52String(password) + "\",\"userType\":3}").getIntValue("state") == 0;
	}

	@Test
	public void settingsShowExpertSoundFollowsSwitchAndUserRowOpensProfile() throws Exception {
		SettingActivity s = settings();
		assertEquals("张伟", text(s, R.id.user_name));
		// the chat link, so that a message arrives
		Robolectric.buildService(JNICallbackService.class).create();
		ChatManager.getInstance().setId(0, 0, null);
		// After this, 1002 has exactly one unread message from the seed.
		StubServer.chatLoginAndSync();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		ToggleButton sound = (ToggleButton) s.findViewById(R.id.switchsound);
		sound.setChecked(true);
		assertTrue(Common.isSound);
		// Notifications so far, so only ones caused by the messages below count.
		int notified = shadowOf(nm).getAllNotifications().size();
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			// With sound on, one message must add exactly one notification.
			lina.sendMessage(1001, 0, 0, "有声");
			StubServer.await(() -> shadowOf(nm).getAllNotifications().size() == notified + 1);
			sound.setChecked(false);
			lina.sendMessage(1001, 0, 0, "无声");
			// 1 offline plus the 2 sent here makes 3. Waiting on that count proves the silent
			// message arrived before checking that no notification came.
			StubServer.await(() -> unread(1002) == 3);
			assertEquals(notified + 1, shadowOf(nm).getAllNotifications().size());
		}
		s.findViewById(R.id.ll_userinfo).performClick();
		UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("张伟", text(user, R.id.userName));
		assertEquals("男", text(user, R.id.sex));
		assertEquals("心内科", text(user, R.id.dept));
		assertEquals("主任医师", text(user, R.id.jobtitle));
	}

	@Test
	public void updatePasswordChecksInputAndChangesItOnServer() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.update_password).performClick();
		UpdatePasswordActivity u = Robolectric.buildActivity(UpdatePasswordActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		// Each row holds phone, old password, new, repeat and the expected toast. Each row breaks
		// one rule: a 7-digit phone, a wrong old password, a mismatched repeat, or a new password
		// under 6 characters.
		String[][] refused = { { "1380000", "123456", "abcdef", "abcdef", "手机号码不正确" },
				{ "13800000001", "654321", "abcdef", "abcdef", "旧密码输入错误" },
				{ "13800000001", "123456", "abcdef", "abcdeg", "两次输入密码不一致" },
				{ "13800000001", "123456", "abc", "abc", "密码长度不能少于6位" } };
		for (String[] r : refused) {
			set(u, R.id.phone, r[0]);
			set(u, R.id.password, r[1]);
			set(u, R.id.new_pwd, r[2]);
			set(u, R.id.rep_pwd, r[3]);
			u.findViewById(R.id.update).performClick();
			// These checks run in the app without a server round trip, so the toast is there right
			// after the click.
			assertEquals(r[4], ShadowToast.getTextOfLatestToast());
		}
		set(u, R.id.rep_pwd, "abcdef");
		set(u, R.id.new_pwd, "abcdef");
		u.findViewById(R.id.update).performClick();
		// The screen finishes only after the change succeeds, so its toast is checked after this
		// wait.
		StubServer.await(u::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(com.uns.util.MD5.MD52String("abcdef"), u.getSharedPreferences("userInfo", 0).getString("password", null));
		// The old password must stop working on the server itself, not only in the prefs.
		assertFalse(logsIn("123456"));
		assertTrue(logsIn("abcdef"));
	}

	@Test
	public void resetPasswordUsesTheIssuedCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password).performClick();
		org.robolectric.android.controller.ActivityController<ResetPasswordActivity> resetting =
				Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		ResetPasswordActivity r = resetting.get();
		set(r, R.id.phone, "123");
		r.findViewById(R.id.reset_pass).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		set(r, R.id.phone, "13800000001");
		r.findViewById(R.id.reset_pass).performClick();
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		set(r, R.id.code, "000000");
		set(r, R.id.password, "abc");
		r.findViewById(R.id.reset_pass).performClick();
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		// the code button asks the server and counts down
		int sms = StubServer.logged("sms 13800000001 ");
		r.findViewById(R.id.yanzheng).performClick();
		// The countdown label reads 60 right on the click, before the server answers.
		assertEquals("60", text(r, R.id.yanzheng));
		StubServer.await(() -> StubServer.logged("sms 13800000001 ") > sms);
		String sent = null;
		// The last matching line wins, since the log also holds earlier runs.
		for (String line : java.nio.file.Files.readAllLines(new java.io.File("target/stub-server.log").toPath())) {
			if (line.startsWith("sms 13800000001 ")) {
				sent = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		// Advancing the looper clock by 1 s takes the label from 60 to 59.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("59", text(r, R.id.yanzheng));
		// a wrong code is refused by the server
		set(r, R.id.password, "newpass1");
		set(r, R.id.code, sent.equals("111111") ? "222222" : "111111");
		r.findViewById(R.id.reset_pass).performClick();
		StubServer.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A code the server refuses keeps the screen open for another try.
		assertFalse(r.isFinishing());
		set(r, R.id.code, sent);
		r.findViewById(R.id.reset_pass).performClick();
		StubServer.await(r::isFinishing);
		assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals(com.uns.util.MD5.MD52String("newpass1"), r.getSharedPreferences("userInfo", 0).getString("password", null));
		assertTrue(logsIn("newpass1"));
		assertFalse(logsIn("123456"));
		// the countdown stops with its screen
		resetting.destroy();
		// The label at destroy must still read the same after 2 more seconds.
		String left = text(r, R.id.yanzheng);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		assertEquals(left, text(r, R.id.yanzheng));
	}

	@Test
	public void aboutShowsVersionAndMailsTheAddress() {
		SettingActivity s = settings();
		s.findViewById(R.id.about_us).performClick();
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("V1.0", text(a, R.id.version));
		a.findViewById(R.id.ll_email).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mailto URI is built from the address shown on screen.
		assertEquals("mailto:" + text(a, R.id.email), mail.getData().toString());
	}

	@Test
	public void logoutClearsUserAndOpensLoginCancelKeepsAll() throws Exception {
		SettingActivity s = settings();
		s.findViewById(R.id.quit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Drains the looper so anything the cancel queued runs before the checks.
		StubServer.await(() -> true);
		assertEquals(1001, Web.getgUserID());
		assertFalse(s.isFinishing());
		s.findViewById(R.id.quit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubServer.await(() -> true);
		// Logout sets the user id to 0 and the name to null, removes the saved password, keeps the
		// account and finishes both screens.
		assertEquals(0, Web.getgUserID());
		assertNull(Web.getUserName());
		SharedPreferences sp = s.getSharedPreferences("userInfo", 0);
		assertNull(sp.getString("password", null));
		assertTrue(s.isFinishing());
		assertTrue(main.isFinishing());
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The kept account fills in the login screen.
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login).getVisibility());
	}
}

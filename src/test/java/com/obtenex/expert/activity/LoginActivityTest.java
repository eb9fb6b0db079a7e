/*
 * Robolectric tests of the login screen against a fresh stub server. They cover a successful
 * login, and the later login that uses only the saved account and password hash. They also cover
 * empty fields, a wrong password, two logins through one LoginUtil, and the forgotten-password
 * link.
 */
package com.obtenex.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.db.DBGroupMembers;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMGroup;
import com.obtenex.expert.db.DBMUserMsg;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.patient.login.LoginUtil;
import com.uns.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	/**
	 * The stub server starts first, so Web.SERVER_URL and the chat address already point at it
	 * when the activity is built.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Overwrites both fields before each tap, so a second call on the same screen does not keep
	 * the earlier text.
	 */
	private void enter(String account, String password) {
		((EditText) login.findViewById(R.id.name)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void rightPasswordSavesAccountWithoutSpacesAndOpensMain() throws Exception {
		// The spaces in the account are expected to be stripped before it is saved, giving
		// 13800000001.
		enter(" 138 0000 0001 ", "123456");
		assertEquals(MainActivity.class.getName(), WelcomeActivityTest.awaitStarted(login).getComponent().getClassName());
		SharedPreferences sp = login.getSharedPreferences("userInfo", 0);
		assertEquals("13800000001", sp.getString("account", null));
		// only the password's MD5 is kept, and a login with the filled-in field sends it as it is
		assertEquals(MD5.MD52String("123456"), sp.getString("password", null));
		// A second screen is tapped without typing anything, so it only reaches MainActivity if
		// its fields come back filled from the saved account and hash.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.login).performClick();
		assertEquals(MainActivity.class.getName(), WelcomeActivityTest.awaitStarted(again).getComponent().getClassName());
		// The seed expert's id, saved by the login.
		assertEquals(1001, sp.getInt("userId", 0));
		// the login filled the user's database
		assertEquals("李娜", DatabaseManager.queryInterface(DBMFriends.class, IDType.ID_FRIENDS_DBM).queryFriendId(1002).getUserName());
		assertEquals("陈静会诊群", DatabaseManager.queryInterface(DBMGroup.class, IDType.ID_GROUP_SHUJ).queryById(3001).getGroupName());
		assertEquals("陈静", DatabaseManager.queryInterface(DBGroupMembers.class, IDType.ID_GROUP_CY).queryMember(2001, 3001).getUserName());
		assertEquals("心内科", DatabaseManager.queryInterface(DBMUserMsg.class, IDType.ID_USER_MSG).queryPatientInfo(1001).getDeptname());
	}

	@Test
	public void emptyFieldsChangeHintAndSendNothing() throws Exception {
		enter("", "123456");
		assertEquals("手机号或者健康号不能为空", ((EditText) login.findViewById(R.id.name)).getHint().toString());
		enter("13800000001", "");
		assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.password)).getHint().toString());
		// The sleep gives any request time to answer, and the always-true await then idles the
		// main looper once, so a late reply would show up before the checks below.
		Thread.sleep(300);
		StubServer.await(() -> true);
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void wrongPasswordShowsServerMessage() throws Exception {
		enter("13800000001", "000000");
		StubServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginUtilReportsEachLoginOfTheSameInstance() throws Exception {
		// One instance is reused; each round waits for its own callback to report success, so a
		// second login that never calls back fails on the timeout.
		LoginUtil util = new LoginUtil();
		for (int i = 0; i < 2; i++) {
			AtomicBoolean done = new AtomicBoolean();
			util.login("13800000001", MD5.MD52String("123456"), (ok, code, obj) -> done.set(ok));
			StubServer.await(done::get);
		}
	}

	@Test
	public void forgetPasswordOpensReset() {
		login.findViewById(R.id.forget_password).performClick();
		assertEquals(ResetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}

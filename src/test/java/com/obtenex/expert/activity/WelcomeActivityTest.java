/*
 * Robolectric tests of the app's start screen. With no saved account it shows the three-page
 * guide. A saved account without a password forwards to login with the account filled in. A saved
 * account with a password logs in automatically and opens the main screen, or opens login with a
 * toast when the server is unreachable or rejects the hash.
 */
package com.obtenex.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.web.util.Web;
import com.uns.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's start: guide pages, splash, auto-login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets a newly started stub server, and Web.SERVER_URL is set to it before any
		// activity is built.
		StubServer.start();
	}

	/**
	 * Writes the account and the MD5 of the password into the userInfo preferences. A null
	 * password stays null, so no hash is stored. commit writes at once, so the activity built next
	 * reads these values.
	 */
	static void saveAccount(String account, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("account", account).putString("password", password == null ? null : MD5.MD52String(password)).commit();
	}

	/**
	 * Peeks without consuming until some activity has been started, then takes that intent off the
	 * queue. LoginActivityTest reuses this helper.
	 */
	static Intent awaitStarted(final android.app.Activity from) throws Exception {
		StubServer.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void firstLaunchShowsGuideAndPageThreeOpensLogin() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpage);
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the third and last guide page, whose iv3 view opens login.
		pager.setCurrentItem(2);
		// The page's view may not exist right after the page change, so the test waits for it
		// before clicking.
		StubServer.await(() -> welcome.findViewById(R.id.iv3) != null);
		welcome.findViewById(R.id.iv3).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void savedAccountWithoutPasswordOpensLoginWithAccount() throws Exception {
		saveAccount("13800000001", null);
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// With a saved account the guide pager is hidden.
		assertEquals(View.GONE, welcome.findViewById(R.id.viewpage).getVisibility());
		Intent next = awaitStarted(welcome);
		// The login screen is built from the forwarded intent to check that it carries the saved
		// account into the name field.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("13800000001", ((EditText) login.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void autoLoginOpensMainScreen() throws Exception {
		saveAccount("13800000001", "123456");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), awaitStarted(welcome).getComponent().getClassName());
		assertEquals(1001, welcome.getSharedPreferences("userInfo", 0).getInt("userId", 0));
	}

	@Test
	public void autoLoginWithoutServerSaysTimeoutAndOpensLogin() throws Exception {
		saveAccount("13800000001", "123456");
		// A port that was just freed has nothing listening on it, so the auto-login request fails
		// and the app shows its timeout toast.
		Web.SERVER_URL = "http://localhost:" + StubServer.freePort();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), awaitStarted(welcome).getComponent().getClassName());
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginWithWrongPasswordShowsMessageAndOpensLogin() throws Exception {
		// The wrong text is hashed like a real password, so the server gets a well-formed hash
		// that does not match.
		saveAccount("13800000001", "wrong-password");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), awaitStarted(welcome).getComponent().getClassName());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}
}

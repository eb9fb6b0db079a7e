package com.obtenex.expert.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void enter(String account, String password) {
		((EditText) login.findViewById(R.id.name)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
	}

	@Test
	public void rightPasswordSavesAccountWithoutSpacesAndOpensMain() throws Exception {
		enter(" 138 0000 0001 ", "123456");
		assertEquals(MainActivity.class.getName(), WelcomeActivityTest.awaitStarted(login).getComponent().getClassName());
		SharedPreferences sp = login.getSharedPreferences("userInfo", 0);
		assertEquals("13800000001", sp.getString("account", null));
		assertEquals("123456", sp.getString("password", null));
		assertEquals(1001, sp.getInt("userId", 0));
	}

	@Test
	public void emptyFieldsChangeHintAndSendNothing() throws Exception {
		enter("", "123456");
		assertEquals("手机号或者健康号不能为空", ((EditText) login.findViewById(R.id.name)).getHint().toString());
		enter("13800000001", "");
		assertEquals("密码不能为空", ((EditText) login.findViewById(R.id.password)).getHint().toString());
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
	public void forgetPasswordOpensReset() {
		login.findViewById(R.id.forget_password).performClick();
		assertEquals(ResetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}

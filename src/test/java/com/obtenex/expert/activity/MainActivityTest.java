/*
 * Robolectric tests of the main screen, plus two helpers shared with the chat tests. loginAsExpert
 * starts the stub server, gives the test a fresh database and logs the seed expert in through
 * LoginUtil. started waits until the screen has shown what it loads on start. The tests check that
 * the bottom tabs swap the fragment in the linear_id container, and that destroying the screen
 * clears the static and listener references it set.
 */
package com.obtenex.expert.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.fragment.ConsultationFragment;
import com.obtenex.expert.fragment.ContactFragment;
import com.obtenex.expert.fragment.InteractionFragment;
import com.obtenex.patient.login.LoginUtil;
import com.rensabex.ndk.JNICallbackService;
import com.uns.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Logs the seed expert in, as WelcomeActivity and LoginActivity do before opening the main screen. */
	public static void loginAsExpert() throws Exception {
		StubServer.start();
		// a fresh database for this test: the manager is rebuilt when the user id changes
		DatabaseManager.init(RuntimeEnvironment.getApplication(), "0");
		// Set only by a successful callback, so a failed login runs into the await's 15 s timeout
		// instead of going on.
		AtomicBoolean done = new AtomicBoolean();
		new LoginUtil().login("13800000001", MD5.MD52String("123456"), (ok, code, obj) -> done.set(ok));
		StubServer.await(done::get);
	}

	/** The main screen once what it loads on start is shown: the applications badge and the consultations. */
	public static MainActivity started(MainActivity main) throws Exception {
		// The badge text must be exactly 2, and because && stops early, the list's adapter is only
		// asked for once the list view exists.
		StubServer.await(() -> "2".equals(((TextView) main.findViewById(R.id.drop4)).getText().toString())
				&& main.findViewById(R.id.xlistview) != null && ((ListView) main.findViewById(R.id.xlistview)).getAdapter() != null);
		return main;
	}

	/**
	 * Returns the visible fragment in the linear_id container, or null while none is shown, so the
	 * awaits below keep polling until the tab switch is done.
	 */
	private static Fragment visible(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible() && f.getId() == R.id.linear_id) {
				return f;
			}
		}
		return null;
	}

	@Before
	public void setUp() throws Exception {
		loginAsExpert();
	}

	@Test
	public void tabsSwitchFragmentsAndContactsBadgeCountsApplications() throws Exception {
		// The server log is appended across tests, so the count taken beforehand makes the wait
		// below require a new 10006 request instead of one logged earlier.
		int registered = StubServer.requests("/register 10006");
		MainActivity main = started(Robolectric.buildActivity(MainActivity.class).setup().get());
		StubServer.await(() -> StubServer.requests("/register 10006") > registered);
		assertTrue(visible(main) instanceof ConsultationFragment);
		main.findViewById(R.id.bottom_2).performClick();
		StubServer.await(() -> visible(main) instanceof InteractionFragment);
		// The second tab also marks its bracelet image as selected.
		assertTrue(main.findViewById(R.id.img_bracelet).isSelected());
		main.findViewById(R.id.bottom_3).performClick();
		StubServer.await(() -> visible(main) instanceof ContactFragment);
		main.findViewById(R.id.bottom_1).performClick();
		StubServer.await(() -> visible(main) instanceof ConsultationFragment);
	}

	@Test
	public void closedMainScreenLetsGoOfTheChatManagerAndTheLogin() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The screen is switched to the second tab before it is destroyed, so the release is
		// checked with that tab's fragment also in place.
		started(controller.get()).findViewById(R.id.bottom_2).performClick();
		controller.destroy();
		assertNull(MainActivity.instance);
		// The fields are read by reflection; each must be null once the screen is gone.
		assertNull(ReflectionHelpers.getField(ChatManager.getInstance(), "onSaveLastChatMsgListener"));
		assertNull(ReflectionHelpers.getField(ChatManager.getInstance(), "onGetRemindListener"));
		assertNull(ReflectionHelpers.getStaticField(JNICallbackService.class, "onLoginChatSvrListener"));
	}
}

package com.obtenex.patient.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obtenex.expert.StubServer;
import com.obtenex.expert.db.DBGroupMembers;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMGroup;
import com.obtenex.expert.db.DBMUserMsg;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.expert.web.util.Web;
import com.uns.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {

	private final List<Object[]> results = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	private void login(String password) throws Exception {
		new LoginUtil().login("13800000001", MD5.MD52String(password),
				(ok, code, obj) -> results.add(new Object[] { ok, code, obj }));
		StubServer.await(() -> !results.isEmpty());
		Thread.sleep(300);
		StubServer.await(() -> true);
		assertEquals(1, results.size());
	}

	@Test
	public void loginSetsUserAndFillsDatabase() throws Exception {
		login("123456");
		assertTrue((Boolean) results.get(0)[0]);
		assertEquals(1001, results.get(0)[2]);
		assertEquals(1001, Web.getgUserID());
		assertEquals(6, Web.getChcode().length());
		assertEquals("张伟", Web.getUserName());
		assertTrue(Web.getHeadPortrait().endsWith("/files/head1001.png"));
		assertEquals("第一人民医院", Web.getInfo().getHospitaname());

		DBMFriends friends = DatabaseManager.queryInterface(DBMFriends.class, IDType.ID_FRIENDS_DBM);
		assertEquals(3, friends.queryAll().size());
		assertEquals("李娜", friends.queryFriendId(1002).getUserName());
		DBMGroup groups = DatabaseManager.queryInterface(DBMGroup.class, IDType.ID_GROUP_SHUJ);
		assertEquals("陈静会诊群", groups.queryById(3001).getGroupName());
		DBGroupMembers members = DatabaseManager.queryInterface(DBGroupMembers.class, IDType.ID_GROUP_CY);
		assertEquals(3, members.getGroupsMemberInfo(3001).size());
		assertEquals("陈静", members.queryMember(2001, 3001).getUserName());
		DBMUserMsg userMsg = DatabaseManager.queryInterface(DBMUserMsg.class, IDType.ID_USER_MSG);
		assertEquals("心内科", userMsg.queryPatientInfo(1001).getDeptname());
	}

	@Test
	public void wrongPasswordReportsServerMessage() throws Exception {
		login("654321");
		assertFalse((Boolean) results.get(0)[0]);
		assertEquals("用户名或密码错误", results.get(0)[2]);
	}

	@Test
	public void stoppedServerReportsTimeout() throws Exception {
		Web.SERVER_URL = "http://localhost:" + StubServer.freePort();
		login("123456");
		assertFalse((Boolean) results.get(0)[0]);
		assertEquals(-4, results.get(0)[1]);
	}
}

/*
 * Hosts the three-tab home screen: it swaps consultation, interaction and contact fragments in one
 * container and marks the selected tab through static views. It also keeps chat and friend-apply
 * data in step in the background. A connectivity receiver starts a chat-server login when a
 * network appears and logs out when it drops. A successful login callback then pulls server
 * sessions and offline messages into the chat manager and the last-message store. A separate
 * thread stores pending friend applications and posts message 100 to the handler, which updates a
 * badge and notifies screens that registered through the static instance.
 */
package com.obtenex.expert.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensabex.ndk.JNI;
import com.rensabex.ndk.JNICallbackService;
import com.rensabex.ndk.OnLoginChatSvrListener;
import com.obtenex.db.IChatManager;
import com.obtenex.expert.R;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.chat.ChatManager;
import com.obtenex.expert.chat.ChatMessageAdapter;
import com.obtenex.expert.db.DBFriendsApply;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMLastMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.fragment.ConsultationFragment;
import com.obtenex.expert.fragment.ContactFragment;
import com.obtenex.expert.fragment.InteractionFragment;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.web.util.OnResultListener;
import com.obtenex.expert.web.util.ToastUtil;
import com.obtenex.expert.web.util.Web;
import com.obtenex.patient.bean.ApplyFriend;
import com.obtenex.patient.bean.ChatMsg;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.ProfessionInfo;
import com.obtenex.patient.bean.Sessions;
import com.obtenex.patient.bean.TaskInfo;
import com.obtenex.patient.chatmsg.ChatMsgutil;
import com.obtenex.patient.friendMana.FriendManaUtil;
import com.obtenex.patient.usermana.UserInfoUtil;

import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnLoginChatSvrListener,
		IChatManager.OnGetRemind {

	/**
	 * Static so the static changeBottom and setDrop helpers can reach them; initView fills each
	 * array with three views indexed by tab position 0 to 2.
	 */
	private static ImageView[] bottom_img, bottom_lines;
	private static TextView[] bottom_text;

	/**
	 * Badge views; setDrop drives drop, and the handler passes the friend-apply state count to
	 * drop4 through setDrop4.
	 */
	private static TextView drop, drop4;
	/**
	 * Index of the selected tab, written only by changeBottom; onClick compares against it to
	 * ignore taps on the current tab.
	 */
	private static int position = 0;
	private FragmentTransaction trans;
	private FragmentManager fm;

	/**
	 * Fragment currently shown in the container; switchContent hides it before showing another.
	 */
	private Fragment mContent;
	/**
	 * consulting is created in initView, while interaction and contact are created on the first
	 * tap of their tab.
	 */
	private ConsultationFragment consulting;
	private InteractionFragment interaction;
	private ContactFragment contact;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity;
	 * NewFriendActivity registers its listener through it.
	 */
	public static MainActivity instance;
	/**
	 * Each slot holds one listener from another screen; a later setter call replaces it and null
	 * clears it.
	 */
	private noticeOnClickListener noticeOnClickListener;
	private updateOnClickListener updateOnClickListener;
	private noticelistOnClickListener noticelistonclicklistener;

	private IDatabaseManager.IDBFriendsApply idbfriendsapply;
	private IDatabaseManager.IDBMUserMsg idbmusermsg;
	private IDatabaseManager.IDBMFriends idbmfriends;
	/**
	 * Assigned inside sessionRunnable rather than onCreate, so it stays null until the first
	 * successful login.
	 */
	private IDatabaseManager.IDBMLastMessage DBlastMessage;

	private NetworkChangeReceive networkChangeReceive;
	private IChatManager chatmanager;
	/**
	 * Time of the previous back press, compared in onBackPressed.
	 */
	private long backTime;
	/**
	 * True after a successful chat-server login; the network receiver checks it to avoid logging
	 * in again, and it is cleared on a failed login or network loss.
	 */
	private boolean logboolean;
	private int post_time = 30000;
	/**
	 * Tip id of the latest type 102 reminder, read by acceptedFriendRunnable.
	 */
	private long messageID;//消息id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		networkChangeReceive = new NetworkChangeReceive();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkChangeReceive, filter);

		initView();
		idbfriendsapply = DatabaseManager.queryInterface(DBFriendsApply.class,
				IDatabaseManager.IDType.ID_FRIENDS_APPLY);
		idbmfriends = DatabaseManager.queryInterface(DBMFriends.class,
				IDatabaseManager.IDType.ID_FRIENDS_DBM);
		idbmusermsg = DatabaseManager.queryInterface(IDatabaseManager.IDBMUserMsg.class,
				IDatabaseManager.IDType.ID_USER_MSG);
		// Started only after idbfriendsapply is assigned, because the callback in run inserts
		// through it.
		new Thread(run).start();
	}

	public void setNoticeOnClickListener(noticeOnClickListener noticeOnClickListener) {
		this.noticeOnClickListener = noticeOnClickListener;
	}

	public interface noticeOnClickListener {
		void noticeOnClickListener();
	}

	public void setupdateOnClickListener(updateOnClickListener updateOnClickListener) {
		this.updateOnClickListener = updateOnClickListener;
	}

	public interface updateOnClickListener {
		void updateOnClickListener();
	}

	public void setNoticelistOnClickListener(noticelistOnClickListener noticelistOnClickListener) {
		this.noticelistonclicklistener = noticelistOnClickListener;
	}

	public interface noticelistOnClickListener {
		/**
		 * Receives the value of idbfriendsapply.queryState(), the same number shown on the drop4
		 * badge.
		 */
		void noticelistOnClickListener(int state);
	}


	/**
	 * Binds the bottom tab views, selects tab 0, wires tab clicks, shows the consultation fragment
	 * first and registers this activity for reminders and login results.
	 */
	private void initView() {
		bottom_lines = new ImageView[3];
		bottom_lines[0] = (ImageView) findViewById(R.id.bottom_line_1);
		bottom_lines[1] = (ImageView) findViewById(R.id.bottom_line_2);
		bottom_lines[2] = (ImageView) findViewById(R.id.bottom_line_3);

		bottom_img = new ImageView[3];
		bottom_img[0] = (ImageView) findViewById(R.id.img_letter);
		bottom_img[1] = (ImageView) findViewById(R.id.img_bracelet);
		bottom_img[2] = (ImageView) findViewById(R.id.img_care);

		bottom_text = new TextView[3];
		bottom_text[0] = (TextView) findViewById(R.id.text_letter);
		bottom_text[1] = (TextView) findViewById(R.id.text_bracelet);
		bottom_text[2] = (TextView) findViewById(R.id.text_care);
		drop = (TextView) findViewById(R.id.drop3);
		drop4 = (TextView) findViewById(R.id.drop4);

		changeBottom(0);

		bottom_img[position].setSelected(true);
		bottom_text[position].setSelected(true);

		findViewById(R.id.bottom_1).setOnClickListener(this);
		findViewById(R.id.bottom_2).setOnClickListener(this);
		findViewById(R.id.bottom_3).setOnClickListener(this);

		chatmanager = ChatManager.getInstance();
		fm = getSupportFragmentManager();
		trans = fm.beginTransaction();
		consulting = new ConsultationFragment();
		// Recording consulting as mContent lets the first switchContent call hide it.
		trans.add(R.id.linear_id, consulting);
		mContent = consulting;
		trans.commit();

		chatmanager.setOngetRemindListener(this);
		JNICallbackService.setOnLoginTeachSvrListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(networkChangeReceive);
		// 仍是最近创建的主页时, 放开静态实例和提醒、登录监听
		if (instance == this) {
			instance = null;
			chatmanager.setOngetRemindListener(null);
			JNICallbackService.setOnLoginTeachSvrListener(null);
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms ends the whole process. For presses at 0 and 1500 ms the
		// app exits; at 0 and 2500 ms the second press only shows the toast again and restarts the
		// window.
		long time = System.currentTimeMillis();
		if (time - backTime < 2000) {
			System.exit(0);
		} else {
			backTime = time;
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		trans = fm.beginTransaction();
		switch (v.getId()) {
			case R.id.bottom_1:
				// Each case acts only when a different tab is tapped, so re-tapping the current
				// tab rebuilds nothing.
				if (position != 0) {
					switchContent(consulting);
					changeBottom(0);
				}
				break;

			case R.id.bottom_2:
				if (position != 1) {
					if (interaction == null) {
						interaction = new InteractionFragment();
					}

					switchContent(interaction);
					changeBottom(1);
				}
				break;

			case R.id.bottom_3:
				if (position != 2) {
					if (contact == null) {
						contact = new ContactFragment();
					}

					switchContent(contact);
					changeBottom(2);
				}
				break;
		}
	}

	/**
	 * Hides the current fragment and adds the target on its first use, or shows it later, so each
	 * tab's fragment keeps its state. Calling it with the fragment already shown does nothing.
	 */
	public void switchContent(Fragment to) {
		if (mContent != to) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!to.isAdded()) {
				transaction.hide(mContent).add(R.id.linear_id, to).commit();
			} else {
				transaction.hide(mContent).show(to).commit();
			}
			mContent = to;
		}
	}

	/**
	 * A positive count shows the number; zero or less hides the badge. It uses the static view, so
	 * initView must have run first.
	 */
	public static void setDrop(int i) {
		if (i > 0) {
			drop.setVisibility(View.VISIBLE);
			drop.setText(i + "");
		} else {
			drop.setVisibility(View.GONE);
		}
	}

	public static void setDrop4(int i) {
		if (i > 0) {
			drop4.setVisibility(View.VISIBLE);
			drop4.setText(i + "");
		} else {
			drop4.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks all three tabs, selects the one at index i and stores i as position. An index outside
	 * 0 to 2 deselects every tab and leaves position unchanged.
	 */
	public static void changeBottom(int i) {
		for (int j = 0; j < bottom_lines.length; j++) {
			if (j == i) {
				bottom_img[j].setSelected(true);
				bottom_text[j].setSelected(true);
				position = i;
			} else {
				bottom_img[j].setSelected(false);
				bottom_text[j].setSelected(false);
			}
		}
	}

	@Override
	public void onLogin(int ret, String error) {
		if (ret == 0) {
			logboolean = true;
			new Thread(sessionRunnable).start();
		} else {
			logboolean = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (consulting == null) {
			consulting = new ConsultationFragment();
		}
		// Every result is forwarded to the consultation fragment, whichever tab is shown.
		consulting.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Set by OngetRemind for a type 102 reminder and read by acceptedFriendRunnable.
	 */
	private int doctorId;
	List<ApplyFriend> list;
	/**
	 * Fetches the user's sessions and stores each in the last-message store. A session with
	 * several offline messages fetches them from the server, one with a single offline message
	 * builds it from the session itself, and one with none is only stored.
	 */
	Runnable sessionRunnable = new Runnable() {
		@Override
		public void run() {
			DBlastMessage = DatabaseManager.queryInterface(DBMLastMessage.class,
					IDatabaseManager.IDType.ID_LASTMESSAGE_DBM);
			new ChatMsgutil().getSession(Web.getgUserID(), new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int error, Object obj) {
					if (isSuccess) {
						List<Sessions> sessions = (List<Sessions>) obj;
						for (int i = 0; i < sessions.size(); i++) {
							final Sessions ss = sessions.get(i);
							DBlastMessage.inser(ss);
							// Example: offlinecount 3 and msgId 40 request 3 messages starting at
							// id 41.
							if (ss.getOfflinecount() > 1) {
								int destId = 0;
								// Session type 0 targets the peer's userId and type 1 the group
								// id; any other type leaves destId at 0.
								if (ss.getSessiontype() == 0) {
									destId = ss.getUserId();
								} else if (ss.getSessiontype() == 1) {
									destId = ss.getGroupid();
								}
								new ChatMsgutil().getChatMsg(Web.getgUserID(),
										ss.getSessiontype(), destId, 1,
										ss.getMsgId() + 1, ss.getOfflinecount(),
										new OnResultListener() {
											@Override
											public void onResult(boolean isSuccess,
																 int error, Object obj) {
												if (isSuccess) {
													List<ChatMsg> list = (List<ChatMsg>) obj;
													if (list != null && list.size() > 0) {
														// Walks the list from the end, so messages reach the
														// chat manager in reverse of the order returned.
														for (int j = list.size() - 1; j >= 0; j--) {
															ChatMsg chatmsg = list.get(j);
															final ChatMessage message = new ChatMessage();
															message.setContent(chatmsg.getContent());
															message.setCreateDate(chatmsg.getCreateTime());
															message.setDirecTion(2);
															message.setIsread(2);
															message.setMessageID(chatmsg.getMsgId());
															message.setMsgtype(chatmsg.getMsgType());
															message.setSourceUid(chatmsg
																	.getFromId());
															int destid = 0;
															int useid = 0;
															// For one-to-one chats destid is the peer and useid
															// is the current user; for groups useid is the group
															// and destid is the current user.
															if (ss.getSessiontype() == 0) {
																message.setChatType(0);
																message.setDestUid(Web
																		.getgUserID());
																destid = ss.getUserId();
																useid = Web.getgUserID();
															} else if (ss.getSessiontype() == 1) {
																message.setChatType(1);
																message.setDestUid(ss
																		.getGroupid());
																useid = ss.getGroupid();
																destid = Web.getgUserID();
															}
															chatmanager
																	.receiveChatMessage(message);

															// Issued once per message, not once per session; its
															// result is ignored.
															new ChatMsgutil()
																	.getUnreadMsg(
																			destid,
																			ss.getSessiontype(),
																			useid,
																			new OnResultListener() {
																				@Override
																				public void onResult(
																						boolean isSuccess,
																						int error,
																						Object obj) {
																				}
																			});
														}
													}
												}
											}
										});
							} else if (ss.getOfflinecount() == 1) {
								final ChatMessage message = new ChatMessage();
								message.setContent(ss.getContent());
								message.setCreateDate(ss.getCreateTime());
								message.setDirecTion(2);
								message.setIsread(2);
								message.setMessageID(ss.getMsgId());
								message.setMsgtype(ss.getMsgType());
								message.setSourceUid(ss.getUserId());
								int destid = 0;
								int useid = 0;
								if (ss.getSessiontype() == 0) {
									message.setChatType(0);
									message.setDestUid(Web.getgUserID());
									destid = ss.getUserId();
									useid = Web.getgUserID();
								} else if (ss.getSessiontype() == 1) {
									message.setChatType(1);
									message.setDestUid(ss.getGroupid());
									useid = ss.getGroupid();
									destid = Web.getgUserID();
								}
								chatmanager.receiveChatMessage(message);
								new ChatMsgutil().getUnreadMsg(destid,
										ss.getSessiontype(), useid,
										new OnResultListener() {
											@Override
											public void onResult(boolean isSuccess, int error,
																 Object obj) {
											}
										});
							}
						}
					}
					System.out.println("-----sessionjnmp");
				}
			});
		}
	};
	/**
	 * Fetches friend applications on a worker thread; on success stores the list and posts 100 so
	 * the UI work runs on the main thread.
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			new FriendManaUtil().CheckApplyFriendList(Web.getgUserID(),
					new OnResultListener() {
						@Override
						public void onResult(boolean isSuccess, int error, Object obj) {
							if (isSuccess) {
								list = (List) obj;
								idbfriendsapply.inserList(list);
								handler.sendEmptyMessage(100);
							}
						}
					});
		}
	};
	/**
	 * Created during activity construction on the main thread, so dispatchMessage runs there.
	 * Message 100 reads the state count, asks the notice listener to reload, passes the count to
	 * the list listener and sets the drop4 badge.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 100:
					int state = idbfriendsapply.queryState();
					if (noticeOnClickListener != null) {
						noticeOnClickListener.noticeOnClickListener();
					}
					if (noticelistonclicklistener != null) {
						noticelistonclicklistener.noticelistOnClickListener(state);
					}
					setDrop4(state);
					break;
			}
		}
	};

	class NetworkChangeReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only connectivity broadcasts are handled; other actions fall through.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					System.out.println("----000");
					// Logs in only when not already logged in; the outcome arrives through
					// onLogin.
					if (!logboolean) {
						JNICallbackService.initLogin(Web.getgUserID(), "lisan", 10000000L);
					}
				} else {
					// On network loss: shows the toast, logs out and clears logboolean so the next
					// available network triggers a fresh login.
					ToastUtil.createToastConfig().ToastShow(instance);
					JNI.loginOutClassRoom();
					logboolean = false;
				}
			}
		}
	}

	@Override
	public void OngetRemind(TaskInfo taskInfo) {
		// Type 101 refetches friend applications, 102 records an accepted friend, and 92 calls the
		// update listener; other types are ignored.
		if (taskInfo.getTipType() == 101) {
			new Thread(run).start();
		} else if (taskInfo.getTipType() == 102) {
			// Kept in fields for acceptedFriendRunnable to read; a second 102 reminder that arrives
			// before the thread reads them replaces the values.
			doctorId = (int) taskInfo.getFromId();
			messageID = taskInfo.getTipid();
			new Thread(acceptedFriendRunnable).start();
		} else if (taskInfo.getTipType() == 92) {
			// Called without a null check, so a listener must be registered through
			// setupdateOnClickListener before a type 92 reminder arrives.
			updateOnClickListener.updateOnClickListener();
		}
	}

	/**
	 * Loads the profile for doctorId. On success it stores the person as a type 3 friend and
	 * pushes a reminder-type message into the chat manager.
	 */
	private Runnable acceptedFriendRunnable = new Runnable() {
		@Override
		public void run() {
			new UserInfoUtil().getProfessionById(Web.getgUserID(), 
					doctorId, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int error, Object obj) {
					if (isSuccess) {
						ProfessionInfo info = (ProfessionInfo) obj;
						FriendInfo fri = new FriendInfo();
						fri.setFriendType(3);
						fri.setGroupId(info.getF_groupid());
						fri.setHeadportrait(info.getHeadportrait());
						fri.setIntroduce(info.getIntroduce());
						fri.setJobTitle(info.getJobtitle());
						// Concatenation with an empty string turns the mobile value into text.
						fri.setMobile(info.getMobile() + "");
						fri.setSex(info.getSex());
						fri.setUserId(info.getUserId());
						fri.setUserName(info.getUsername());
						idbmfriends.insert(fri);
						ChatMessage chatMsg = new ChatMessage();
						chatMsg.setContent(info.getUsername() + "同意您的好友申请");
						chatMsg.setCreateDate(System.currentTimeMillis());
						chatMsg.setDestType(3);
						chatMsg.setDestUid(Web.getgUserID());
						chatMsg.setDirecTion(ChatMessageAdapter.DIR_RECE);
						chatMsg.setHeadportrait(info.getHeadportrait());
						chatMsg.setMsgtype(ChatMessageAdapter.MSG_TYPE_TIXING);
						chatMsg.setSourceUid(info.getUserId());
						chatMsg.setSrctype(Common.ZHUANGJIA);
						chatMsg.setUserName(info.getUsername());
						chatMsg.setChatType(0);
						// The long tip id is cast to int here, so values beyond the int range
						// wrap.
						chatMsg.setMessageID((int) messageID);
						chatmanager.receiveChatMessage(chatMsg);
					}
				}
			});
		}
	};

}

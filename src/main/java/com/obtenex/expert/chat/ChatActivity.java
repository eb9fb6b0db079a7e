/*
 * Runs a chat screen for one conversation, either one-to-one (chatType 0) or group (chatType 1)
 * with destId, using the matching message database interface. The newest page of 15 stored
 * messages is loaded at start, and pull-to-refresh prepends older pages. Text, held-button voice
 * recordings, gallery images and videos each become a ChatMessage that initSendMsg stamps, the
 * adapter shows, and the chat manager sends. The send callback is posted back through handler,
 * which sets the final status, saves and redraws the row. Voice recording is driven by two
 * handlers: mHandler carries delayed start/stop messages and volume polling, while handler runs a
 * one-second countdown capped at 60 seconds.
 */
package com.obtenex.expert.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenex.db.IChatManager;
import com.obtenex.expert.R;
import com.obtenex.expert.activity.BaseTitleActivity;
import com.obtenex.expert.adapter.ExVideoPagerAdapter;
import com.obtenex.expert.adapter.ExVoicePagerAdapter;
import com.obtenex.expert.app.YLApplication;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DBMGroupChatMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager;
import com.obtenex.expert.imagemanager.OnViewTriggerEventListener;
import com.obtenex.expert.util.BitmapUtil;
import com.obtenex.expert.util.Common;
import com.obtenex.expert.util.DateUtil;
import com.obtenex.expert.util.FileOperation;
import com.obtenex.expert.util.FileSelector;
import com.obtenex.expert.util.PathUtil;
import com.obtenex.expert.util.TitleBar;
import com.obtenex.expert.view.CustomEmotionTab;
import com.obtenex.expert.view.SelectPicPopupWindow;
import com.obtenex.expert.view.XListView;
import com.obtenex.expert.view.page.IconPageIndicator;
import com.obtenex.expert.web.util.Web;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatActivity extends BaseTitleActivity implements OnClickListener,
		OnViewTriggerEventListener, IChatManager.OnReceivedChatMsgListener,
		IChatManager.OnUpdateShareListener, XListView.IXListViewListener,
		View.OnTouchListener {
	public static final String TAG = "ChatActivity";
	/**
	 * Message codes for mHandler. POLL_INTERVAL (300 ms) is the delay before recording starts, the
	 * delay after the recorder stops before the message is built, and the volume polling period.
	 */
	private static final int HANDLE_MSG_START_VOICE_RECORD = 0;
	private static final int HANDLE_MSG_STOP_VOICE_RECORD = 1;
	private static final int POLL_INTERVAL = 300;
	
	/**
	 * Voice files are created in this directory by buildVoiceFilePath, named PRIFIX_AUDIO_FILE +
	 * currentTimeMillis + SUFFIX_AUDIO_FILE.
	 */
	public static final String HEALTHY_AUDIO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/expert/audio";
    public static final String SUFFIX_AUDIO_FILE = ".amr";
    public static final String PRIFIX_AUDIO_FILE = "LETTER_AUDIO_";
    
	private ImageView ivVoiceHint;
	private TextView daojishi;
	private TextView left_tv;
	private LinearLayout paizhao;
	private LinearLayout tupian;
	private LinearLayout shipingduijiang;
	/**
	 * Static handle set in initDate; onDestroy clears it only while it still points at the
	 * destroyed instance, so a newer chat screen keeps its own reference.
	 */
	public static ChatActivity chatactivity;
	private SelectPicPopupWindow menuWindow;
	private LinearLayout right_bt, back;

	/**
	 * Set true on press by handleVoiceStart, recomputed on release as duration > 300 ms, and
	 * forced true at the 60-second limit. The delayed start message records only while this is
	 * true.
	 */
	private boolean isVoiceAvilable;
	private long voiceStartTime;
	private long voiceStopTime;
	/**
	 * Press length in ms, taken from the release event's down and event times, or forced to 60000
	 * by the countdown task.
	 */
	private long voiceDuration;
	private Button btVoice;
	/**
	 * Written by the text watcher; decides whether btChatMenu sends the typed text or toggles the
	 * extra menu.
	 */
	private boolean hasInput;
	/**
	 * Image path from the gallery branch or result code 1, consumed by handlePhotoIntent.
	 */
	private String filePath;
	/**
	 * Screen density for dp-to-pixel sizing of the pager, e.g. density 2.0 gives 180 * 2 + 0.5 =
	 * 360.5, truncated to 360 px.
	 */
	private float density;
	private VoiceChatHelp voiceHelp;
	private String voiceFilePath;
	private Button btChatMode, btChatMenu;
	private RelativeLayout textModeBar;
	private EditText etChatMsg;
	private ImageView ivEmotionMenu;
	private ViewPager vpExMenu;
	private IconPageIndicator ipiExMenu;
	private ChatMessageAdapter msgAdapter;
	private LinearLayout llVoicePopup, llExMenu;
	private ExVoicePagerAdapter voiceAdapter;
	private ExVideoPagerAdapter videoAdapter;
	private ExMenuViewPagerAdapter menuAdapter;
	private EmotionViewPagerAdapter emotionAdapter;
	private CustomEmotionTab cmtEmotion;
	/**
	 * msgList is handed to ChatMessageAdapter and kept oldest first, so index 0 is the earliest
	 * loaded message; refreshMsgList is scratch space for one older page in onRefresh.
	 */
	private List<ChatMessage> msgList, refreshMsgList;
	private XListView lvChatContent;
	private IChatManager chatmanager;
	private IDatabaseManager.IDBMChatMessage dbmChatMessage;
	private IDatabaseManager.IDBMGroupChatMessage dbmGroupChatMessage;
	private InputMethodManager imm;
	/**
	 * 0 selects the one-to-one database and destType 3; 1 selects the group database and destType
	 * 0.
	 */
	private int chatType;
	private int destId;
	private String destName;
	private String userName;
	private int userType;
	TitleBar title;
	/**
	 * The start message arrives 300 ms after the press. A release before then sets isVoiceAvilable
	 * false, so the pending start does not record.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_MSG_START_VOICE_RECORD:
				if (isVoiceAvilable) {
					voiceFilePath = buildVoiceFilePath();
					if (voiceFilePath != null)
						startRecord(voiceFilePath);
				}
				break;

			case HANDLE_MSG_STOP_VOICE_RECORD:
				// Accepts 1 ms to 60 s using integer seconds: 60999 ms gives 60 and passes, 61000
				// gives 61 and fails. Recordings under a second are sent as 1 s, e.g. 800 ms gives
				// 0 and is raised to 1, while 2500 ms gives 2.
				if (voiceDuration > 0
						&& (voiceDuration / 1000) <= 60) {
					ChatMessage chatMsg = new ChatMessage();
					chatMsg.setContent(voiceFilePath);
					chatMsg.setMsgtype(ChatMessageAdapter.MSG_TYPE_AUDIO);
					chatMsg.setUserName(destName);
					chatMsg.setTimeLen((int) (voiceDuration / 1000 >= 1 ? voiceDuration / 1000
							: 1));
					sendMsg(chatMsg,false);
				} else {
					Toast.makeText(ChatActivity.this, "语音时间不符合", Toast.LENGTH_SHORT).show();
					new File(voiceFilePath).delete();
				}
				break;
			}
		};
	};
	/**
	 * Seconds elapsed in the current recording; reset to 0 by handleVoiceStart.
	 */
	private int second = 0;
	private Handler handler = new Handler();
	/**
	 * Ticks once a second. For seconds 0 to 49 it only reschedules; for 50 to 59 it swaps the hint
	 * image for the remaining count (second 50 shows 10). At 60 it forces a 60000 ms duration,
	 * which the stop handler accepts since 60000 / 1000 = 60, and stops the recorder unless the
	 * finger is outside the button.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (second < 50) {
				handler.postDelayed(this, 1000);
				second++;

			} else if (second >= 50 && second < 60) {

				ivVoiceHint.setVisibility(View.GONE);
				daojishi.setVisibility(View.VISIBLE);
				daojishi.setText("" + (60 - second));
				handler.postDelayed(this, 1000);
				second++;
			} else if (second == 60) {
				voiceDuration = 60000;
				isVoiceAvilable = true;
				handleVoiceEnd();
				handler.removeCallbacks(this);
				if (!isCancel && isVoiceAvilable) {
					stopRecord();
				}
			}

		}
	};
	/**
	 * True while the finger has moved outside btVoice; on release it discards the recording
	 * instead of sending it.
	 */
	private boolean isCancel = false;
	private ImageView ivVolume;
	private ImageView title_img;
	private TextView title_name;
	private TextView prompt;
	private LinearLayout send;
	private TextView sharetext;
	private LinearLayout sharetitle;
	private ImageView right_iv;
	private LinearLayout header_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The launching intent must carry extras; "userType" becomes chatType.
		destId = getIntent().getExtras().getInt("userId");
		destName = getIntent().getExtras().getString("userName");
		chatType = getIntent().getExtras().getInt("userType");
		System.out.println("destId" + destId);
		System.out.println("chatType" + chatType);
		initDate();
	}

	/**
	 * Wires the singleton chat manager and voice helper to this screen. It then records the open
	 * conversation with setId before building views; back and onDestroy reset it with setId(0, 0,
	 * null).
	 */
	private void initDate() {
		chatmanager = ChatManager.getInstance();
		chatmanager.setOnReceivedChatMsgListener(this);
		chatmanager.setOnUpdateShareListener(this);
		chatactivity = this;
		dbmChatMessage = DatabaseManager.queryInterface(DBMChatMessage.class,
				IDatabaseManager.IDType.ID_CHATMESSAGE_DBM);
		dbmGroupChatMessage = DatabaseManager.queryInterface(
				DBMGroupChatMessage.class, IDatabaseManager.IDType.ID_GROUPCHATMESSAGE_DBM);
		density = this.getResources().getDisplayMetrics().density;
		// init voice recorder
		voiceHelp = VoiceChatHelp.getInstance();
		// When the recorder stops, the stop message is queued 300 ms later, and the message is
		// built and sent there.
		voiceHelp
				.setOnVoiceRecorderStopListener(new VoiceChatHelp.OnVoiceRecorderStopListener() {
					@Override
					public void onVoiceRecorderStop() {
						mHandler.sendEmptyMessageDelayed(
								HANDLE_MSG_STOP_VOICE_RECORD, POLL_INTERVAL);
					}
				});

		chatmanager.setId(destId, chatType, destName);
		initView();

	}

	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_img = (ImageView) findViewById(R.id.title_img);
		left_tv = (TextView) findViewById(R.id.left_tv);
		back = (LinearLayout) findViewById(R.id.back);
		title_img.setVisibility(View.VISIBLE);
		left_tv.setText("返回");
		left_tv.setTextColor(getResources().getColor(R.color.lanse));
		left_tv.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_name.setText(destName);
		msgList = new ArrayList<ChatMessage>();
		refreshMsgList = new ArrayList<ChatMessage>();
		lvChatContent = (XListView) findViewById(R.id.lvChatContent);
		findViewById(R.id.layout_chat_bottom).setVisibility(View.VISIBLE);
		msgList.clear();
		// Integer.MAX_VALUE as the id bound fetches the newest 15 rows. Reversing puts them in
		// display order, with the earliest at index 0, which onRefresh relies on.
		if (chatType == 0) {
			dbmChatMessage.queryMessageById(Web.getgUserID(), destId,
					Integer.MAX_VALUE, 15, msgList);
		} else if (chatType == 1) {
			dbmGroupChatMessage.queryMessageById(Web.getgUserID(), destId,
					Integer.MAX_VALUE, 15, msgList);
		}
		Collections.reverse(msgList);
		// Pull-to-refresh is offered only when a full page of 15 came back; a shorter page means
		// no older rows were found.
		if (msgList.size() >= 15) {
			lvChatContent.setPullRefreshEnable(true);
		} else {
			lvChatContent.setPullRefreshEnable(false);
		}
		msgAdapter = new ChatMessageAdapter(ChatActivity.this, msgList);
		lvChatContent.sethidefoot();
		lvChatContent.setPullLoadEnable(false);
		lvChatContent.setXListViewListener(this);
		lvChatContent.setAdapter(msgAdapter);
		// Tapping any message closes the extra menu and the keyboard.
		lvChatContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				llExMenu.setVisibility(View.GONE);
				hideInput(etChatMsg);
			}
		});
		// Keeps the list scrolled to the bottom as messages are added or updated.
		lvChatContent.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		btChatMenu = (Button) findViewById(R.id.btChatMenu);
		btChatMenu.setOnClickListener(this);
		llVoicePopup = (LinearLayout) findViewById(R.id.layout_popup_voice);
		ivVoiceHint = (ImageView) findViewById(R.id.ivVoiceHint);
		daojishi = (TextView) findViewById(R.id.daojishi);
		textModeBar = (RelativeLayout) findViewById(R.id.textModeBar);
		etChatMsg = (EditText) findViewById(R.id.etChatMessage);
		etChatMsg.setOnClickListener(this);
		etChatMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("jinlaile");
				// Text of 1 to 512 characters turns the menu button into a send button. Longer
				// text shows a toast and, like empty text, restores the more-menu button, so it
				// can't be sent.
				if (s != null && s.length() > 0 && s.length() <= 512) {
					btChatMenu
							.setBackgroundResource(R.drawable.selector_btn_send);
					btChatMenu.setText("发送");
					hasInput = true;
				} else if (s.length() > 512) {
					Toast.makeText(ChatActivity.this, "聊天字符不能超过512字符", Toast.LENGTH_SHORT)
							.show();
					hasInput = false;
					btChatMenu
							.setBackgroundResource(R.drawable.icon_gengduo);
					btChatMenu.setText("");
				} else {
					hasInput = false;
					btChatMenu
							.setBackgroundResource(R.drawable.icon_gengduo);
					btChatMenu.setText("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		etChatMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Forces the keyboard on touch and closes the extra menu if it appeared. Returning false
		// lets the EditText still handle the touch for focus and cursor placement.
		etChatMsg.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("InlinedApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean shown = imm.showSoftInput(v,
						InputMethodManager.SHOW_FORCED);
				if (shown) {
					llExMenu.setVisibility(View.GONE);
				}
				return false;
			}
		});
		btChatMode = (Button) findViewById(R.id.btChatMode);
		btChatMode.setOnClickListener(this);
		prompt = (TextView) findViewById(R.id.prompt);
		menuAdapter = new ExMenuViewPagerAdapter(ChatActivity.this);
		ivEmotionMenu = (ImageView) findViewById(R.id.ivEmotionMenu);
		emotionAdapter = new EmotionViewPagerAdapter(ChatActivity.this,
				etChatMsg);
		llExMenu = (LinearLayout) findViewById(R.id.layout_chat_menu_controller);
		vpExMenu = (ViewPager) findViewById(R.id.vpExMenu);
		ipiExMenu = (IconPageIndicator) findViewById(R.id.ipiExMenu);
		vpExMenu.setAdapter(emotionAdapter);
		ipiExMenu.setViewPager(vpExMenu, 0);
		cmtEmotion = (CustomEmotionTab) findViewById(R.id.cmtEmotion);
		List<Integer> resList = new ArrayList<Integer>();
		resList.add(R.drawable.emotion_default);
		cmtEmotion.setData(resList);
		cmtEmotion.setCurrentIndex(0);
		ivEmotionMenu.setOnClickListener(this);

		title = new TitleBar(this);
		title.setId(R.id.base_titlebar);
		btVoice = (Button) findViewById(R.id.btVoice);
		btVoice.setClickable(false);
		// Returns true to consume every event on the voice button, so it acts purely as a
		// press-and-hold control, and only while visible.
		btVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int curX = (int) event.getX();
				int curY = (int) event.getY();

				if (btVoice.getVisibility() == View.VISIBLE) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handleVoiceStart();
						break;
					case MotionEvent.ACTION_UP:
						// Duration comes from the gesture's own timestamps, e.g. down at 1000 ms
						// and up at 1250 ms gives 250 ms, below the 300 ms minimum, so the toast
						// shows and nothing is sent.
						voiceStartTime = event.getDownTime();
						voiceStopTime = event.getEventTime();
						voiceDuration = voiceStopTime - voiceStartTime;
						isVoiceAvilable = voiceDuration > 300;
						if (!isVoiceAvilable)
							Toast.makeText(ChatActivity.this, "语音时间太短！", Toast.LENGTH_SHORT)
									.show();
						if (handler != null) {
							// Stops the countdown so a released press does not hit the 60-second
							// branch later.
							handler.removeCallbacks(task);
						}
						handleVoiceEnd();
						// An uncancelled press long enough to count stops the recorder. The stop
						// listener then queues HANDLE_MSG_STOP_VOICE_RECORD, which builds and sends
						// the message. A cancelled one stops it without sending and deletes its file.
						if (!isCancel && isVoiceAvilable) {
							stopRecord();
						} else if (isCancel) {
							voiceHelp.cancelVoice(voiceFilePath);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Touch coordinates are relative to the button, so any point left of 0,
						// right of its width, above 0 or below its height counts as sliding away
						// to cancel.
						if ((curX < 0) || (curX > v.getWidth())
								|| (curY < 0 || (curY > v.getHeight()))) {
							isCancel = true;
							btVoice.setText("松开取消");
							prompt.setText("松开取消");
						} else {
							isCancel = false;
							btVoice.setText("松开发送");
							prompt.setText("手指上滑，取消发送");
						}
						break;
					}
				}
				return true;
			}
		});
	}

	/**
	 * Only stops the recorder; sending happens through the stop listener registered in initDate.
	 */
	private void stopRecord() {
		voiceHelp.stopVoice();
	}

	/**
	 * Shared by release and by the 60-second limit: restores the idle button look, hides the
	 * recording popup and ends volume polling.
	 */
	private void handleVoiceEnd() {
		btVoice.setText("按住说话");
		btVoice.setTextColor(Color.BLACK);
		btVoice.setBackgroundResource(R.drawable.bg_btn_voice_normal);
		llVoicePopup.setVisibility(View.GONE);
		mHandler.removeCallbacks(updateVolumeTask);
	}

	public void hideInput(View view) {
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@SuppressLint("InlinedApi")
	private void handleVoiceStart() {
		isVoiceAvilable = true;
		btVoice.setText("松开结束");
		btVoice.setTextColor(Color.WHITE);
		btVoice.setBackgroundResource(R.drawable.bg_btn_voice_press);
		llVoicePopup.setVisibility(View.VISIBLE);
		ivVoiceHint.setVisibility(View.VISIBLE);
		daojishi.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(HANDLE_MSG_START_VOICE_RECORD,
				POLL_INTERVAL);
		second = 0;
		handler.postDelayed(task, 0);
		if (msgAdapter != null) {
			msgAdapter.releasePlayer();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the conversation registered with the chat manager before closing.
		case R.id.back:
			hideInput(etChatMsg);
			ChatManager.getInstance().setId(0, 0, null);
			finish();
			break;
		// Switches between the text bar and the hold-to-talk button and swaps the mode icon;
		// either way the extra menu is closed.
		case R.id.btChatMode:
			if (textModeBar.getVisibility() == View.GONE) {
				btVoice.setVisibility(View.GONE);
				textModeBar.setVisibility(View.VISIBLE);
				btChatMode.setBackgroundResource(R.drawable.icon_yuyin);
			} else if (btVoice.getVisibility() == View.GONE) {
				btVoice.setVisibility(View.VISIBLE);
				textModeBar.setVisibility(View.GONE);
				hideInput(etChatMsg);
				btChatMode.setBackgroundResource(R.drawable.icon_yuyin1);
			}
			llExMenu.setVisibility(View.GONE);
			break;
		case R.id.btChatMenu:
		
			if (hasInput) {
				// send text
				if (llExMenu.isShown()) {
					llExMenu.setVisibility(View.GONE);
				}
				// Whitespace-only text is refused with a toast and left in the box. Clearing the
				// box fires the watcher, which resets hasInput and the button.
				String content = etChatMsg.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(ChatActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
					break;
				}

				etChatMsg.setText("");
				imm.hideSoftInputFromWindow(etChatMsg.getWindowToken(), 0);
				ChatMessage msg = new ChatMessage();
				msg.setContent(content);
				msg.setMsgtype(ChatMessageAdapter.MSG_TYPE_TEXT);
				msg.setUserName(destName);
				sendMsg(msg,false);
			} else {
				// switch to other menu
				hideInput(etChatMsg);
				// A hidden panel opens with the function menu at 180 dp. An open panel in emotion
				// mode switches to the function menu; otherwise it closes.
				if (!llExMenu.isShown()) {
					llExMenu.setVisibility(View.VISIBLE);
					vpExMenu.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, (int) (180 * density + 0.5f)));
					vpExMenu.setAdapter(menuAdapter);
					cmtEmotion.setVisibility(View.GONE);
					menuAdapter.setEmotionMode(false);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				} else {

					if (menuAdapter.isEmotionMode()) {
						System.out.println("--------------menuAdapter:" + menuAdapter.isEmotionMode());
						vpExMenu.setLayoutParams(new LayoutParams(
								LayoutParams.MATCH_PARENT, (int) (180 * density + 0.5f)));
						vpExMenu.setAdapter(menuAdapter);
						cmtEmotion.setVisibility(View.GONE);
						menuAdapter.setEmotionMode(false);
						ipiExMenu.notifyDataSetChanged();
						ipiExMenu.setCurrentItem(0);
					} else {
						llExMenu.setVisibility(View.GONE);
					}
				}
			}
			break;
		// Opens the emotion pager at 150 dp with its tab strip, or closes the panel if it is
		// already showing.
		case R.id.ivEmotionMenu:
			hideInput(etChatMsg);
			if (!llExMenu.isShown()) {
				llExMenu.setVisibility(View.VISIBLE);
				vpExMenu.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, (int) (150 * density + 0.5f)));
				vpExMenu.setAdapter(emotionAdapter);
				cmtEmotion.setVisibility(View.VISIBLE);
				ipiExMenu.notifyDataSetChanged();
				ipiExMenu.setCurrentItem(0);
			} else {
				llExMenu.setVisibility(View.GONE);
			}
			break;
		case R.id.etChatMessage:
			llExMenu.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onTriggerEvent(View v, OnViewTriggerEventListener.EventCode eventCode) {
	}

	@Override
	public void onRefresh() {
		// 加载更早的一页: _id 小于当前最早一条的 15 条
		refreshMsgList.clear();
		// The earliest loaded id bounds the query, e.g. earliest id 120 fetches up to 15 rows with
		// smaller ids. An empty list falls back to the newest page.
		int maxId = msgList.isEmpty() ? Integer.MAX_VALUE : msgList.get(0).getId();
		if (chatType == 0) {
			dbmChatMessage.queryMessageById(Web.getgUserID(), destId, maxId, 15, refreshMsgList);
		} else if (chatType == 1) {
			dbmGroupChatMessage.queryMessageById(Web.getgUserID(), destId, maxId, 15, refreshMsgList);
		}
		Collections.reverse(refreshMsgList);
		msgList.addAll(0, refreshMsgList);
		msgAdapter.updateItem();
		lvChatContent.stopRefresh();
		// A page shorter than 15 turns pull-to-refresh off.
		lvChatContent.setPullRefreshEnable(refreshMsgList.size() >= 15);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onUpdateShare() {
	}

	@Override
	public void onReceivedChatMsg(ChatMessage msg) {
		msgAdapter.addItem(msg);
	}

	/**
	 * Empty content is dropped without sending. When isReSend is true the message is already in
	 * the adapter, so only a redraw is needed.
	 */
	public void sendMsg(final ChatMessage msg, boolean isReSend) {
		if (msg.getContent() == null || msg.getContent().length() == 0) {
			return;
		}
		initSendMsg(msg);
		// Pull-to-refresh turns on once the list holds more than 15 items, since the initial check
		// may have disabled it.
		if (msgAdapter.getCount() > 15) {
			lvChatContent.setPullRefreshEnable(true);
		}
		if (!isReSend) {
			msgAdapter.addItem(msg);
		} else {
			msgAdapter.updateItem();
		}
		chatmanager.sendChatMessage(msg, isReSend,
				new IChatManager.OnSendChatMessageListener() {
					@Override
					public void onSendChatMessage(final boolean isSuccess,
							final ChatMessage chatMsg) {
						// The send result is posted to handler, created on the UI thread, because
						// the callback touches views and the adapter.
						handler.post(new Runnable() {
							@Override
							public void run() {
								ChatMessage message;
								// Failure keeps the locally built msg and marks it failed; success
								// switches to the message returned by the manager.
								if (!isSuccess) {
									message = msg;
									message.setStatus(ChatMessageAdapter.SEND_FAIL);
								} else {
									message = chatMsg;
									message.setStatus(ChatMessageAdapter.SEND_SUCCESS);
								}

								System.out.println("chatMsg.getMessageID()"
										+ message.getMessageID());
								// A messageID of -1 shows a toast and turns even a successful send
								// into a failure.
								if (message.getMessageID() == -1) {
									Toast.makeText(ChatActivity.this, "您和对方不是好友",
											Toast.LENGTH_SHORT).show();
									message.setStatus(ChatMessageAdapter.SEND_FAIL);
								}
								// The row is redrawn only when saving does not return -1.
								if (chatmanager.saveChatMsg(message) != -1) {
									msgAdapter.updateItem(message);
								}

							}
						});
					}
				});
	}

	/**
	 * Text is put back in the input box for editing. Other types are copied field by field into a
	 * fresh message (user name excluded), stamped as outgoing, and shown in a confirm dialog.
	 */
	public void doParse(ChatMessage msg) {
		if (msg != null) {
			if (msg.getMsgtype() == ChatMessageAdapter.MSG_TYPE_TEXT) {
				etChatMsg.setText(msg.getContent());
			} else {
				ChatMessage newMsg = new ChatMessage();
				newMsg.setContent(msg.getContent());
				newMsg.setDestType(msg.getDestType());
				newMsg.setThumb(msg.getThumb());
				newMsg.setFileSize(msg.getFileSize());
				newMsg.setMsgtype(msg.getMsgtype());
				newMsg.setTimeLen(msg.getTimeLen());
				initSendMsg(newMsg);
				showCopyDialog(newMsg);
			}
		}
	}

	@SuppressLint("ShowToast")
	public void initSendMsg(ChatMessage msg) {
		msg.setMessageID(0);
		msg.setSourceUid(Web.getgUserID());
		msg.setSrctype(Common.ZHUANGJIA);

		msg.setDestUid(destId);
		if (chatType == 1) {
			msg.setDestType(0);
		} else if (chatType == 0) {
			msg.setDestType(3);
		}
		msg.setIsread(1);
		msg.setDirecTion(ChatMessageAdapter.DIR_SEND);
		msg.setStatus(ChatMessageAdapter.STATUS_SENDING);
	}

	/**
	 * Shows a preview for image, video or audio messages; cancel just dismisses, send dismisses
	 * and then calls sendMsg.
	 */
	private void showCopyDialog(final ChatMessage msg) {

		final Dialog dialog = new Dialog(this, R.style.loadDialog);
		dialog.setContentView(R.layout.dialog_copy);
		LinearLayout type_image = (LinearLayout) dialog
				.findViewById(R.id.type_image);
		ImageView image = (ImageView) dialog.findViewById(R.id.image);
		LinearLayout type_audio = (LinearLayout) dialog
				.findViewById(R.id.type_audio);
		TextView audioTimeLen = (TextView) dialog.findViewById(R.id.audio);
		RelativeLayout type_video = (RelativeLayout) dialog
				.findViewById(R.id.type_video);
		ImageView video_img = (ImageView) dialog.findViewById(R.id.video_img);
		TextView video_time = (TextView) dialog.findViewById(R.id.video_time);

		if (msg.getMsgtype() == ChatMessageAdapter.MSG_TYPE_IMAGE) {
			type_image.setVisibility(View.VISIBLE);
			type_audio.setVisibility(View.GONE);
			type_video.setVisibility(View.GONE);
			YLApplication.imageLoader.displayImage(msg.getContent(), image,
					YLApplication.options);

		} else if (msg.getMsgtype() == ChatMessageAdapter.MSG_TYPE_VIDEO) {
			type_image.setVisibility(View.GONE);
			type_audio.setVisibility(View.GONE);
			type_video.setVisibility(View.VISIBLE);
			// The thumbnail path's last four characters are replaced with ".jpg", e.g. "clip.mp4"
			// becomes "clip.jpg"; a thumb shorter than four characters would throw here.
			YLApplication.imageLoader.displayImage(msg.getThumb()
					.substring(0, msg.getThumb().length() - 4) + ".jpg",
					video_img, YLApplication.options);
			// timeLen is in seconds and is passed as milliseconds with an mm:ss pattern, e.g. 75
			// becomes 75000.
			video_time.setText(DateUtil.showDate("mm:ss",
					msg.getTimeLen() * 1000));
		} else if (msg.getMsgtype() == ChatMessageAdapter.MSG_TYPE_AUDIO) {
			type_image.setVisibility(View.GONE);
			type_video.setVisibility(View.GONE);
			type_audio.setVisibility(View.VISIBLE);
			audioTimeLen.setText("播放：" + msg.getTimeLen() + "秒");
			type_audio.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Each tap builds a new player, so isPlaying is false and the else branch
					// runs. The player is released on completion or on any caught setup error.
					final MediaPlayer player = new MediaPlayer();
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					if (player.isPlaying()) {
						player.stop();
					} else {
						player.reset();
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						try {
							player.setDataSource(msg.getContent());
							player.setVolume(
									am.getStreamVolume(AudioManager.STREAM_MUSIC),
									am.getStreamVolume(AudioManager.STREAM_MUSIC));
							player.prepare();
							player.start();
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer arg0) {
									player.stop();
									player.release();
								}
							});
						} catch (IllegalArgumentException e1) {
							e1.printStackTrace();
							player.release();
						} catch (SecurityException e1) {
							e1.printStackTrace();
							player.release();
						} catch (IllegalStateException e1) {
							e1.printStackTrace();
							player.release();
						} catch (IOException e1) {
							e1.printStackTrace();
							player.release();
						}
					}
				}
			});
		}
		Button cancle = (Button) dialog.findViewById(R.id.cancel);
		Button button = (Button) dialog.findViewById(R.id.send);
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				sendMsg(msg, false);
			}
		});
		dialog.show();
	}

	/**
	 * Starts recording to path and starts the 300 ms volume poll that handleVoiceEnd cancels.
	 */
	private void startRecord(String path) {
		voiceHelp.startVoice(path);
		mHandler.postDelayed(updateVolumeTask, POLL_INTERVAL);
	}

	private String buildVoiceFilePath() {
        // Missing external storage only shows a toast; the method still tries to create the
        // directory and file.
        if (!Environment.getExternalStorageDirectory().exists()) {
            Toast.makeText(this, "没有sdcard", Toast.LENGTH_SHORT).show();
        }

        String voiceFileName = PRIFIX_AUDIO_FILE + System.currentTimeMillis() + SUFFIX_AUDIO_FILE;
        String path = HEALTHY_AUDIO_PATH;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        path += File.separator + voiceFileName;

        // Any same-named file is replaced with a fresh empty one. An IOException returns null, and
        // the start handler then skips recording.
        File file = new File(path);
        if (file.exists())
            file.delete();

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

	/**
	 * Reads the amplitude and reschedules itself every 300 ms until handleVoiceEnd removes it.
	 */
	private Runnable updateVolumeTask = new Runnable() {
		@Override
		public void run() {
			voiceHelp.getAmplitude();
			mHandler.postDelayed(updateVolumeTask, POLL_INTERVAL);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {

			switch (requestCode) {
			case FileSelector.REQUEST_CODE_GALLERY:
				Uri uri_DCIM;
				// Without a returned URI the query falls back to the whole external image
				// collection, and the first row's file path is used.
				if (data.getData() != null) {
					uri_DCIM = data.getData();
				} else {
					uri_DCIM = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(uri_DCIM, proj,
						null, null, null);

				if (cursor == null) {
					Toast.makeText(this, "此机型暂不支持发放图片", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 读取所选图片的文件路径
				filePath = null;
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

				}
				cursor.close();
				if (filePath == null) {
					Toast.makeText(this, "此机型暂不支持发放图片", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// 生成位图
				Bitmap bm = BitmapUtil.converToBitmap(filePath);
				// The image is decoded, rotated upright from its EXIF angle and re-saved to a temp
				// file. If saving throws, the original path is sent instead.
				int angle = readPictureDegree(filePath);
				System.out.println("filePath" + filePath);
				if (angle != 0 && bm != null) {
					bm = rotaingImageView(angle, bm);
				}
				if (bm != null) {
					try {
						// 保存成功后才改用新文件
						String saved = PathUtil
								.userTempFile();
						BitmapUtil.saveToFile(bm, saved);
						filePath = saved;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				handlePhotoIntent();
				break;
			case FileSelector.REQUEST_CODE_SELECTVIDEO:
				handleVideoResult(data);
				break;
			}

			switch (resultCode) {
			// Result code 1 delivers an image path under "thumb"; code 3 delivers a video path and
			// its length in seconds under "videoPath" and "second".
			case 1:
				filePath = data.getExtras().getString("thumb");
				handlePhotoIntent();
				break;

			case 3:
				Bundle b_video = data.getExtras();
				String videoPath = b_video.getString("videoPath");
				int dur = b_video.getInt("second");
				final ChatMessage msg = new ChatMessage();
				msg.setContent(videoPath);
				msg.setTimeLen(dur);
				msg.setMsgtype(ChatMessageAdapter.MSG_TYPE_VIDEO);
				msg.setUserName(destName);
				try {
					// The limit is 100 * 1024 * 1024 = 104857600 bytes. If reading the size
					// throws, the video is still sent without a file size.
					if ((int) (FileOperation.getFileSizes(videoPath)) >= (100 * 1024 * 1024)) {
						Toast.makeText(this, "不能上传大于100M的视频", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						msg.setFileSize((int) (FileOperation
								.getFileSizes(videoPath)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				sendMsg(msg,false);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Maps EXIF orientation to a clockwise angle of 90, 180 or 270. Every other value, including
	 * normal, flipped or unreadable files, gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int ori = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns a new filtered bitmap rotated by angle; 90 or 270 swaps the sides, e.g. 400x300
	 * becomes 300x400.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Does nothing when filePath is null. Images over 10 * 1024 * 1024 = 10485760 bytes get a
	 * toast and are not sent; if the size read throws, the image is sent without a file size.
	 */
	private void handlePhotoIntent() {

		if (filePath != null) {
			ChatMessage msg = new ChatMessage();
			msg.setContent(filePath);
			msg.setUserName(destName);
			try {
				if (FileOperation.getFileSizes(filePath) > (10 * 1024 * 1024)) {
					Toast.makeText(this, "图片太大", Toast.LENGTH_SHORT).show();
					return;
				} else {
					msg.setFileSize((int) (FileOperation.getFileSizes(filePath)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			msg.setMsgtype(ChatMessageAdapter.MSG_TYPE_IMAGE);
			sendMsg(msg,false);
		}
	}

	@SuppressLint("NewApi")
	private void handleVideoResult(Intent intent) {
		String videoPath = null;
		long dur = 0;
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				videoPath = GetPathFromUri.getPath(this, uri);
				dur = GetPathFromUri.mDuration / 1000;
			}
		}
		if (videoPath != null) {
			final ChatMessage msg = new ChatMessage();
			msg.setContent(videoPath);
			msg.setUserName(destName);
			if (dur < 1) {
				dur = voiceHelp.getDuration(videoPath);
			}
			System.out.println("----时间" + dur + videoPath);
			if (dur < 1) {
				Toast.makeText(this, "视频时长太短", Toast.LENGTH_SHORT).show();
			} else {
				try {
					System.out.println("fileSize:"
							+ (int) (FileOperation.getFileSizes(videoPath)));
					// The video limit here is 25 * 1024 * 1024 = 26214400 bytes, smaller than the
					// 100 MB used for result code 3.
					if ((int) (FileOperation.getFileSizes(videoPath)) >= (25 * 1024 * 1024)) {
						Toast.makeText(this, "不能上传大于25M的视频", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						msg.setFileSize((int) (FileOperation
								.getFileSizes(videoPath)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg.setTimeLen((int) dur);
				msg.setMsgtype(ChatMessageAdapter.MSG_TYPE_VIDEO);
				sendMsg(msg,false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The conversation id is reset even when a newer chat screen owns the static reference.
		ChatManager.getInstance().setId(0, 0, null);
		// 仍是最近打开的聊天页时放开静态引用和单例监听; 待处理的任务不再执行
		if (chatactivity == this) {
			chatactivity = null;
			chatmanager.setOnReceivedChatMsgListener(null);
			chatmanager.setOnUpdateShareListener(null);
			voiceHelp.setOnVoiceRecorderStopListener(null);
		}
		mHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
	}
}

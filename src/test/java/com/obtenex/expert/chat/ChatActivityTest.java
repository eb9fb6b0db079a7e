/*
 * Robolectric tests of the one-to-one chat screen against the stub server and a ChatPeer socket
 * client acting as the friend 1002. Each test logs the expert 1001 in, starts the chat service and
 * main screen, and waits for the seed's offline messages. It then opens ChatActivity through
 * intent extras and checks list rows, stored messages, toasts and what the peer receives. received
 * seeds the database, and rows, last and lastRow read the list adapter. type, menu and holdVoice
 * drive the input, picked answers the gallery, and the tests cover paging, text, emoticons, copy,
 * pictures, video and voice.
 */
package com.obtenex.expert.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obtenex.expert.R;
import com.obtenex.expert.StubServer;
import com.obtenex.expert.StubServer.ChatPeer;
import com.obtenex.expert.activity.MainActivity;
import com.obtenex.expert.activity.MainActivityTest;
import com.obtenex.expert.activity.VideoPlayActivity;
import com.obtenex.expert.activity.ViewPagerActivity;
import com.obtenex.expert.util.PathUtil;
import com.obtenex.expert.web.util.Web;
import com.obtenex.expert.bean.ChatMessage;
import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DBMFriends;
import com.obtenex.expert.db.DBMLastMessage;
import com.obtenex.expert.db.DBMGroupChatMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.patient.bean.FriendInfo;
import com.obtenex.patient.bean.Sessions;
import com.rensabex.ndk.JNICallbackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The chat conversation screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Before
	public void setUp() throws Exception {
		// the device's storage card
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The order matters: the chat login below waits for the session-list request that the
		// started main screen sends, so the login, the service and the main screen must all exist
		// first.
		MainActivityTest.loginAsExpert();
		Robolectric.buildService(JNICallbackService.class).create();
		MainActivityTest.started(Robolectric.buildActivity(MainActivity.class).setup().get());
		// no conversation is open yet (the chat manager outlives each test)
		ChatManager.getInstance().setId(0, 0, null);
		// Leaves one unread message from 1002 and two from 1003, which the counts in several tests
		// below build on.
		StubServer.chatLoginAndSync();
	}

	/**
	 * The screen is set up and made visible, so its views are attached and take clicks and touch
	 * events.
	 */
	static ChatActivity open(int userId, String name, int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", userId).putExtra("userName", name).putExtra("userType", type);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
	}

	static DBMChatMessage chats() {
		return DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM);
	}

	/** Stores a message as received from a friend, unread. */
	static void received(int from, int msgId, String text) {
		ChatMessage m = new ChatMessage();
		m.setSourceUid(from);
		m.setDestUid(1001);
		m.setMessageID(msgId);
		m.setContent(text);
		m.setIsread(2);
		m.setStatus(1);
		m.setCreateDate(1700000000000L + msgId * 1000L);
		chats().inser(m);
	}

	/**
	 * The adapter wraps the message rows with a header at position 0 and a footer at the end.
	 */
	static ListAdapter rows(ChatActivity chat) {
		return ((ListView) chat.findViewById(R.id.lvChatContent)).getAdapter();
	}

	/** The last message row of the list (the footer follows it). */
	static ChatMessage last(ChatActivity chat) {
		ListAdapter a = rows(chat);
		return (ChatMessage) a.getItem(a.getCount() - 2);
	}

	static View lastRow(ChatActivity chat) {
		ListAdapter a = rows(chat);
		return a.getView(a.getCount() - 2, null, (ListView) chat.findViewById(R.id.lvChatContent));
	}

	/**
	 * With text in the input, btChatMenu sends it; with an empty input menu() uses the same button
	 * to open the more menu.
	 */
	private static void type(ChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.etChatMessage)).setText(text);
		chat.findViewById(R.id.btChatMenu).performClick();
	}

	@Test
	public void openShowsNewestFifteenOldestFirstAndMarksRead() throws Exception {
		// Stores ids 8001 to 8020 with texts 消息1 to 消息20, oldest first.
		for (int i = 1; i <= 20; i++) {
			received(1002, 8000 + i, "消息" + i);
		}
		ChatActivity chat = open(1002, "李娜", 0);
		// 15 messages plus header and footer. The newest 15 of 20 start at 20 - 15 + 1 = 6, so row
		// 1 holds 消息6.
		assertEquals(15 + 2, rows(chat).getCount());
		assertEquals("消息6", ((ChatMessage) rows(chat).getItem(1)).getContent());
		assertEquals("消息20", last(chat).getContent());
		// Messages from the friend use the left-hand layout.
		assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.chatLeft).getVisibility());
		assertEquals(0, chats().getUnreadMsgCount(1002));
	}

	@Test
	@Config(qualifiers = "h2000dp")
	public void pullingDownLoadsOlderPages() throws Exception {
		for (int i = 1; i <= 20; i++) {
			received(1002, 8000 + i, "消息" + i);
		}
		ChatActivity chat = open(1002, "李娜", 0);
		ListView list = (ListView) chat.findViewById(R.id.lvChatContent);
		// A downward drag from y 10 to 300 asks for older messages.
		StubServer.pull(list, 10, 300);
		// 21 messages: the 20 stored here plus the seed's offline message from 1002. That older
		// seed message takes row 1, so 消息1 lands at row 2.
		StubServer.await(() -> rows(chat).getCount() == 21 + 2);
		assertEquals("消息1", ((ChatMessage) rows(chat).getItem(2)).getContent());
		assertEquals("消息20", last(chat).getContent());
	}

	@Test
	public void sendTextIsSavedSentAndReceivedByFriend() throws Exception {
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			ChatActivity chat = open(1002, "李娜", 0);
			type(chat, "今天下午会诊👍");
			// The row shows 24 straight after the tap and turns 1 once the send completes.
			assertEquals(24, last(chat).getStatus());
			StubServer.await(() -> last(chat).getStatus() == 1);
			assertEquals(View.VISIBLE, lastRow(chat).findViewById(R.id.chatRight).getVisibility());
			// Orders of type 22 carry a message delivered to this client.
			JSONObject got = lina.read(22);
			assertEquals("今天下午会诊👍", got.getString("msg"));
			assertEquals(1001, got.getIntValue("fromId"));
			assertEquals(0, got.getIntValue("toType"));
			// the session row keeps the friend's portrait and sex
			List<Sessions> sessions = new ArrayList<Sessions>();
			DatabaseManager.queryInterface(DBMLastMessage.class, IDType.ID_LASTMESSAGE_DBM).queryAll(sessions);
			FriendInfo friend = DatabaseManager.queryInterface(DBMFriends.class, IDType.ID_FRIENDS_DBM).queryFriendId(1002);
			for (Sessions s : sessions) {
				if (s.getUserId() == 1002) {
					assertEquals(friend.getHeadportrait(), s.getHeadPortrait());
					assertEquals(friend.getSex(), s.getSex());
				}
			}
			// typing past 512 characters gives the button back to the menu, and nothing is sent
			int shown = rows(chat).getCount();
			EditText input = (EditText) chat.findViewById(R.id.etChatMessage);
			// 512 copies of 'a': an array of 512 null chars, each replaced.
			input.setText(new String(new char[512]).replace('\0', 'a'));
			// Appends one character, making 513, one past the limit.
			type(chat, input.getText() + "a");
			assertEquals("聊天字符不能超过512字符", ShadowToast.getTextOfLatestToast());
			assertEquals(shown, rows(chat).getCount());
		}
	}

	@Test
	public void textToNonFriendFailsWithNotice() throws Exception {
		// 1004 is not among the expert's friends, so the server refuses the message and the row
		// turns to status 2.
		ChatActivity chat = open(1004, "刘洋", 0);
		type(chat, "你好");
		StubServer.await(() -> last(chat).getStatus() == 2);
		assertEquals("您和对方不是好友", ShadowToast.getTextOfLatestToast());
		// and the stored message is failed too
		List<ChatMessage> stored = new ArrayList<ChatMessage>();
		// Reads the stored messages of the pair 1001 and 1004, at most 15, and takes the first
		// one.
		chats().queryPersonal(1001, 1004, Integer.MAX_VALUE, 15, stored);
		assertEquals(2, stored.get(0).getStatus());
	}

	@Test
	public void messageFromOpenChatAppearsAndIsStoredReadButHerGroupMessageDoesNot() throws Exception {
		ChatActivity chat = open(1002, "李娜", 0);
		int before = rows(chat).getCount();
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			// chatType 1 addresses group 3001; the next call, with chatType 0, addresses the
			// expert directly.
			lina.sendMessage(3001, 1, 0, "群消息");
			lina.sendMessage(1001, 0, 0, "收到请回复👍");
		}
		// Only the direct message adds a row; the group one goes to the group table, unread.
		StubServer.await(() -> rows(chat).getCount() == before + 1);
		assertEquals("收到请回复👍", last(chat).getContent());
		assertEquals(0, chats().getUnreadMsgCount(1002));
		assertEquals(1, DatabaseManager.queryInterface(DBMGroupChatMessage.class, IDType.ID_GROUPCHATMESSAGE_DBM).getUnreadMsgCount(3001));
	}

	@Test
	public void emoticonPanelInsertsCodesShownAsImages() throws Exception {
		ChatActivity chat = open(1002, "李娜", 0);
		chat.findViewById(R.id.ivEmotionMenu).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_chat_menu_controller).getVisibility());
		StubServer.await(() -> chat.findViewById(R.id.gvEmotion) != null);
		android.widget.GridView grid = (android.widget.GridView) chat.findViewById(R.id.gvEmotion);
		// Positions 3, 4 and 5 insert [f003], [f004] and [f005], and position 20 is the delete
		// key.
		grid.performItemClick(null, 3, 3);
		grid.performItemClick(null, 4, 4);
		grid.performItemClick(null, 5, 5);
		// the delete key removes a whole code
		grid.performItemClick(null, 20, 20);
		EditText input = (EditText) chat.findViewById(R.id.etChatMessage);
		assertEquals("[f003][f004]", input.getText().toString());
		chat.findViewById(R.id.btChatMenu).performClick();
		Spanned shown = (Spanned) ((TextView) lastRow(chat).findViewById(R.id.rightContent)).getText();
		// Each of the two codes is drawn as one image span in the sent row.
		assertEquals(2, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}

	@Test
	public void longPressOnTextOffersCopyIntoInput() {
		received(1002, 8100, "请复制这段话");
		ChatActivity chat = open(1002, "李娜", 0);
		View row = lastRow(chat);
		row.findViewById(R.id.leftContent).performLongClick();
		// The copy item sits in the popup window that the long press opened.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.copy).performClick();
		assertEquals("请复制这段话", ((EditText) chat.findViewById(R.id.etChatMessage)).getText().toString());
		// a picture's copy is shown in a dialog whose send button puts it into this chat
		ChatMessage picture = new ChatMessage();
		picture.setMsgtype(1);
		picture.setContent(Web.SERVER_URL + "/files/seed_photo.png");
		int shown = rows(chat).getCount();
		// A message of type 1 holds a picture URL; parsing it shows the copy dialog.
		chat.doParse(picture);
		Dialog copy = ShadowDialog.getLatestDialog();
		assertTrue(copy.isShowing());
		copy.findViewById(R.id.send).performClick();
		assertFalse(copy.isShowing());
		assertEquals(shown + 1, rows(chat).getCount());
	}

	@Test
	public void closedChatLetsGoOfTheChatManager() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userId", 1002).putExtra("userName", "李娜").putExtra("userType", 0);
		// The screen is destroyed right after setup, so both references must be cleared even when
		// nothing was sent.
		Robolectric.buildActivity(ChatActivity.class, intent).setup().destroy();
		assertNull(ChatActivity.chatactivity);
		assertNull(ReflectionHelpers.getField(ChatManager.getInstance(), "onReceivedChatMsgListener"));
	}

	/** Opens the "more" menu and taps one of its items. */
	static Intent menu(ChatActivity chat, int item) throws Exception {
		chat.findViewById(R.id.btChatMenu).performClick();
		StubServer.await(() -> chat.findViewById(R.id.gvExMenu) != null);
		android.widget.GridView grid = (android.widget.GridView) chat.findViewById(R.id.gvExMenu);
		grid.performItemClick(null, item, item);
		return shadowOf(chat).getNextStartedActivity();
	}

	@Test
	public void moreMenuOffersPhotoPictureVideoAndRecording() throws Exception {
		ChatActivity chat = open(1002, "李娜", 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, menu(chat, 0).getAction());
		assertEquals(Intent.ACTION_PICK, menu(chat, 1).getAction());
		// Item 2 opens a chooser, which the video test uses as its picker.
		assertEquals(Intent.ACTION_CHOOSER, menu(chat, 2).getAction());
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, menu(chat, 3).getAction());
	}

	@Test
	public void pickedPictureIsUploadedSentShownAndOpensViewer() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		// A real 64 by 48 JPEG in the cache directory, so the upload has a readable file.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
		// the gallery's answer, and the media query on it
		Uri uri = Uri.parse("content://gallery/images/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			ChatActivity chat = open(1002, "李娜", 0);
			// a media query that finds no picture sends nothing
			int shown = rows(chat).getCount();
			Uri none = Uri.parse("content://gallery/images/8");
			RoboCursor empty = new RoboCursor();
			empty.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
			// A cursor with the data column but no rows.
			empty.setResults(new Object[0][]);
			shadowOf(chat.getContentResolver()).setCursor(none, empty);
			shadowOf(chat).receiveResult(menu(chat, 1), Activity.RESULT_OK, new Intent().setData(none));
			// An empty media query ends in this toast, and no row is added.
			assertEquals("此机型暂不支持发放图片", ShadowToast.getTextOfLatestToast());
			assertEquals(shown, rows(chat).getCount());
			shadowOf(chat.getContentResolver()).setCursor(uri, cursor);
			Intent pick = menu(chat, 1);
			shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			StubServer.await(() -> last(chat).getStatus() == 1);
			String url = last(chat).getContent();
			// The row's content is replaced by the uploaded file's URL under /files/.
			assertTrue(url.startsWith(Web.SERVER_URL + "/files/"));
			JSONObject got = lina.read(22);
			// Type 1 marks a picture; the peer gets the same URL the row shows.
			assertEquals(1, got.getIntValue("msgtype"));
			assertEquals(url, got.getString("msg"));
			lastRow(chat).findViewById(R.id.ivRightImage).performClick();
			Intent viewer = shadowOf(chat).getNextStartedActivity();
			assertEquals(ViewPagerActivity.class.getName(), viewer.getComponent().getClassName());
			assertEquals(url, viewer.getStringArrayExtra("key_url")[0]);
			// without a network the viewer says so and closes
			shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			assertTrue(Robolectric.buildActivity(ViewPagerActivity.class, viewer).setup().get().isFinishing());
			assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Answers the picker with a content Uri, and the media query on it with these columns. */
	static Uri picked(ChatActivity chat, String[] columns, Object... row) {
		// The Uri is derived from the first value's hash code, so different file paths get
		// different Uris.
		Uri uri = Uri.parse("content://gallery/media/" + row[0].hashCode());
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(columns));
		cursor.setResults(new Object[][] { row });
		shadowOf(chat.getContentResolver()).setCursor(uri, cursor);
		return uri;
	}

	@Test
	public void pickedVideoIsUploadedSentWithDurationAndOpensPlayer() throws Exception {
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		try (FileOutputStream out = new FileOutputStream(video)) {
			// 4096 zero bytes, the size the peer is expected to report as fileSize.
			out.write(new byte[4096]);
		}
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			ChatActivity chat = open(1002, "李娜", 0);
			Intent pick = menu(chat, 2);
			// A duration of 3000 ms, which the message carries as timeLen 3.
			Uri uri = picked(chat, new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, video.getPath(), 3000L);
			shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
			StubServer.await(() -> last(chat).getStatus() == 1);
			JSONObject got = lina.read(22);
			assertEquals(3, got.getIntValue("msgtype"));
			assertEquals(3, got.getIntValue("timeLen"));
			assertEquals(4096, got.getIntValue("fileSize"));
			assertEquals(last(chat).getContent(), got.getString("msg"));
			View thumb = lastRow(chat).findViewById(R.id.livVideoRight);
			// The thumbnail's duration field is filled later, so the test waits for 3 before
			// tapping it.
			StubServer.await(() -> (int) ReflectionHelpers.getField(thumb, "duration") == 3);
			thumb.performClick();
			Intent player = shadowOf(chat).getNextStartedActivity();
			assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
			assertEquals(got.getString("msg"), player.getStringExtra("view_url"));
		}
	}

	/**
	 * Events keep y fixed at 10; only the time and x change.
	 */
	private static MotionEvent touch(int action, long time, float x) {
		return MotionEvent.obtain(0, time, action, x, 10, 0);
	}

	/** Holds the voice button for the given time, moving to x before release. */
	private static void holdVoice(ChatActivity chat, long millis, float x) throws Exception {
		// Press, then idle 400 ms so the recorder has created its file. Write bytes to the newest
		// file in the audio folder, move at half the hold time, and release at the full time. An x
		// of -500 is far off the button.
		View button = chat.findViewById(R.id.btVoice);
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 10));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// the microphone writes nothing under Robolectric: the device puts a recording at the recorder's path
		File[] made = new File(ChatActivity.HEALTHY_AUDIO_PATH).listFiles();
		try (FileOutputStream out = new FileOutputStream(made[made.length - 1])) {
			// The bytes written begin with the #!AMR header line.
			out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 0, 0 });
		}
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, millis / 2, x));
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, millis, x));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void voiceIsRecordedSentAndSlidingAwayCancels() throws Exception {
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			ChatActivity chat = open(1002, "李娜", 0);
			chat.findViewById(R.id.btChatMode).performClick();
			assertEquals(View.VISIBLE, chat.findViewById(R.id.btVoice).getVisibility());
			int before = rows(chat).getCount();
			// Sliding to x -500 before release cancels, so no row is added.
			holdVoice(chat, 2000, -500);
			assertEquals(before, rows(chat).getCount());
			// the cancelled recording is stopped at its release, and its file deleted
			assertNull(ReflectionHelpers.getField(VoiceChatHelp.getInstance(), "recorder"));
			assertFalse(new File((String) ReflectionHelpers.getField(chat, "voiceFilePath")).exists());
			// Releasing at x 10 keeps the recording; 2000 ms is sent as timeLen 2 with message
			// type 2.
			holdVoice(chat, 2000, 10);
			StubServer.await(() -> last(chat).getStatus() == 1);
			assertEquals(2, last(chat).getMsgtype());
			JSONObject got = lina.read(22);
			assertEquals(2, got.getIntValue("msgtype"));
			assertEquals(2, got.getIntValue("timeLen"));
		}
	}

	@Test
	public void receivedPictureAndVoiceShowAndPlay() throws Exception {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every MediaPlayer created, so the test can inspect the one a tap makes.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ChatActivity chat = open(1002, "李娜", 0);
		String picture = Web.SERVER_URL + "/files/seed_photo.png";
		String voice = Web.SERVER_URL + "/files/seed_voice.amr";
		try (ChatPeer lina = new ChatPeer(1002, "13800000002")) {
			// Type 1 sends a picture URL and type 2 a voice URL; the voice is sent last.
			lina.sendMessage(1001, 0, 1, picture);
			lina.sendMessage(1001, 0, 2, voice);
		}
		StubServer.await(() -> voice.equals(last(chat).getContent()));
		// count - 3 is the row before the last message, which is the picture.
		View pictureRow = rows(chat).getView(rows(chat).getCount() - 3, null, (ListView) chat.findViewById(R.id.lvChatContent));
		pictureRow.findViewById(R.id.ivLeftImage).performClick();
		Intent viewerIntent = shadowOf(chat).getNextStartedActivity();
		assertEquals(picture, viewerIntent.getStringArrayExtra("key_url")[0]);
		// the viewer shows its page and, once loaded, the picture (64 px; the placeholder has 32) on black
		ActivityController<ViewPagerActivity> viewing = Robolectric.buildActivity(ViewPagerActivity.class, viewerIntent).setup();
		assertEquals("1/1", viewing.get().getTitle().toString());
		ImageView photo = (ImageView) viewing.get().findViewById(R.id.photoview);
		// Waits for a width of 64, which tells the loaded picture apart from the 32-pixel
		// placeholder.
		StubServer.await(() -> photo.getDrawable().getIntrinsicWidth() == 64);
		assertEquals(Color.BLACK, ((ColorDrawable) photo.getBackground()).getColor());
		// and still shows it after the user leaves and comes back
		viewing.pause().stop().restart().start().resume();
		assertFalse(((BitmapDrawable) photo.getDrawable()).getBitmap().isRecycled());
		// the voice is downloaded, and a tap plays it (streamed until the copy is local)
		File local = new File(PathUtil.FRIENDS_AUDIO_PATH_IN_SDCARD + "HEALTHY_AUDIO_seed_voice.amr");
		// Both the local copy and the remote URL are given a 2000 ms length, so playback can start
		// from either source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(2000, 0));
		View voiceRow = lastRow(chat);
		StubServer.await(() -> local.exists());
		voiceRow.findViewById(R.id.leftBubble).performClick();
		// the tap returns at once; the player starts when it is prepared
		assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(players.get(players.size() - 1)).getState());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
		// the voice row, reused for the picture, no longer plays on a tap
		View reused = rows(chat).getView(rows(chat).getCount() - 3, voiceRow, (ListView) chat.findViewById(R.id.lvChatContent));
		assertFalse(reused.findViewById(R.id.leftBubble).hasOnClickListeners());
	}
}

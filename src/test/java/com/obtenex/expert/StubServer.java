package com.obtenex.expert;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.obtenex.expert.db.DBMChatMessage;
import com.obtenex.expert.db.DatabaseManager;
import com.obtenex.expert.db.IDatabaseManager.IDType;
import com.obtenex.expert.fileloader.UUFileLoader;
import com.obtenex.expert.web.util.Web;
import com.rensabex.ndk.JNICallbackService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Starts stubs/server.py with its seed data on free ports for each test, points the app's
 * settings at it, and stops it at JVM exit.
 */
public final class StubServer {

	/**
	 * The current server process, null until the first start. Each start replaces it, and one
	 * process serves the whole JVM at a time.
	 */
	private static Process process;
	public static int port;
	public static int chatPort;

	public static synchronized void start() throws Exception {
		if (process == null) {
			// Registered only on the first start. The hook reads the field at exit, so it stops
			// whichever process is current by then.
			Runtime.getRuntime().addShutdownHook(new Thread(() -> process.destroy()));
		} else {
			// Waits for the old process to end so two servers never run side by side.
			process.destroy();
			process.waitFor();
		}
		port = freePort();
		chatPort = freePort();
		// Every run appends to the same log that logged() and requests() count. Counts therefore
		// grow across tests, and callers compare against a count taken beforehand.
		process = new ProcessBuilder("python3", "stubs/server.py", "--port", "" + port, "--chat-port", "" + chatPort)
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/stub-server.log")))
				.start();
		// Polls the HTTP port only, up to about 100 tries 100 ms apart (roughly 10 s). The chat
		// port is not checked.
		for (int i = 0; !answers(port); i++) {
			if (i > 100) {
				throw new IllegalStateException("stub server did not start, see target/stub-server.log");
			}
			Thread.sleep(100);
		}
		// These are static, so the web client, file loader and native chat client keep pointing at
		// this server until the next start.
		Web.SERVER_URL = "http://localhost:" + port;
		UUFileLoader.setDomain(Web.SERVER_URL);
		JNICallbackService.CTRL_ACCESSSERVER_IP = "localhost";
		JNICallbackService.CTRL_ACCESSSERVER_PORT = chatPort;
	}

	/** Sends one command as another client of the server would; returns the answer. */
	public static JSONObject post(String path, int cmd, String param) throws Exception {
		// param is inserted as raw JSON, unquoted, so callers pass an object literal.
		HttpURLConnection conn = (HttpURLConnection) new URL(Web.SERVER_URL + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("{\"cmd\":" + cmd + ",\"param\":" + param + "}").getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole body in one token.
			return JSON.parseObject(in.useDelimiter("\\A").next());
		}
	}

	/** Another user connected to the chat server (password 123456). */
	public static class ChatPeer implements AutoCloseable {
		private final Socket socket;
		private final BufferedReader in;

		/**
		 * Logs in over HTTP for a chcode, then uses it for the socket login. Returns once the type
		 * 3 answer arrives.
		 */
		public ChatPeer(int userId, String account) throws Exception {
			String chcode = post("/register", 10003, "{\"account\":\"" + account
					+ "\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"userType\":3}")
					.getJSONObject("body").getString("chcode");
			socket = new Socket("localhost", chatPort);
			// With a 10 s timeout, a missing answer makes read() throw instead of blocking
			// forever.
			socket.setSoTimeout(10000);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			send("{\"op\":\"login\",\"userId\":" + userId + ",\"userType\":3,\"nickName\":\"\",\"chcode\":\"" + chcode + "\"}");
			read(3);
		}

		public void send(String json) throws Exception {
			// One command per line, hence the trailing newline.
			socket.getOutputStream().write((json + "\n").getBytes("UTF-8"));
		}

		/** Sends a message as the app's native SDK does. */
		public void sendMessage(int toId, int chatType, int msgType, String msg) throws Exception {
			// msg is written as a quoted, escaped JSON string. msgLength counts UTF-16 chars, e.g.
			// 2 for a two-character message.
			send("{\"op\":\"send\",\"toId\":" + toId + ",\"toType\":3,\"chatType\":" + chatType + ",\"msgType\":" + msgType
					+ ",\"msg\":" + JSON.toJSONString(msg) + ",\"msgLength\":" + msg.length()
					+ ",\"fileSize\":0,\"timeLen\":0,\"sequence\":1}");
			// Blocks until the server's type 23 line for this send.
			read(23);
		}

		/** The JSON of the next order of this type. */
		public JSONObject read(int type) throws Exception {
			// Lines of other types are read and dropped. A closed stream yields a null line and a
			// NullPointerException.
			while (true) {
				String line = in.readLine();
				// The space after the type keeps type 3 from matching a "30 {...}" line.
				if (line.startsWith(type + " ")) {
					return JSON.parseObject(line.substring(line.indexOf(' ') + 1));
				}
			}
		}

		@Override
		public void close() throws Exception {
			socket.close();
		}
	}

	/** How many lines of the server's log start with this text. */
	public static int logged(String start) throws Exception {
		int n = 0;
		// The file spans every run since the log was created, so only differences between two
		// calls mean anything.
		for (String line : java.nio.file.Files.readAllLines(new File("target/stub-server.log").toPath())) {
			if (line.startsWith(start)) {
				n++;
			}
		}
		return n;
	}

	public static int freePort() throws Exception {
		// Port 0 lets the OS choose an unused port. The socket closes on return, leaving the port
		// free for the server to bind.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static boolean answers(int p) {
		// Any exception, refused or otherwise, counts as not listening yet.
		try (Socket s = new Socket("localhost", p)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** How many requests for this path and command the stub server has logged. */
	public static int requests(String pathAndCmd) throws Exception {
		// The trailing space keeps "/chat 12000" from also counting "/chat 120001" lines.
		return logged(pathAndCmd + " ");
	}

	/**
	 * Android's connectivity broadcast, then the wait until the app has acted on its accepted chat
	 * login: MainActivity.onLogin asks for the session list.
	 */
	public static void chatLogin() throws Exception {
		// Counted before the broadcast, so only a session-list request made after it ends the
		// wait.
		int sessionLists = requests("/chat 120001");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> requests("/chat 120001") > sessionLists);
	}

	/** The chat login, then the wait until the seed's offline messages have landed unread. */
	public static void chatLoginAndSync() throws Exception {
		chatLogin();
		DBMChatMessage chats = DatabaseManager.queryInterface(DBMChatMessage.class, IDType.ID_CHATMESSAGE_DBM);
		// The seed holds one offline message from 1002 and two from 1003. The wait ends once both
		// counts are stored unread.
		await(() -> chats.getUnreadMsgCount(1002) == 1 && chats.getUnreadMsgCount(1003) == 2);
	}

	/** Whether the app's loading dialog is gone, that is, what it was loading has come back. */
	public static boolean loaded() {
		// Only a showing ProgressDialog counts as loading; other dialogs are ignored.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return false;
			}
		}
		return true;
	}

	/** A finger drawn over a list from one height to another: down pulls to refresh, up loads more. */
	public static void pull(View list, int fromY, int toY) {
		// Down, move and up at 0, 50 and 100 ms, all at x 10. A toY smaller than fromY drags
		// upward.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Idles the main looper until the condition holds, for at most 15 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The looper is idled before each check, so posted callbacks run even if the condition
		// already holds. await(() -> true) therefore just drains the main looper once.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline is checked after the condition, so a condition met late still passes.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives background threads, such as HTTP replies, time between idles.
			Thread.sleep(20);
		}
	}
}

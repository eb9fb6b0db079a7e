package com.obtenex.expert;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obtenex.expert.fileloader.UUFileLoader;
import com.obtenex.expert.web.util.Web;
import com.rensabex.ndk.JNICallbackService;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Starts stubs/server.py once per JVM on free ports and points the app's settings at it.
 */
public final class StubServer {

	private static Process process;
	public static int port;
	public static int chatPort;

	public static synchronized void start() throws Exception {
		if (process == null) {
			port = freePort();
			chatPort = freePort();
			process = new ProcessBuilder("python3", "stubs/server.py", "--port", "" + port, "--chat-port", "" + chatPort)
					.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
			for (int i = 0; !answers(port); i++) {
				if (i > 100) {
					throw new IllegalStateException("stub server did not start, see target/stub-server.log");
				}
				Thread.sleep(100);
			}
		}
		Web.SERVER_URL = "http://localhost:" + port;
		UUFileLoader.setDomain(Web.SERVER_URL);
		JNICallbackService.CTRL_ACCESSSERVER_IP = "localhost";
		JNICallbackService.CTRL_ACCESSSERVER_PORT = chatPort;
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	private static boolean answers(int p) {
		try (Socket s = new Socket("localhost", p)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** How many requests for this path and command the stub server has logged. */
	public static int requests(String pathAndCmd) throws Exception {
		int n = 0;
		for (String line : java.nio.file.Files.readAllLines(new File("target/stub-server.log").toPath())) {
			if (line.startsWith(pathAndCmd + " ")) {
				n++;
			}
		}
		return n;
	}

	/** Idles the main looper until the condition holds, for at most 15 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}
}

/*
 * Robolectric tests of the file helpers. They cover how FileOperation rewrites a URL into a
 * thumbnail URL or a host URL, and that PathUtil puts its temp file in an existing folder and card
 * thumbnails under THUMB_PATH_IN_SDCARD. The last test downloads a file from StubServer through
 * UUFileLoader into the app's cache folder.
 */
package com.obtenex.expert.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obtenex.expert.StubServer;
import com.obtenex.expert.fileloader.UUFileLoader;
import com.obtenex.expert.web.util.Web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** File names, folders and downloads on the storage card. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

	@Test
	public void thumbnailAndHostAreTakenFromTheRightPartOfTheUrl() {
		// With no extension, as in b, the suffix _s lands at the very end of the URL.
		assertEquals("http://a.com/b_s", FileOperation.getThumbUrl("http://a.com/b"));
		// The host keeps scheme and authority and drops the whole path. A URL that has no path, as
		// on the next line, comes back unchanged.
		assertEquals("https://a.com", FileOperation.getHostUrl("https://a.com/b/c.jpg"));
		assertEquals("http://a.com", FileOperation.getHostUrl("http://a.com"));
	}

	@Test
	public void tempPictureFolderIsMade() {
		File folder = new File(PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD);
		folder.delete();
		// The assertion needs the parent folder of userTempFile's path to be a directory once the
		// call returns.
		assertTrue(new File(PathUtil.userTempFile()).getParentFile().isDirectory());
		assertTrue(PathUtil.cardShowThumbnail(1).startsWith(PathUtil.THUMB_PATH_IN_SDCARD));
	}

	@Test
	public void downloadToANameWithoutExtensionArrivesThere() throws Exception {
		StubServer.start();
		// The parent folder a.d carries a dot and the file name voice carries none. The file must
		// still arrive at exactly this path.
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.d/voice");
		target.getParentFile().mkdirs();
		AtomicReference<String> saved = new AtomicReference<String>();
		UUFileLoader.getInstance().download(Web.SERVER_URL + "/files/seed_voice.amr", target.getPath(),
				new SimpleOnFileDownLoaderListener() {
					@Override
					public void onDownloadSuccess(String fileUri) {
						saved.set(fileUri);
					}
				});
		// Waits until onDownloadSuccess has put the URI into the reference.
		StubServer.await(() -> saved.get() != null);
		assertTrue(target.isFile());
	}
}

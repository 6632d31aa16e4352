/*
 * Robolectric tests of the Play screen, with storage mounted at "/sdcard". Before each test, 2.5
 * seconds of H.264 are read from a WifiCamera on port 40003 into a .h264 file, and a folder, a
 * .jpg and the user folder are added; afterwards every entry not there before is deleted. The
 * tests expect only recordings to be listed and a recording to play through MediaCodec at a paced
 * rate. They also expect a capture from it, a reader that ends on a missing file, an empty list
 * for a missing root and deletion in delete mode.
 */
package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;

import camera.WifiCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Play lists "/sdcard": external storage is pointed there, as on the tablet. */
public class PlayTest extends AppTestBase {

	/**
	 * Entries already in /sdcard before the test are kept by cleanSdcard.
	 */
	List<String> before;
	File recording;

	@Before
	public void recordTheCamera() throws Exception {
		mount(new File("/sdcard"));
		before = List.of(storage.list());
		recording = new File(storage, "20260101120000.h264");
		WifiCamera camera = new WifiCamera(1280, 720, VideoTest.quarters(1280, 720));
		camera.start();
		try (Socket socket = new Socket(WifiCamera.HOST, 40003); FileOutputStream out = new FileOutputStream(recording)) {
			// The test writes this fixed 12-byte message before reading the stream.
			socket.getOutputStream().write(new byte[] { 95, 111, 0, 0, 0, 0, 0, 0, 0, 0, 11, 0 });
			InputStream in = socket.getInputStream();
			byte[] buf = new byte[16384];
			// The socket is read for 2.5 seconds, and each chunk is written to the recording as
			// received.
			for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; ) {
				out.write(buf, 0, in.read(buf));
			}
		} finally {
			// The camera stops even when reading fails.
			camera.stop();
		}
		// The folder and the .jpg are expected to be left out of the list.
		new File(storage, "LOST.DIR").mkdir();
		new File(storage, "20260101120000.jpg").createNewFile();
		new File(storage, "10000").mkdir();
	}

	@After
	public void cleanSdcard() throws Exception {
		closeVideo();
		for (File file : storage.listFiles()) {
			if (!before.contains(file.getName())) {
				new Play().deleteFile(file);
			}
		}
	}

	static Play player(int item) {
		FacedetectActivity login = login();
		toolbar(login, item);
		return next(login, Play.class);
	}

	static List<String> items(Play play) {
		List<String> items = new ArrayList<String>();
		// Play's adapter items are plain file names.
		for (int i = 0; i < play.getListAdapter().getCount(); i++) {
			items.add((String) play.getListAdapter().getItem(i));
		}
		return items;
	}

	@Test
	public void playerPlaysARecordingAndCapturesFromIt() throws Exception {
		Play play = player(2);
		assertTrue(items(play).contains(recording.getName()));
		assertFalse(items(play).contains("LOST.DIR"));
		assertFalse(items(play).contains("20260101120000.jpg"));
		int position = items(play).indexOf(recording.getName());
		play.getListView().performItemClick(null, position, position);
		Intent intent = started(play, Video.class);
		assertEquals(0, intent.getIntExtra("type", -1));
		assertEquals(recording.getPath(), intent.getStringExtra("file"));

		// Video is built straight from the intent Play started.
		video = Robolectric.buildActivity(Video.class, intent).setup().get();
		waitFor(() -> frames.get() >= 1);
		long start = System.currentTimeMillis();
		waitFor(() -> frames.get() >= 21);
		// SleepMS(30000) after each NAL: 20 frames take 600 ms or more
		assertTrue(System.currentTimeMillis() - start >= 500);
		// The capture is expected to add one path to imagePaths and one file to the user folder;
		// its picture is the quarters pattern the camera sent.
		video.findViewById(R.id.face_capturebtn).performClick();
		File user = new File(storage, "10000");
		waitFor(() -> Video.imagePaths.size() == 1 && user.list().length == 1);
		VideoTest.assertQuarters(BitmapFactory.decodeFile(Video.imagePaths.get(0)));
		// the recording's end ends the reader
		waitFor(() -> !video.readFileThread.isAlive());
	}

	@Test
	public void aRecordingGoneBeforeItIsPlayedEndsTheReader() throws Exception {
		Play play = player(2);
		int position = items(play).indexOf(recording.getName());
		// The file is deleted after listing but before the click.
		recording.delete();
		play.getListView().performItemClick(null, position, position);
		video = next(play, Video.class);
		waitFor(() -> video.readFileThread != null && !video.readFileThread.isAlive());
	}

	@Test
	public void aMissingStorageRootListsNothing() throws Exception {
		FacedetectActivity login = login();
		toolbar(login, 2);
		ActivityController<Play> controller = Robolectric.buildActivity(Play.class, started(login, Play.class));
		// rootPath is set before setup runs onCreate, so the listing reads a folder that doesn't
		// exist.
		Field root = Play.class.getDeclaredField("rootPath");
		root.setAccessible(true);
		root.set(controller.get(), new File(storage, "missing").getPath());
		assertEquals(0, controller.setup().get().getListAdapter().getCount());
	}

	@Test
	public void deleteRemovesARecordingAndBackReturnsToLogin() {
		Play play = player(3);
		int position = items(play).indexOf(recording.getName());
		// In delete mode a click deletes the file, shows the toast and drops the row.
		play.getListView().performItemClick(null, position, position);
		assertFalse(recording.exists());
		assertEquals("delete file successful!", ShadowToast.getTextOfLatestToast());
		assertFalse(items(play).contains(recording.getName()));
		back(play);
		started(play, FacedetectActivity.class);
	}
}

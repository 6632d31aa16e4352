package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import camera.WifiCamera;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

/** Mounts external storage (the tablet's part) and walks the screens as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File storage;

	/** Frames that reach MediaCodec. */
	final AtomicInteger frames = new AtomicInteger();
	Video video;

	@Before
	public void mountStorage() throws Exception {
		// Each test mounts a fresh empty folder as external storage.
		mount(tmp.newFolder("sdcard"));
		// Every buffer the fake AVC decoder processes adds one to frames.
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1024, (in, out) -> frames.incrementAndGet()));
		// a new process: Video's capture state starts at rest
		Video.MYCAP = 0;
		Video.MANUALCAP = 0;
	}

	/** Video once left: its threads have ended, and ports 40004 and 40013 are free again. */
	@After
	public void closeVideo() throws Exception {
		if (video != null) {
			// Back only when Video is not already on its way out, as after a test's own back.
			if (!video.isFinishing()) {
				back(video);
			}
			// The lambda checks this copy, so it keeps waiting on the same Video.
			Video v = video;
			waitFor(() -> (v.capturethread == null || !v.capturethread.isAlive())
					&& (v.jpgcapturethread == null || !v.jpgcapturethread.isAlive()) && v.stopvideo == 0);
			// Binding the ports throws while Video still holds them, so a leftover fails here
			// rather than in the next test.
			new ServerSocket(40004).close();
			new ServerSocket(40013).close();
			video = null;
		}
	}

	void mount(File dir) {
		storage = dir;
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Environment.getExternalStorageDirectory now returns dir.
		ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	static FacedetectActivity login() {
		return Robolectric.buildActivity(FacedetectActivity.class).setup().get();
	}

	/** Taps the login toolbar item: 0 Register, 1 Config, 2 Player, 3 Delete, 4 Enter. */
	static void toolbar(Activity login, int position) {
		GridView grid = login.findViewById(R.id.GridView_toolbar);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static Intent started(Activity from, Class<?> cls) {
		// Each call takes the next started intent off the queue. With nothing started it throws on
		// getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the activity that from started last, as the system would. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/** The login screen's Enter, with the camera address set to this machine. */
	Video enter() throws Exception {
		// A Video from an earlier enter is closed first, so its ports are free for the new one.
		closeVideo();
		prefs("MLGwifi0").edit().putString("netip", WifiCamera.HOST).commit();
		FacedetectActivity login = login();
		toolbar(login, 4);
		video = next(login, Video.class);
		// Video's two servers are set up off the main thread. Tests may only use them once both
		// exist.
		waitFor(() -> video.server != null && video.jpgserver != null);
		return video;
	}

	static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds of 50 ms, about 20 s, before the final assert.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		// One last idle, so work posted by the final round still runs before the check.
		idle();
		assertTrue(condition.getAsBoolean());
	}
}

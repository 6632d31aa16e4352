/*
 * Tests the Video screen against WifiCamera over 127.0.0.1. WifiCamera encodes a 1280x720 picture
 * of four coloured quarters into the H.264 stream. The tests check that frames decode, that
 * captures and recordings hold that picture, and that messages sent to ports 40004 and 40013 save,
 * delete and announce pictures. Pictures land in the user folder under storage with 14-digit
 * names. Video.imagePaths and the ListView_catalog adapter must track them. Tests that call live()
 * keep the camera in a field so the @After step can stop it once closeVideo() has run.
 */
package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import camera.WifiCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.common.model.Size;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VideoTest extends AppTestBase {

	/**
	 * Index q is row * 2 + column: 0 top left, 1 top right, 2 bottom left, 3 bottom right.
	 */
	static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.WHITE };
	WifiCamera camera;
	File user;

	@Before
	public void setUpUser() {
		// 10000 is the number the register screen shows by default, so pictures go to this folder
		// unless a test registers another.
		user = new File(storage, "10000");
	}

	@After
	public void stopCamera() throws Exception {
		closeVideo();
		// Tests that only call enter() never create a camera.
		if (camera != null) {
			camera.stop();
		}
	}

	/** Four quarters: red, green / blue, white. */
	static int[] quarters(int w, int h) {
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// For 1280x720, pixel x=700, y=100 gets index 0 + 1, green.
				argb[y * w + x] = COLOURS[(y < h / 2 ? 0 : 2) + (x < w / 2 ? 0 : 1)];
			}
		}
		return argb;
	}

	static void assertQuarters(Bitmap picture) {
		int w = picture.getWidth(), h = picture.getHeight();
		for (int q = 0; q < 4; q++) {
			// Samples the centre of each quarter, e.g. q=3 at 1280x720 reads (960, 540). The
			// per-channel tolerance of 40 absorbs H.264 and JPEG loss, and the failure message is
			// the pixel's hex value.
			int c = picture.getPixel(w / 4 + (q % 2) * w / 2, h / 4 + (q / 2) * h / 2);
			int e = COLOURS[q];
			assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.red(e)) < 40
					&& Math.abs(Color.green(c) - Color.green(e)) < 40 && Math.abs(Color.blue(c) - Color.blue(e)) < 40);
		}
	}

	Video live() throws Exception {
		camera = new WifiCamera(1280, 720, quarters(1280, 720));
		camera.start();
		enter();
		// Waiting for more than 3 decoded frames ensures the stream runs before a test clicks
		// anything.
		waitFor(() -> frames.get() > 3);
		return video;
	}

	static File[] pictures(File dir) {
		File[] files = dir.listFiles((d, name) -> name.endsWith(".jpg"));
		// Names of 14 digits sort by name in numeric order, so index 0 is the oldest.
		Arrays.sort(files);
		return files;
	}

	/** Back: the login screen is started and ports 40004, 40013 and the stream are freed. */
	void close() throws Exception {
		back(video);
		started(video, FacedetectActivity.class);
		closeVideo();
	}

	@Test
	public void liveViewListsPicturesAndDecodesTheStream() throws Exception {
		user.mkdirs();
		// A one-byte file: the list must count it by name alone.
		Files.write(new File(user, "20250101120000.jpg").toPath(), new byte[] { 1 });
		live();
		assertEquals(1, ((ListView) video.findViewById(R.id.ListView_catalog)).getAdapter().getCount());
		close();
	}

	@Test
	public void captureSavesTheStreamPicture() throws Exception {
		live();
		video.findViewById(R.id.face_capturebtn).performClick();
		// Waits for both the file and Video.imagePaths, so the list count below sees the capture.
		waitFor(() -> pictures(user).length == 1 && Video.imagePaths.size() == 1);
		File jpg = pictures(user)[0];
		assertTrue(jpg.getName().matches("\\d{14}\\.jpg"));
		assertQuarters(BitmapFactory.decodeFile(jpg.getPath()));
		// A capture from the screen ends in six zero bytes, unlike the camera's capture command,
		// whose tail carries oil and moisture.
		assertArrayEquals(new byte[6], tail(Files.readAllBytes(jpg.toPath())));
		assertEquals(1, ((ListView) video.findViewById(R.id.ListView_catalog)).getAdapter().getCount());
		close();
	}

	@Test
	public void recordWritesTheStreamToAnH264File() throws Exception {
		live();
		video.findViewById(R.id.face_recordtbtn).performClick();
		assertEquals(View.VISIBLE, video.findViewById(R.id.alarmrec).getVisibility());
		// Recordings go to storage itself, not the user folder; the wait also needs the file to be
		// non-empty.
		waitFor(() -> storage.listFiles((d, name) -> name.matches("\\d{14}\\.h264")).length == 1
				&& storage.listFiles((d, name) -> name.endsWith(".h264"))[0].length() > 0);
		File h264 = storage.listFiles((d, name) -> name.endsWith(".h264"))[0];
		video.findViewById(R.id.face_recordtbtn).performClick();
		assertEquals(View.INVISIBLE, video.findViewById(R.id.alarmrec).getVisibility());
		// After the second click, the file must not grow over 500 ms, so writing has stopped; it
		// starts with the 4-byte Annex B start code.
		Thread.sleep(300);
		long size = h264.length();
		Thread.sleep(500);
		assertEquals(size, h264.length());
		byte[] bytes = Files.readAllBytes(h264.toPath());
		assertArrayEquals(new byte[] { 0, 0, 0, 1 }, Arrays.copyOf(bytes, 4));
		close();
	}

	@Test
	public void withoutCameraVideoStaysOpen() throws Exception {
		enter();
		// Nothing listens on port 40003, and the screen must still be open after 1.5 s.
		Thread.sleep(1500);
		idle();
		assertFalse(video.isFinishing());
		close();
	}

	@Test
	public void returnInDentalModeGoesBackToLogin() throws Exception {
		live();
		Button analysis = video.findViewById(R.id.face_analysisbtn);
		assertEquals("Return", analysis.getText().toString());
		analysis.performClick();
		started(video, FacedetectActivity.class);
		closeVideo();
	}

	static byte[] jpeg(int colour, int size) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// copyOf pads with zeros up to size. 20000 bytes go out in packets of 8192, 8192 and 3616.
		// A picture padded to 8192 is sent as one full packet and then an empty one.
		return Arrays.copyOf(out.toByteArray(), Math.max(size, out.size()));
	}

	static byte[] tail(byte[] bytes) {
		// Needs at least six bytes.
		return Arrays.copyOfRange(bytes, bytes.length - 6, bytes.length);
	}

	@Test
	public void captureCommandKeepsThePictureUntilTheLiveCommand() throws Exception {
		live();
		// Command 1 with oil 30 and moisture 40 saves a picture with those bytes in its tail. The
		// toast reports them, and frames stay frozen for 1.2 s until command 0 resumes them and
		// hides mypicture.
		WifiCamera.command(30, 40, 1);
		waitFor(() -> Video.imagePaths.size() == 1);
		assertEquals("Detect-->oil:30  moisture:40", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new byte[] { 0x11, 0x12, 0x13, 0x14, 30, 40 }, tail(Files.readAllBytes(pictures(user)[0].toPath())));
		int shown = frames.get();
		Thread.sleep(1200);
		assertEquals(shown, frames.get());
		WifiCamera.command(0, 0, 0);
		waitFor(() -> frames.get() > shown);
		assertEquals(View.INVISIBLE, video.findViewById(R.id.mypicture).getVisibility());
		close();
	}

	@Test
	public void downloadAndDeleteCommands() throws Exception {
		enter();
		ListView list = video.findViewById(R.id.ListView_catalog);
		byte[] first = jpeg(Color.RED, 20000);
		WifiCamera.push("/20260102030405.jpg", first);
		waitFor(() -> Video.imagePaths.size() == 1);
		// The leading slash is dropped, and the file is stored byte for byte.
		assertArrayEquals(first, Files.readAllBytes(new File(user, "20260102030405.jpg").toPath()));
		assertEquals(View.VISIBLE, video.findViewById(R.id.mypicture).getVisibility());
		assertEquals(1, list.getAdapter().getCount());

		WifiCamera.push("/../../x0000000.jpg", first);
		// push returns only after the app closes its side, so no wait is needed before checking
		// that the name's parent steps wrote nothing two levels above storage.
		assertFalse(new File(storage.getParentFile().getParentFile(), "x0000000.jpg").exists());

		WifiCamera.push("/20260102030406.jpg", jpeg(Color.BLUE, 8192));
		waitFor(() -> Video.imagePaths.size() == 2);
		// Command 5 only shows the toast. Command 4 removes the newer picture. Command 6 empties
		// the folder and the list.
		WifiCamera.command(0, 0, 5);
		waitFor(() -> "There is no JPG picture in the TF Card!".equals(ShadowToast.getTextOfLatestToast()));
		WifiCamera.command(0, 0, 4);
		waitFor(() -> Video.imagePaths.size() == 1);
		assertEquals(List.of("20260102030405.jpg"), List.of(user.list()));
		assertEquals(1, list.getAdapter().getCount());
		WifiCamera.command(0, 0, 6);
		waitFor(() -> user.list().length == 0 && list.getAdapter().getCount() == 0);
		close();
	}

	@Test
	public void thumbnailsShowPicturesAndDelDeletesTheCheckedOnes() throws Exception {
		user.mkdirs();
		for (int i = 0; i < 3; i++) {
			Files.write(new File(user, "2025010112000" + i + ".jpg").toPath(), jpeg(COLOURS[i], 0));
		}
		enter();
		ListView list = video.findViewById(R.id.ListView_catalog);
		View surface = video.findViewById(R.id.surfaceView1);
		View picture = video.findViewById(R.id.mypicture);
		// Three children means the list has laid out one row per file.
		assertEquals(3, list.getChildCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(View.VISIBLE, picture.getVisibility());
		// Showing a picture shrinks the surface to width 1, and clicking the picture restores 880.
		assertEquals(1, surface.getLayoutParams().width);
		picture.performClick();
		assertEquals(View.INVISIBLE, picture.getVisibility());
		assertEquals(880, surface.getLayoutParams().width);

		// Each ACTION_UP toggles the list's visibility.
		video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.INVISIBLE, list.getVisibility());
		video.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, list.getVisibility());

		// Assumes imagePaths order matches the list rows; rows 0 and 2 are checked, so only row
		// 1's file must survive the confirmed delete.
		String kept = Video.imagePaths.get(1);
		((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).setChecked(true);
		((CheckBox) list.getChildAt(2).findViewById(R.id.cb)).setChecked(true);
		video.findViewById(R.id.face_delbtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(List.of(new File(kept).getName()), List.of(user.list()));
		assertEquals(1, list.getAdapter().getCount());
		close();
	}

	@Test
	public void spsSizeAppliesTheFrameCropping() {
		// 1080 rows are not a whole number of 16-row macroblocks, so the SPS codes 1088 rows and
		// crops 8, which the parser must subtract.
		ByteBuffer sps = H264Utils.writeSPS(H264Encoder.createH264Encoder().initSPS(new Size(1920, 1080)), 64);
		// Layout is start code 00 00 00 01, NAL header 0x67 (SPS), the SPS payload, then the next
		// start code.
		byte[] data = new byte[5 + sps.remaining() + 4];
		data[3] = 1;
		data[4] = 0x67;
		sps.get(data, 5, sps.remaining());
		data[data.length - 1] = 1;
		assertArrayEquals(new int[] { 1920, 1080 }, H264SpsParser.getSizeFromSps(data));
	}
}

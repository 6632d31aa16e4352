/*
 * Robolectric tests of the Compare screen. Five solid-colour JPEGs are written to the user folder,
 * the first n rows are checked in Video, and Compare is pressed. The tests expect the panes to
 * follow Video.imagePaths, with the splash picture in the unused panes. One or two pictures give
 * two panes and three or four give four, while zero or five are refused with a toast. In scalp
 * mode the second pane opens a dialog of reference pictures.
 */
package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CompareTest extends AppTestBase {

	/**
	 * Picture i gets COLOURS[i] and a file name ending in digit i.
	 */
	static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA };

	/** Video with five pictures, the first n of them checked, then Compare. */
	Compare compare(int n) throws Exception {
		File user = new File(storage, "10000");
		user.mkdirs();
		for (int i = 0; i < COLOURS.length; i++) {
			Files.write(new File(user, "2025010112000" + i + ".jpg").toPath(), VideoTest.jpeg(COLOURS[i], 0));
		}
		enter();
		ListView list = video.findViewById(R.id.ListView_catalog);
		for (int i = 0; i < n; i++) {
			((CheckBox) list.getChildAt(i).findViewById(R.id.cb)).setChecked(true);
		}
		video.findViewById(R.id.face_Comparebtn).performClick();
		return next(video, Compare.class);
	}

	/**
	 * The centre pixel is sampled, and the pane must hold a BitmapDrawable.
	 */
	static int colour(ImageView pane) {
		Bitmap bitmap = ((BitmapDrawable) pane.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Each channel may differ by less than 40, which allows for JPEG loss; the failure message is
	 * the actual colour in hex.
	 */
	static void assertColour(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	static int colourOf(String path) {
		// length - 5 skips ".jpg", so "20250101120003.jpg" gives '3', which is COLOURS[3], yellow.
		return COLOURS[path.charAt(path.length() - 5) - '0'];
	}

	@Test
	public void showsOneToFourPicturesBesideTheDefault() throws Exception {
		// The splash's pixel at (0, 0) is the colour expected in a default pane.
		int splash = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.splash).getPixel(0, 0);
		for (int n = 1; n <= 4; n++) {
			Compare compare = compare(n);
			ImageView[] panes = { compare.item1, compare.item2, compare.item3, compare.item4 };
			// n = 1 or 2 gives 2 panes, and n = 3 or 4 gives 4.
			int shown = n <= 2 ? 2 : 4;
			assertEquals(shown, ((android.view.ViewGroup) compare.item1.getParent()).getChildCount());
			for (int i = 0; i < shown; i++) {
				assertColour(i < n ? colourOf(Video.imagePaths.get(i)) : splash, colour(panes[i]));
			}
			// In the default work mode a tap on the first pane opens no alert dialog.
			compare.item1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		assertTrue(new File(storage, "default.jpg").isFile());

		// Zero and five checked pictures are both expected to give the same toast, and Video stays
		// open.
		for (int n : new int[] { 0, 5 }) {
			enter();
			ListView list = video.findViewById(R.id.ListView_catalog);
			for (int i = 0; i < n; i++) {
				((CheckBox) list.getChildAt(i).findViewById(R.id.cb)).setChecked(true);
			}
			video.findViewById(R.id.face_Comparebtn).performClick();
			assertEquals("please select 1-4 pictures!", ShadowToast.getTextOfLatestToast());
			assertFalse(video.isFinishing());
		}
	}

	@Test
	public void scalpModeShowsReferencePicturesAndBackReturnsToVideo() throws Exception {
		// Workmode 1 is the value the scalp button stores.
		prefs("MLGwifi0").edit().putInt("workmode", 1).commit();
		Compare compare = compare(1);
		compare.item2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reference picture", shadowOf(dialog).getTitle().toString());
		assertEquals(16, dialog.getListView().getAdapter().getCount());
		// Item 3 is expected to be sample4; it is written to reference.bmp and shown in the second
		// pane.
		shadowOf(dialog).clickOnItem(3);
		Bitmap sample = BitmapFactory.decodeResource(compare.getResources(), R.drawable.sample4);
		Bitmap bmp = BitmapFactory.decodeFile(new File(storage, "reference.bmp").getPath());
		assertEquals(sample.getWidth(), bmp.getWidth());
		assertColour(sample.getPixel(0, 0), bmp.getPixel(0, 0));
		assertColour(sample.getPixel(0, 0), colour(compare.item2));

		back(compare);
		// Back is expected to return to live Video with the address enter() stored and the default
		// channel.
		Intent live = started(compare, Video.class);
		assertEquals(1, live.getIntExtra("type", -1));
		assertEquals("127.0.0.1", live.getStringExtra("IP"));
		assertEquals("10000", live.getStringExtra("CHANNEL"));
	}
}

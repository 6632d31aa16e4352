/*
 * Robolectric tests of the Analysis screen. Each test writes one 1280x720 JPEG of five vertical
 * grey bands, followed by six trailer bytes, into the user folder "10000". It then enters Video,
 * selects the picture and opens Analysis. Because every band is a fifth of the picture, each
 * expected percentage is a whole number of bands. Other tests check the marked row pictures under
 * tmpbmp, the trailer values, the French labels and a narrow screen.
 */
package com.melmelio.cfmlgsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AnalysisTest extends AppTestBase {

	/** Five bands of 256 columns, one grey level each: 20% of the picture per band. */
	static final int[] GREYS = { 60, 115, 146, 178, 210 };

	/**
	 * Each test stores workmode 2 before it enters Video.
	 */
	@Before
	public void skinMode() {
		prefs("MLGwifi0").edit().putInt("workmode", 2).commit();
	}

	/** Video shows the picture (checked when addp is wanted), then its Analysis button. */
	Analysis analysis(boolean checked, byte[] trailer) throws Exception {
		// Column x gets GREYS[x / 256]: columns 0-255 are level 60 and 1024-1279 are level 210.
		// Five bands of 256 fill the 1280 columns exactly.
		Bitmap picture = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 1280; x++) {
			for (int y = 0; y < 720; y++) {
				picture.setPixel(x, y, Color.rgb(GREYS[x / 256], GREYS[x / 256], GREYS[x / 256]));
			}
		}
		File user = new File(storage, "10000");
		user.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(user, "20250101120000.jpg"))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// The trailer goes after the JPEG data; six zero bytes are the plain case, and the
			// trailer test expects its last two bytes to show up as Sebum 12% and Moisture 34%.
			out.write(trailer);
		}
		enter();
		ListView list = video.findViewById(R.id.ListView_catalog);
		((CheckBox) list.getChildAt(0).findViewById(R.id.cb)).setChecked(checked);
		list.performItemClick(list.getChildAt(0), 0, 0);
		video.findViewById(R.id.face_analysisbtn).performClick();
		Analysis analysis = next(video, Analysis.class);
		// The test expects Video to pass addp 1 for a checked picture and 0 otherwise.
		assertEquals(checked ? 1 : 0, analysis.getIntent().getIntExtra("addp", -1));
		return analysis;
	}

	/**
	 * Idling the main looper lets the result text posted by the click be set before it is read.
	 */
	static String scan(Analysis analysis, int button, int result) {
		analysis.findViewById(button).performClick();
		idle();
		return ((TextView) analysis.findViewById(result)).getText().toString();
	}

	@Test
	public void scansCountThePictureRowByRow() throws Exception {
		Analysis analysis = analysis(false, new byte[6]);
		// Sebum and Moisture at 20% are one band each; Pigment and elasticity at 60% are three
		// bands.
		assertEquals("Sebum:  20%    (7-9)%", scan(analysis, R.id.analysis_btn, R.id.analysis_oil));
		assertEquals("Moisture:  20%    (10-15)%", scan(analysis, R.id.water_btn, R.id.analysis_water));
		assertEquals("Pigment: 60%    (20-30)%", scan(analysis, R.id.pigment_btn, R.id.analysis_color));
		assertEquals("elasticity:  60%    (50-70)%", scan(analysis, R.id.elasticity_btn, R.id.analysis_tanxin));
		for (String step : new String[] { "tmpoil", "tmpwater", "tmppigment", "tmptanxin" }) {
			// The test expects a marked picture per step for each lasty of 80, 160 … 720, nine per
			// step.
			for (int y = 80; y <= 720; y += 80) {
				assertTrue(step + y, new File(storage, "tmpbmp/" + step + y + ".bmp").isFile());
			}
		}
		Bitmap first = BitmapFactory.decodeFile(new File(storage, "tmpbmp/tmpoil80.bmp").getPath());
		// Column 1100 is in the 210 band and row 40 is above lasty 80, so that pixel is painted
		// red; row 400 keeps its grey within 2, and the 60 band is not counted for sebum.
		assertEquals(Color.RED, first.getPixel(1100, 40));
		assertEquals(210, Color.red(first.getPixel(1100, 400)), 2);
		assertEquals(60, Color.red(first.getPixel(100, 40)), 2);
	}

	@Test
	public void aCheckedPictureTakesTheSecondThresholds() throws Exception {
		Analysis analysis = analysis(true, new byte[6]);
		// With addp set, sebum and pigment each cover two bands.
		assertEquals("Sebum:  40%    (7-9)%", scan(analysis, R.id.analysis_btn, R.id.analysis_oil));
		assertEquals("Pigment: 40%    (20-30)%", scan(analysis, R.id.pigment_btn, R.id.analysis_color));
	}

	@Test
	public void theCameraTrailerGivesSebumAndMoistureAndBackReturnsToLogin() throws Exception {
		Analysis analysis = analysis(false, new byte[] { 0x11, 0x12, 0x13, 0x14, 12, 34 });
		assertEquals("Sebum:  12%    (7-9)%", scan(analysis, R.id.analysis_btn, R.id.analysis_oil));
		assertEquals("Moisture:  34%    (10-15)%", scan(analysis, R.id.water_btn, R.id.analysis_water));
		back(analysis);
		// The test expects Back to start FacedetectActivity.
		started(analysis, FacedetectActivity.class);
	}

	@Test
	public void frenchShowsEveryResult() throws Exception {
		// Language 4 gives the French labels.
		prefs("MLGwifi0").edit().putInt("languagetype", 4).commit();
		Analysis analysis = analysis(false, new byte[6]);
		assertEquals("Huile:  20%    (7-9)%", scan(analysis, R.id.analysis_btn, R.id.analysis_oil));
		assertEquals("De l'eau:  20%    (10-15)%", scan(analysis, R.id.water_btn, R.id.analysis_water));
		assertEquals("élasticité:  60%    (50-70)%", scan(analysis, R.id.elasticity_btn, R.id.analysis_tanxin));
	}

	@Test
	public void aScreenUnder800PixelsWideShowsVideoAndAnalysis() throws Exception {
		// The qualifiers give a 640dp-wide landscape screen; the expected result is unchanged.
		RuntimeEnvironment.setQualifiers("w640dp-h400dp-land-mdpi");
		Analysis analysis = analysis(false, new byte[6]);
		assertEquals("Sebum:  20%    (7-9)%", scan(analysis, R.id.analysis_btn, R.id.analysis_oil));
	}

	@Test
	public void analysisWithoutAPictureAsksForOne() throws Exception {
		enter();
		video.findViewById(R.id.face_analysisbtn).performClick();
		// Only enter() runs here, so no picture file exists and none is selected.
		assertEquals("please select one picture!", ShadowToast.getTextOfLatestToast());
	}
}

package com.melmelio.cfmlgsd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

/**
 * Grey-level scans for Analysis over the picture <storage>/<tmpNo>/<name>, scaled to the given
 * width and its matching height. Grey = 0.299 R + 0.587 G + 0.114 B. The *2 scans also write
 * <storage>/tmpbmp/tmp<kind><lasty>.bmp: the picture with the counted pixels of the rows above
 * lasty painted in MARK.
 */
public class faceCV {

	private static final int MARK = Color.RED;
	/**
	 * The scaled picture is kept between scans and reused while the same path is asked for at the
	 * same width.
	 */
	private static String loadedPath;
	private static Bitmap picture;

	/** Readies faceCV for a new picture: the one kept from an earlier screen is forgotten. */
	public static void Load() {
		loadedPath = null;
		picture = null;
	}

	public static int detectoil(int w, int h, int oilp, String tmpNo, String name) {
		return scan(w, h, oilp, 255, oilp, 255, tmpNo, name, null);
	}

	public static int detectwater(int w, int h, int min, int max, String tmpNo, String name) {
		return scan(w, h, min, max, min, max, tmpNo, name, null);
	}

	public static int detectpigment(int w, int h, int pigmentp, String tmpNo, String name) {
		return scan(w, h, 0, pigmentp - 1, 0, pigmentp - 1, tmpNo, name, null);
	}

	public static int detecttanxin(int w, int h, int min, int max, int max2, String tmpNo, String name) {
		return scan(w, h, min, max, max2, 255, tmpNo, name, null);
	}

	public static int detectoil2(int w, int lasty, int oilp, String tmpNo, String name) {
		return scan(w, lasty, oilp, 255, oilp, 255, tmpNo, name, "tmpoil");
	}

	public static int detectwater2(int w, int lasty, int min, int max, String tmpNo, String name) {
		return scan(w, lasty, min, max, min, max, tmpNo, name, "tmpwater");
	}

	public static int detectpigment2(int w, int lasty, int pigmentp, String tmpNo, String name) {
		return scan(w, lasty, 0, pigmentp - 1, 0, pigmentp - 1, tmpNo, name, "tmppigment");
	}

	public static int detecttanxin2(int w, int lasty, int min, int max, int max2, String tmpNo, String name) {
		return scan(w, lasty, min, max, max2, 255, tmpNo, name, "tmptanxin");
	}

	/**
	 * Counts the pixels of the rows above rows whose grey level lies in [lo1, hi1] or [lo2, hi2];
	 * with a step name the marked picture goes to tmpbmp/<step><rows>.bmp.
	 */
	private static int scan(int w, int rows, int lo1, int hi1, int lo2, int hi2, String tmpNo, String name, String step) {
		String root = Environment.getExternalStorageDirectory().getPath();
		Bitmap bmp = load(root + "/" + tmpNo + "/" + name, w);
		if (bmp == null) {
			return 0;
		}
		int h = bmp.getHeight();
		int[] pixels = new int[w * h];
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		int count = 0;
		// Only the first min(rows, h) rows are counted. With w = 1280 and rows = 80 that is 102400
		// pixels, and rows past the picture's height add nothing.
		for (int i = 0; i < w * Math.min(rows, h); i++) {
			int c = pixels[i];
			// The cast truncates, so a weighted sum of 145.9 counts as grey 145.
			int grey = (int) (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
			// Scans with a single range pass it twice. Tanxin counts either [min, max] or [max2,
			// 255], and pigment stops at pigmentp - 1.
			if ((grey >= lo1 && grey <= hi1) || (grey >= lo2 && grey <= hi2)) {
				count++;
				// Marks go into the copy in pixels, so the kept picture stays unmarked for the
				// next scan.
				pixels[i] = MARK;
			}
		}
		if (step != null) {
			Compare.saveBmp(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), root + "/tmpbmp/" + step + rows + ".bmp");
		}
		return count;
	}

	private static Bitmap load(String path, int w) {
		// Decodes and scales again when the path changes, nothing is kept yet, or the width
		// differs.
		if (!path.equals(loadedPath) || picture == null || picture.getWidth() != w) {
			Bitmap src = BitmapFactory.decodeFile(path);
			// A missing or undecodable file leaves the kept picture as it was, and scan returns 0.
			if (src == null) {
				return null;
			}
			// The height keeps the aspect ratio by integer division: a 1280x720 file scaled to w =
			// 640 is 360 rows.
			picture = Bitmap.createScaledBitmap(src, w, w * src.getHeight() / src.getWidth(), true);
			loadedPath = path;
		}
		return picture;
	}
}

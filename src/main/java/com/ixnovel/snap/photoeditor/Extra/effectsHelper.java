package com.ixnovel.snap.photoeditor.Extra;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blur used for the blurred background behind the photo.
 */
public class effectsHelper {

	/** Creates the helper; the blur does not need the context. */
	public effectsHelper(Context context) {
	}

	/**
	 * Returns a new bitmap of src box-blurred with the given radius: a horizontal then a
	 * vertical sliding-window pass, edges clamped, each pixel's alpha kept. Null gives null.
	 */
	public Bitmap blur(Bitmap src, int radius) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h], t = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		// Rows are the lines here: w pixels each, w apart, pixels adjacent. The result lands in t.
		pass(p, t, w, h, w, 1, radius);
		// Columns are the lines here: h pixels each, starting 1 apart, pixels w apart. The result
		// lands back in p.
		pass(t, p, h, w, 1, w, radius);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Box-blurs lines of len pixels from in to out: line l starts at l * lineStride and its
	 * pixels lie step apart. The window sum is updated by one pixel in and one out per step.
	 */
	private static void pass(int[] in, int[] out, int len, int lines, int lineStride, int step, int r) {
		// n pixels per window: radius 40 gives 81, and 81 * 255 fits an int. Radius 0 copies.
		int n = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int base = l * lineStride, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i <= r; i++) {
				int c = in[base + edge(i, len) * step];
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				int k = base + i * step;
				// Alpha comes from the input pixel, not the average, and the division truncates.
				out[k] = (in[k] & 0xff000000) | ((sr / n) << 16) | ((sg / n) << 8) | (sb / n);
				// The window slides: i + r + 1 comes in and i - r goes out. Clamped indexes count
				// edge pixels more than once.
				int add = in[base + edge(i + r + 1, len) * step];
				int drop = in[base + edge(i - r, len) * step];
				sr += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				sg += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				sb += (add & 0xff) - (drop & 0xff);
			}
		}
	}

	/** Clamps index i to 0..len-1. */
	private static int edge(int i, int len) {
		return i < 0 ? 0 : i >= len ? len - 1 : i;
	}
}

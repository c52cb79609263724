package com.ixnovel.snap.photoeditor.Extra;

import android.graphics.BitmapFactory;

/**
 * Helpers for loading photos at a size that fits the screen.
 */
public class BitmapUtils {

	/**
	 * Returns the largest power of two (1, 2, 4, ...) by which options.outWidth and
	 * options.outHeight can be divided while both stay at least reqWidth and reqHeight;
	 * 1 when the image is already no larger than requested.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int sample = 1;
		// Example: 1280x960 with 320x320 requested. Halved to 640x480 both sides still fit, so the
		// sample becomes 2. At 320x240 the height fails, so 2 is returned.
		while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}
}

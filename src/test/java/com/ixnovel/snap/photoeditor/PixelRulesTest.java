/*
 * Checks the pixel arithmetic that decoding, blurring and filtering rely on.
 * BitmapUtils.calculateInSampleSize is given image sizes with no image data. effectsHelper.blur
 * runs on a 40 by 3 strip with a black-to-white edge. Each ImageFilters effect runs on a 5 by 5
 * bitmap of one colour, and the test reads the centre pixel. On a single colour, the neighbourhood
 * filters should leave the colour or give a constant, and a single white dot shows how far each
 * filter spreads it.
 */
package com.ixnovel.snap.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixnovel.snap.photoeditor.Extra.BitmapUtils;
import com.ixnovel.snap.photoeditor.Extra.ImageFilters;
import com.ixnovel.snap.photoeditor.Extra.effectsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that the photo's decoding, the blurred background and the effects rest on. */
@RunWith(RobolectricTestRunner.class)
public class PixelRulesTest {
	/**
	 * The components are far apart, so a mistake in any channel shows; for example, the negative
	 * gives 255 - 200 = 55, 255 - 100 = 155 and 255 - 50 = 205.
	 */
	static final int COLOR = Color.rgb(200, 100, 50);
	final ImageFilters filters = new ImageFilters();
	final Bitmap flat = flat(COLOR);

	/**
	 * At 5 by 5, the centre pixel (2, 2) has a full neighbourhood out to two pixels on every side.
	 */
	static Bitmap flat(int color) {
		Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Only outWidth and outHeight are set, as after a bounds-only decode, and both requested sides
	 * are equal.
	 */
	static int sampleSize(int width, int height, int req) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		return BitmapUtils.calculateInSampleSize(options, req, req);
	}

	@Test
	public void sampleSizeIsTheLargestPowerOfTwoThatKeepsBothSides() {
		assertEquals(1, sampleSize(300, 200, 320));
		// Halving 639 gives 319, which is below 320, so no reduction is allowed.
		assertEquals(1, sampleSize(639, 2000, 320));
		// A factor of 2 gives 640 by 480, and 4 would give 320 by 240 with the height below 320.
		assertEquals(2, sampleSize(1280, 960, 320));
		// A factor of 8 gives 500 by 375, and 16 would give 250 by 187.
		assertEquals(8, sampleSize(4000, 3000, 320));
	}

	@Test
	public void blurAveragesAcrossTheRadius() {
		effectsHelper effects = new effectsHelper(RuntimeEnvironment.getApplication());
		// A null bitmap gives a null result instead of throwing.
		assertNull(effects.blur(null, 40));
		Bitmap edge = Bitmap.createBitmap(40, 3, Bitmap.Config.ARGB_8888);
		edge.eraseColor(Color.BLACK);
		for (int x = 20; x < 40; x++)
			for (int y = 0; y < 3; y++)
				edge.setPixel(x, y, Color.WHITE);
		Bitmap blurred = effects.blur(edge, 4);
		// The input is left unchanged: the last black column is still black after the blur.
		assertEquals(Color.BLACK, edge.getPixel(19, 1));
		// At the left end the window holds only black pixels, so the colour stays black.
		assertEquals(Color.BLACK, blurred.getPixel(0, 1));
		assertEquals(Color.WHITE, blurred.getPixel(39, 1));
		// 9 px windows: 4 white of 9 left of the edge, 5 of 9 on it
		assertEquals(Color.rgb(113, 113, 113), blurred.getPixel(19, 1));
		// This is 5 of 9 white pixels: 255 times 5 / 9 is 141.7, kept as 141; left of the edge, 4
		// / 9 gives 113.
		assertEquals(Color.rgb(141, 141, 141), blurred.getPixel(20, 1));
		// The window from 20 to 28 is all white.
		assertEquals(Color.rgb(255, 255, 255), blurred.getPixel(24, 1));
	}

	void assertColor(int r, int g, int b, Bitmap result) {
		assertEquals(Color.rgb(r, g, b), result.getPixel(2, 2));
	}

	@Test
	public void colourRules() {
		assertColor(55, 155, 205, filters.applyNegativeEffect(flat));
		// This is the luma weighting: 0.299 times 200, plus 0.587 times 100, plus 0.114 times 50,
		// is 124.2.
		assertColor(124, 124, 124, filters.applyGrayEffect(flat));
		// Only green changes: 100 raised by 30 % is 130.
		assertColor(200, 130, 50, filters.applyBoostEffect(flat, 2, 30f));
		// Factors of 255, 0 and 0 keep red and clear green and blue.
		assertColor(200, 0, 0, filters.applyColorFilterEffect(flat, 255.0, 0.0, 0.0));
		assertColor(200, 100, 50, filters.applyBlackEffect(flat, 80));
		assertColor(0, 0, 0, filters.applyBlackEffect(flat, 150));
		assertColor(174, 87, 87, filters.applyRgbMixEffect(flat, 64));
		assertColor(225, 152, 28, filters.applyGoldenEffect(flat, 45f));
		assertColor(139, 130, 125, filters.applyToningEffect(flat, 10, 1.5, 0.6, 0.12));
		assertColor(255, 72, 0, filters.applyPremiumEffect(flat, 100));
		assertColor(255, 0, 0, filters.applyPolarizedEffect(flat));
		// Cyan has no red, so red goes to 0 while green and blue stay.
		assertColor(0, 100, 50, filters.applyColorTintEffect(flat, Color.CYAN));
		assertColor(140, 85, 65, filters.applyBluishEffect(flat));
		assertColor(223, 152, 103, filters.applyGammaEffect(flat));
		// the sepia matrix gives (165, 147, 114); 70 % of it, 30 % of the colour
		assertColor(175, 133, 95, filters.applySepiaEffect(flat, 70.0));
	}

	@Test
	public void neighbourhoodRulesOnAFlatColour() {
		// On one colour, a kernel whose weights add to one gives back the same colour.
		assertColor(200, 100, 50, filters.applySharpenEffect(flat));
		assertColor(200, 100, 50, filters.applySmoothEffect(flat, 1));
		assertColor(200, 100, 50, filters.applyGaussianEffect(flat, 100.0));
		// On one colour, only a constant is left: black for edge detect and mid grey 128 for
		// emboss.
		assertColor(0, 0, 0, filters.applyEdgeDetectEffect(flat));
		assertColor(128, 128, 128, filters.applyEmbossEffect(flat, 2));
		// On a flat colour this gives the same result as the gamma effect.
		assertColor(223, 152, 103, filters.applyWaterColorEffect(flat, 1.8, 1.8, 1.8));
		Bitmap dot = flat(Color.BLACK);
		dot.setPixel(2, 2, Color.WHITE);
		// the 3x3 mean spreads a ninth of the dot
		assertColor(28, 28, 28, filters.applySmoothEffect(dot, 1));
		// The Gaussian keeps more of the dot at its centre than the mean does: a quarter of 255 at
		// 100, and 159 at 50.
		assertColor(64, 64, 64, filters.applyGaussianEffect(dot, 100.0));
		assertColor(159, 159, 159, filters.applyGaussianEffect(dot, 50.0));
	}
}

package com.ixnovel.snap.photoeditor.Extra;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

/**
 * Pixel effects for the effects panel. Every effect returns a new ARGB_8888 bitmap of the
 * source's size, leaves the source unchanged, keeps each pixel's alpha and clamps
 * channels to 0..255.
 */
public class ImageFilters {

	/**
	 * SHARPEN and GAUSSIAN weights sum to 1, so flat areas keep their colour. SOBEL and EMBOSS sum
	 * to 0, so flat areas give 0.
	 */
	private static final double[] SHARPEN = {0, -1, 0, -1, 5, -1, 0, -1, 0};
	private static final double[] GAUSSIAN = {1 / 16.0, 2 / 16.0, 1 / 16.0, 2 / 16.0, 4 / 16.0, 2 / 16.0,
			1 / 16.0, 2 / 16.0, 1 / 16.0};
	private static final double[] SOBEL_X = {-1, 0, 1, -2, 0, 2, -1, 0, 1};
	private static final double[] SOBEL_Y = {-1, -2, -1, 0, 0, 0, 1, 2, 1};
	private static final double[] EMBOSS = {-1, -1, 0, -1, 0, 1, 0, 1, 1};

	/** The new colour of one pixel, given its alpha and channels. */
	private interface ColorOp {
		/**
		 * a and the channels are 0..255; the result is a packed ARGB int.
		 */
		int apply(int a, int r, int g, int b);
	}

	/** Creates the filter set; it holds no state. */
	public ImageFilters() {
	}

	/** Cool blue cast: red times 0.7, green times 0.85, blue times 1.3. */
	public Bitmap applyBluishEffect(Bitmap src) {
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				return argb(a, r * 0.7, g * 0.85, b * 1.3);
			}
		});
	}

	/** Type 1 boosts red, 2 green, 3 blue: that channel times (1 + percent / 100). */
	public Bitmap applyBoostEffect(Bitmap src, final int type, float percent) {
		final double f = 1 + percent / 100.0;
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				// A type other than 1, 2 or 3 gives an unchanged copy. A negative percent dims the
				// chosen channel.
				return argb(a, type == 1 ? r * f : r, type == 2 ? g * f : g, type == 3 ? b * f : b);
			}
		});
	}

	/** Pixels whose brightness (r + g + b) / 3 is below threshold become black; others stay. */
	public Bitmap applyBlackEffect(Bitmap src, final int threshold) {
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				// a << 24 keeps the alpha and sets every channel to 0. The mean uses integer
				// division, so 100, 100, 101 counts as 100.
				return (r + g + b) / 3 < threshold ? a << 24 : argb(a, r, g, b);
			}
		});
	}

	/** Each channel times its value / 255. */
	public Bitmap applyColorFilterEffect(Bitmap src, final double red, final double green, final double blue) {
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				// A value of 255 keeps a channel and 0 clears it, so 255, 0, 0 keeps red only.
				return argb(a, r * red / 255, g * green / 255, b * blue / 255);
			}
		});
	}

	/** Each channel mixed with the next by amount / 255: r with g, g with b, b with r. */
	public Bitmap applyRgbMixEffect(Bitmap src, final int amount) {
		// Amount 0 gives a copy; 255 rotates the channels, so r takes g's value. The / 255
		// truncates before clamp rounds.
		final int keep = 255 - amount;
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				return argb(a, (r * keep + g * amount) / 255, (g * keep + b * amount) / 255,
						(b * keep + r * amount) / 255);
			}
		});
	}

	/** The usual sepia matrix result, blended with the original by depth percent. */
	public Bitmap applySepiaEffect(Bitmap src, double depth) {
		// Depth 0 gives a copy; 100 gives the full sepia colour.
		final double d = depth / 100;
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				// Capped before blending: white sums to 1.351 * 255, about 344, which becomes 255.
				double sr = Math.min(255, 0.393 * r + 0.769 * g + 0.189 * b);
				double sg = Math.min(255, 0.349 * r + 0.686 * g + 0.168 * b);
				double sb = Math.min(255, 0.272 * r + 0.534 * g + 0.131 * b);
				return argb(a, r + (sr - r) * d, g + (sg - g) * d, b + (sb - b) * d);
			}
		});
	}

	/** Each channel becomes 255 - channel. */
	public Bitmap applyNegativeEffect(Bitmap src) {
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				return argb(a, 255 - r, 255 - g, 255 - b);
			}
		});
	}

	/** Luminance 0.299 r + 0.587 g + 0.114 b in all three channels. */
	public Bitmap applyGrayEffect(Bitmap src) {
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				int y = lum(r, g, b);
				return argb(a, y, y, y);
			}
		});
	}

	/** Gamma 1.8 on every channel: c' = 255 * (c / 255)^(1 / 1.8). */
	public Bitmap applyGammaEffect(Bitmap src) {
		// Built once per call, not per pixel. Example: t[128] = 255 * (128 / 255)^0.556, about
		// 174, so midtones brighten.
		final int[] t = gammaTable(1.8);
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				return argb(a, t[r], t[g], t[b]);
			}
		});
	}

	/** 3x3 kernel [0,-1,0; -1,5,-1; 0,-1,0], edges clamped. */
	public Bitmap applySharpenEffect(Bitmap src) {
		return make(src, filterRgb(src, SHARPEN, 1));
	}

	/** 3x3 mean smoothing, then per-channel gamma c' = 255 * (c / 255)^(1 / value). */
	public Bitmap applyWaterColorEffect(Bitmap src, double red, double green, double blue) {
		// A value of 1 leaves its channel unchanged; above 1 brightens it, below 1 darkens it.
		final int[] tr = gammaTable(red), tg = gammaTable(green), tb = gammaTable(blue);
		// filterRgb returns its own array, so each may overwrite it in place.
		return make(src, each(filterRgb(src, meanKernel(1), 1), new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				return argb(a, tr[r], tg[g], tb[b]);
			}
		}));
	}

	/** Sobel gradient magnitude of the luminance, as gray. */
	public Bitmap applyEdgeDetectEffect(Bitmap src) {
		int[] p = pixels(src);
		int[] y = lumPlane(p);
		// The sums stay unclamped so negative gradients square correctly. Only grayOut clamps the
		// magnitude to 255.
		double[] gx = convolve(y, src.getWidth(), src.getHeight(), SOBEL_X);
		double[] gy = convolve(y, src.getWidth(), src.getHeight(), SOBEL_Y);
		for (int i = 0; i < gx.length; i++) {
			gx[i] = Math.sqrt(gx[i] * gx[i] + gy[i] * gy[i]);
		}
		return grayOut(src, p, gx);
	}

	/** Kernel [-1,-1,0; -1,0,1; 0,1,1] on the luminance, times strength, plus 128, as gray. */
	public Bitmap applyEmbossEffect(Bitmap src, int strength) {
		int[] p = pixels(src);
		double[] e = convolve(lumPlane(p), src.getWidth(), src.getHeight(), EMBOSS);
		for (int i = 0; i < e.length; i++) {
			// Flat areas, and strength 0, give mid gray 128.
			e[i] = e[i] * strength + 128;
		}
		return grayOut(src, p, e);
	}

	/** Each channel pushed to 0 (below 128) or 255. */
	public Bitmap applyPolarizedEffect(Bitmap src) {
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				return argb(a, r < 128 ? 0 : 255, g < 128 ? 0 : 255, b < 128 ? 0 : 255);
			}
		});
	}

	/** Scattered white flakes: about one pixel in 50, chosen at random, becomes white. */
	public Bitmap applySnowEffect(Bitmap src) {
		// A new unseeded Random each call, so the flakes differ on every call.
		final Random random = new Random();
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				return random.nextInt(50) == 0 ? argb(a, 255, 255, 255) : argb(a, r, g, b);
			}
		});
	}

	/** Each pixel blended toward gold (255, 215, 0) by percent / 100. */
	public Bitmap applyGoldenEffect(Bitmap src, float percent) {
		final double f = percent / 100.0;
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				// Percent 100 gives solid gold and 0 gives a copy; blue falls toward 0.
				return argb(a, r + (255 - r) * f, g + (215 - g) * f, b - b * f);
			}
		});
	}

	/** Mean over a (2 * radius + 1) square window, edges clamped. */
	public Bitmap applySmoothEffect(Bitmap src, int radius) {
		// Radius 0 is a 1x1 kernel, which gives a copy. Work per pixel grows with (2 * radius +
		// 1)^2.
		return make(src, filterRgb(src, meanKernel(radius), 1));
	}

	/** Luminance gray, then r' = gray + depth * red, g' = gray + depth * green, b' = gray + depth * blue. */
	public Bitmap applyToningEffect(Bitmap src, final int depth, final double red, final double green,
			final double blue) {
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				int y = lum(r, g, b);
				// A negative depth or factor darkens; results beyond 0..255 are clamped.
				return argb(a, y + depth * red, y + depth * green, y + depth * blue);
			}
		});
	}

	/** 3x3 Gaussian [1,2,1; 2,4,2; 1,2,1] / 16, blended with the original by percent / 100. */
	public Bitmap applyGaussianEffect(Bitmap src, double percent) {
		// Percent 0 gives a copy; 100 gives the full blur.
		return make(src, filterRgb(src, GAUSSIAN, percent / 100));
	}

	/** Multiply: channel * tint channel / 255. */
	public Bitmap applyColorTintEffect(Bitmap src, int color) {
		// The tint's alpha is ignored. Color.CYAN gives 0, 255, 255, which clears red.
		final int tr = (color >> 16) & 0xff, tg = (color >> 8) & 0xff, tb = color & 0xff;
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				// Integer division truncates, so a channel never rises.
				return argb(a, r * tr / 255, g * tg / 255, b * tb / 255);
			}
		});
	}

	/** Contrast raised by percent: c' = (c - 128) * (1 + percent / 100) + 128. */
	public Bitmap applyPremiumEffect(Bitmap src, int percent) {
		final double f = 1 + percent / 100.0;
		return map(src, new ColorOp() {
			public int apply(int a, int r, int g, int b) {
				// Percent -100 makes f 0 and every channel 128. Example: percent 50 turns 200 into
				// 72 * 1.5 + 128 = 236.
				return argb(a, (r - 128) * f + 128, (g - 128) * f + 128, (b - 128) * f + 128);
			}
		});
	}

	/** Rounds v and clamps it to 0..255. */
	private static int clamp(double v) {
		// Halves round up, so 127.5 gives 128. Out-of-range values are caught before rounding.
		return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5);
	}

	/** Packs alpha a with the clamped channels. */
	private static int argb(int a, double r, double g, double b) {
		// a must be 0..255, which is what c >>> 24 yields.
		return (a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	/** Luminance 0.299 r + 0.587 g + 0.114 b, rounded. */
	private static int lum(int r, int g, int b) {
		return clamp(0.299 * r + 0.587 * g + 0.114 * b);
	}

	/** The source's pixels as a new array. */
	private static int[] pixels(Bitmap src) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	/** A new ARGB_8888 bitmap of the source's size holding pixels p. */
	private static Bitmap make(Bitmap src, int[] p) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}

	/** Replaces every pixel of p by op's result; returns p. */
	private static int[] each(int[] p, ColorOp op) {
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			// Uses >>> rather than >>, so opaque alpha reads 255, not -1 from the sign bit.
			p[i] = op.apply(c >>> 24, (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
		}
		return p;
	}

	/** A new bitmap with op applied to every pixel of src. */
	private static Bitmap map(Bitmap src, ColorOp op) {
		return make(src, each(pixels(src), op));
	}

	/** Writes value v[i] as gray into p[i], keeping its alpha, and makes the bitmap. */
	private static Bitmap grayOut(Bitmap src, int[] p, double[] v) {
		for (int i = 0; i < p.length; i++) {
			// The alpha is read from p[i] before p[i] is overwritten.
			p[i] = argb(p[i] >>> 24, v[i], v[i], v[i]);
		}
		return make(src, p);
	}

	/** One channel (shift 16 red, 8 green, 0 blue) of p as a plane. */
	private static int[] plane(int[] p, int shift) {
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			// The mask drops the alpha and the higher channels.
			out[i] = (p[i] >> shift) & 0xff;
		}
		return out;
	}

	/** The luminance of p as a plane. */
	private static int[] lumPlane(int[] p) {
		int[] out = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			out[i] = lum((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
		}
		return out;
	}

	/** A (2r+1)x(2r+1) kernel of equal weights summing to 1. */
	private static double[] meanKernel(int r) {
		int n = 2 * r + 1;
		double[] k = new double[n * n];
		Arrays.fill(k, 1.0 / (n * n));
		return k;
	}

	/** Lookup table t[c] = 255 * (c / 255)^(1 / gamma). */
	private static int[] gammaTable(double gamma) {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) {
			t[i] = clamp(255 * Math.pow(i / 255.0, 1 / gamma));
		}
		return t;
	}

	/**
	 * Unclamped weighted sums of a w x h plane with a square n x n kernel (n odd, row major),
	 * centred on each pixel, edges clamped.
	 */
	private static double[] convolve(int[] plane, int w, int h, double[] k) {
		// The kernel length must be an odd square. 9 gives n 3 and r 1; 25 gives n 5 and r 2.
		int n = (int) Math.round(Math.sqrt(k.length)), r = n / 2;
		double[] out = new double[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				double s = 0;
				for (int j = 0; j < n; j++) {
					// Out-of-range rows repeat the edge row: at y 0 with r 1, row -1 reads row 0.
					int row = Math.min(h - 1, Math.max(0, y + j - r)) * w;
					for (int i = 0; i < n; i++) {
						// The kernel is applied as laid out, without flipping, so SOBEL_X is
						// positive where brightness rises to the right.
						s += k[j * n + i] * plane[row + Math.min(w - 1, Math.max(0, x + i - r))];
					}
				}
				out[y * w + x] = s;
			}
		}
		return out;
	}

	/** Src's pixels with r, g and b convolved by kernel k, blended with the original by mix (1 = fully filtered). */
	private static int[] filterRgb(Bitmap src, double[] k, double mix) {
		int w = src.getWidth(), h = src.getHeight();
		// A fresh array, so src stays unchanged and the result can be returned as is.
		int[] p = pixels(src);
		double[] r = convolve(plane(p, 16), w, h, k);
		double[] g = convolve(plane(p, 8), w, h, k);
		double[] b = convolve(plane(p, 0), w, h, k);
		for (int i = 0; i < p.length; i++) {
			int c = p[i], cr = (c >> 16) & 0xff, cg = (c >> 8) & 0xff, cb = c & 0xff;
			// Alpha is copied, not filtered. Mix 0 gives the original.
			p[i] = argb(c >>> 24, cr + (r[i] - cr) * mix, cg + (g[i] - cg) * mix, cb + (b[i] - cb) * mix);
		}
		return p;
	}
}

// Stand-in for the cn.Ragnarok filter library (not served by any registry): one colour-matrix effect per style.
package cn.Ragnarok;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Nineteen colour styles (0..18) for one bitmap.
 */
public class g {

	private final Bitmap bitmap;

	/** Keeps the bitmap that a(style) filters; the context is not needed. */
	public g(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size: colours rotated by 20 * (style + 1)
	 * degrees about axis style % 3, then saturation 0.4 + 0.4 * (style % 4) (never 1).
	 */
	public Bitmap a(int style) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setRotate(style % 3, 20f * (style + 1));
		ColorMatrix saturation = new ColorMatrix();
		saturation.setSaturation(0.4f + 0.4f * (style % 4));
		matrix.postConcat(saturation);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
		return out;
	}
}

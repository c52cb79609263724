/*
 * Extends TextView so a layout can name a font asset through a custom attribute. The three
 * constructors that take attributes pass them to applyAttributes, which loads the font and sets
 * it. The context-only one passes null and keeps the default typeface.
 */
package com.ixnovel.snap.photoeditor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class textview extends TextView {
	public textview(final Context context) {
		super(context);
		applyAttributes(null);
	}

	public textview(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public textview(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	/**
	 * TextView gained this four-argument constructor in API 21, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public textview(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		applyAttributes(attrs);
	}

	// Applies the font asset named in the view's custom attribute
	private void applyAttributes(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, CustomAttrs.Styleable.CustomTextView);
			// Index 0 is the first attribute of the CustomTextView styleable; it is null when the
			// layout does not set it.
			String fontName = typedArray.getString(0);
			if (fontName != null) {
				try {
					// The name is a path under assets, such as "fonts/a.ttf"; a missing or bad
					// file throws and the default typeface stays.
					Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "" + fontName);
					setTypeface(myTypeface);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Released after reading; the array must not be used afterwards.
			typedArray.recycle();
		}
	}
}

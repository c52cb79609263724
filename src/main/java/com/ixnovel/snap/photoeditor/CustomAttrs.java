package com.ixnovel.snap.photoeditor;

/**
 * The custom attributes of the app's views.
 */
public class CustomAttrs {

	/**
	 * Holds the same array object as R.styleable, not a copy, so the two always agree.
	 */
	public static class Styleable {
		/**
		 * Index 0 is the font file name under assets.
		 */
		public static final int[] CustomTextView = R.styleable.CustomTextView;
	}
}

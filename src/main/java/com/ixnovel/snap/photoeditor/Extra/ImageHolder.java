package com.ixnovel.snap.photoeditor.Extra;

import android.net.Uri;

/**
 * The photo picked from the gallery for the editor; null means the camera photo is used.
 */
public class ImageHolder {

	/**
	 * Static, so a value outlives activities until the next pick overwrites it.
	 */
	public static Uri selectedUri;

}

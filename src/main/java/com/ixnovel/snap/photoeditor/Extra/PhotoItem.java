package com.ixnovel.snap.photoeditor.Extra;

/**
 * A sticker of the sticker library: its path ("assets://..." or "file://...") and whether it is
 * stored on the device.
 */
public class PhotoItem {
	public String path;
	public boolean local;
	public boolean primary;

	/**
	 * primary is left at its default, false.
	 */
	public PhotoItem(String path, boolean local) {
		this.path = path;
		this.local = local;
	}
}

package com.ixnovel.snap.photoeditor.Extra;

/**
 * A crown of the online list: a local one is already downloaded, a remote one is an http URL.
 * The url is what the grid shows, the path itself.
 */
public class StickerItem {
	public String path;
	public String url;
	public boolean local;
	public boolean downloaded;

	public StickerItem(String path, boolean local) {
		this.path = path;
		this.url = path;
		this.local = local;
		// A local item counts as downloaded from the start; a remote one does not.
		this.downloaded = local;
	}
}

/*
 * Callbacks for an image download's outcome: no network, saved location, or failure.
 */
package com.ixnovel.snap.photoeditor.network;

public interface DownloadListener {
	public void onNotConnected();
	public void onDownloaded(String fileLocation);
	public void onDownloadError();
}

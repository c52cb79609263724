/*
 * Callbacks for a URL fetch: the URLs received, or the finished status.
 */
package com.ixnovel.snap.photoeditor.network;

public interface UrlFetchListener {
	void onUrlsReceived(String[] urls);
	void onFetchFinished(boolean status);
}

/*
 * Downloads one image into a folder under the app's private files directory while a non-cancelable
 * progress dialog is shown. Connectivity is checked once in the constructor. doInBackground then
 * checks that the target paths stay inside that folder, creates the folder and streams the url
 * into the file. onPostExecute reports onDownloaded with the folder path, or onNotConnected if the
 * device was offline or a step failed, and then dismisses the dialog. Both the constructor and
 * onPreExecute must run on the activity before execution starts.
 */
package com.ixnovel.snap.photoeditor.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageDownloadTask extends AsyncTask {
	Activity activity;
	ProgressDialog progressDialog;
	boolean connected;
	String url, folderName, fileName;
	String[] urls;
	DownloadListener callback;
	StrictMode.ThreadPolicy threadPolicy;

	public ImageDownloadTask(Activity a, String url, String folderName,
			String fileName) {
		threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll()
				.build();
		StrictMode.setThreadPolicy(threadPolicy);
		this.activity = a;
		// Read only here; if false, downloadFile returns null at once and the result reports
		// onNotConnected.
		this.connected = this.isNetworkAvailable();
		// The activity must implement DownloadListener, or the constructor throws
		// ClassCastException.
		callback = (DownloadListener) a;
		this.url = url;

		this.folderName = folderName;
		this.fileName = fileName;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) this.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();

	}

	protected String downloadFile(Void... voids) {
		// Looper.prepare throws if the thread already has a looper, hence the check.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		String destLocation = null;
		if (!connected) {
			return null;
		}
		urls = new String[] { this.url };
		// destLocation is a directory named after the url's last segment, e.g.
		// filesDir/stickers/pack.png for a url ending in pack.png; the image is then saved inside
		// it under fileName.
		destLocation = this.activity.getFilesDir() + "/" + folderName + "/"
				+ new File(this.url).getName();

		File f = new File(destLocation);
		File baseDir = new File(this.activity.getFilesDir() + "/" + folderName);
		File outFile = new File(f + "/" + fileName);
		try {
			// Blocks folderName, the url's name or fileName from resolving through ".." or links
			// to a place outside filesDir/folderName.
			if (!isInside(baseDir, f) || !isInside(baseDir, outFile)) {
				Log.e("Error: ", "invalid download location: " + destLocation);
				this.callback.onDownloadError();
				// Clearing connected makes handleResult report onNotConnected after
				// onDownloadError, which is called here on the worker thread.
				this.connected = false;
				return null;
			}
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			this.callback.onDownloadError();
			this.connected = false;
			return null;
		}

		if (!f.exists()) {
			f.mkdirs();
		}
		String[] outFileUrls = new String[] { f + "/" + fileName };
		int count;
		for (String url : urls) {
			try {
				Log.d("main", "input url: " + url);
				URL source = new URL(url);

				URLConnection connection = source.openConnection();
				connection.connect();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(source.openStream(),
						8192);
				Log.d("main", "output url: " + outFileUrls[0]);

				// Output stream to write file
				OutputStream output = new FileOutputStream(outFileUrls[0]);

				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				byte data[] = new byte[1024];

				while ((count = input.read(data)) != -1) {
					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
				// nothing of a failed download is kept, so it is not listed as downloaded
				new File(outFileUrls[0]).delete();
				f.delete();
				this.callback.onDownloadError();
				this.connected = false;
			}
		}

		// Returns the folder path, not the file path inside it, and also returns it after a caught
		// download error.
		return destLocation;
	}

	/**
	 * Canonical paths resolve ".." and links first; the separator suffix stops a sibling such as
	 * /base2 from matching /base.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.equals(basePath)
				|| filePath.startsWith(basePath + File.separator);
	}

	protected void handleResult(String result) {

		super.onPostExecute(result);

		if (connected) {
			callback.onDownloaded(result);
		} else {
			callback.onNotConnected();
		}
		// progressDialog is set only in onPreExecute, so this relies on the task having been
		// started through execute.
		progressDialog.dismiss();
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.downloadFile();
	}

	@Override
	protected void onPostExecute(Object result) {
		this.handleResult((String) result);
	}

	@Override
	protected void onPreExecute() {
		// show already displays the dialog; making it non-cancelable stops the back button from
		// closing it while the download runs.
		progressDialog = ProgressDialog.show(activity, "Please wait ...",
				"Downloading Image ...", true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		super.onPreExecute();
	}
}

/*
 * Fetches sticker URLs for a fixed category and subcategory in the background. Connectivity is
 * checked once in the constructor. When online, doInBackground calls SoapUrlService, and
 * onPostExecute hands the URLs to the activity, which must implement UrlFetchListener. When
 * offline, it reports onFetchFinished(false).
 */
package com.ixnovel.snap.photoeditor.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

public class UrlFetchTask extends AsyncTask {
	
	
	Activity activity;
	boolean connected = false;
	String[] urls;
	UrlFetchListener listener;
	int index = 0;
	public UrlFetchTask(Activity a, int index){
		this.activity = a;
		this.connected = this.isNetworkAvailable();
		this.listener = (UrlFetchListener) a;
		this.index = index;
	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    return activeNetwork != null && activeNetwork.isConnected();	
	    
	}
	
	/**
	 * Always returns true; when offline, urls stays null and only the connected flag decides the
	 * outcome.
	 */
	public Boolean fetchUrls (Void... voids) {
		
		if(this.connected){
			SoapUrlService urlService = new SoapUrlService();
			this.urls = urlService.fetchUrlsForCategory("FlowerCrownSticker", "PunjabiTurbanMaker",index);
		}
		return true;		
	}
	
	protected void deliverResult(Boolean result) {
		
			// onFetchFinished is reached only when offline, so its status is always false here.
			if(connected){
				listener.onUrlsReceived(this.urls);
			}
			else{
				listener.onFetchFinished(this.connected);
			}
			
    	}
	
	protected void handleProgress(Void... voids){
		super.onProgressUpdate(voids);
	}
	
	@Override
	public Object doInBackground(Object[] params) {
		return this.fetchUrls();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		this.deliverResult((Boolean)result);		
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		this.handleProgress((Void[])values);
	}

}

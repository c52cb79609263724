/*
 * Builds a grid of the jpg images found in a folder named after the app on external storage. A
 * background task scans the folder into imagePathList while a progress dialog shows. Then, on the
 * UI thread, it wraps the list in a new CreationAdapter, keeps that in the static creationAdapter
 * and attaches it to the grid. openImage passes a path to FinalInstaSquare, and back returns to
 * MainActivity in a fresh task; both show the interstitial only if it has loaded. The interstitial
 * is created in onResume, so both calls need onResume to have run first.
 */
package com.ixnovel.snap.photoeditor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovel.snap.photoeditor.adapter.CreationAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class MyCreation extends Activity {
	GridView gridView;
	public static ArrayList<String> imagePaths = new ArrayList<String>();
	TextView titleView;
	ImageView backButton;
	/**
	 * Filled on the worker thread in doInBackground and read on the UI thread in populateGrid,
	 * which runs only after the scan ends.
	 */
	ArrayList<String> imagePathList;
	Context context;
	private InterstitialAd interstitialAd;
	/**
	 * Static, so it can be reached without an instance; each finished scan replaces it with a new
	 * adapter.
	 */
	public static CreationAdapter creationAdapter;
	ImageLoader imageLoader;

	// Collects the saved jpg images from the app's folder on external storage
	class LoadCreationsTask extends AsyncTask<Void, Boolean, Boolean> {

		Cursor cursor = null;

		/**
		 * Stays null when the activity was already finishing before the scan, which is why
		 * populateGrid checks it before dismissing.
		 */
		ProgressDialog loadingDialog = null;

		@Override
		protected Boolean doInBackground(Void... params) {

			// For an app name string of "MyApp" this gives the external storage root followed by
			// "/MyApp".
			String folderPath = android.os.Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_name);
			imagePathList = new ArrayList<String>();
			File imageDir = new File(folderPath);

			// list() is null for a missing folder or one that cannot be listed, such as a file in its place
			String[] fileNames = imageDir.list();
			if (fileNames != null) {
				for (String fileName : fileNames) {
					File file = new File(imageDir.getPath() + "/" + fileName);
					// The test is case-sensitive and has no dot: "a.jpg" and "photojpg" match,
					// while "a.JPG" and "a.jpeg" do not.
					if (file.getName().endsWith("jpg")) {
						imagePathList.add(file.getPath());
					}
				}
			}
			// The result is always true; populateGrid receives it but does not read it.
			return true;
		}

		@Override
		protected void onPreExecute() {
			if (!MyCreation.this.isFinishing()) {
				// Uses context, which onCreate sets before execute() runs this method.
				loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage("Loading...");
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			populateGrid(result);
		}

		private void populateGrid(Boolean result) {
			if (loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			// The adapter gets the same ImageLoader that initImageLoader set up.
			creationAdapter = new CreationAdapter(MyCreation.this, imagePathList, imageLoader);
			gridView.setAdapter(creationAdapter);
		}
	}

	private void initImageLoader() {
		Log.d("test", "init image loader");
		// Weak memory cache plus memory and disc caching, RGB_565 bitmaps at 2 bytes a pixel
		// instead of 4 for ARGB_8888, and a 400 ms fade-in when an image appears.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public void openImage(String path) {
		Intent intent = new Intent(MyCreation.this, FinalInstaSquare.class);
		intent.putExtra("ImagePath", path);
		// The activity is started first, and the interstitial, if loaded, is shown on top of it.
		startActivity(intent);
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// NEW_TASK with CLEAR_TASK empties the current task, so MainActivity becomes its only
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		// The screen is kept on; the flag is cleared again in onStop and onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		gridView = (GridView) findViewById(R.id.Image_list);
		titleView = (TextView) findViewById(R.id.creation_title);
		backButton = (ImageView) findViewById(R.id.creation_back);
		initImageLoader();
		context = this;
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// execute() calls onPreExecute at once on this thread, so context and imageLoader must
		// already be set above.
		new LoadCreationsTask().execute();

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		// imageLoader is null only if onCreate did not reach initImageLoader.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		}
	}

	@Override
	protected void onResume() {
		// A new ad is requested on every resume. Loading is asynchronous, so isLoaded stays false
		// until it completes, and until then openImage and back skip the ad.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interestial));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		super.onResume();
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
}

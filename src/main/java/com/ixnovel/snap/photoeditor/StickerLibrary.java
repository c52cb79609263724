/*
 * Shows stickers for one category at a time, drawn from bundled assets under "stickers/<category>"
 * and from the same relative folder in internal storage. Each tab button resets all tab
 * backgrounds, whites out its own tab and reloads the grid through loadCategory; onCreate starts
 * on the Camera tab. A tap decodes the sticker into the static selectedBitmap and returns its path
 * as the activity result. The caller gets the bitmap through that static field rather than through
 * the intent.
 */
package com.ixnovel.snap.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnovel.snap.photoeditor.Extra.PhotoItem;
import com.ixnovel.snap.photoeditor.adapters.LocalStickerAdapter;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StickerLibrary extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Asset stickers first, then stored files, in the order loadCategory adds them; grid positions
	 * index into it.
	 */
	ArrayList<PhotoItem> stickers = new ArrayList<PhotoItem>();
	ImageView backButton, cartoonButton, smileyButton, friendshipButton, loveButton, cameraButton;
	LinearLayout tabCamera, tabCartoon, tabEmoji, tabFriendship, tabLove;
	GridView stickerGrid;
	LocalStickerAdapter stickerAdapter;
	String category, currentCategory;
	String[] assetFiles;
	/**
	 * Static, so the decoded sticker reaches the caller without going through the result intent.
	 */
	public static Bitmap selectedBitmap;
	int selectedIndex;
	/**
	 * Holds asset paths only, so its indexes line up with stickers just for the leading asset
	 * entries.
	 */
	String[] stickerPaths;
	ImageLoader imageLoader;

	/**
	 * Prefixes each asset name with its folder: path "stickers/Love" and name "a.png" give
	 * "stickers/Love/a.png".
	 */
	private String[] listAssetFiles(String path) {

		String[] list = null;
		try {
			list = getAssets().list(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < list.length; i++)
			list[i] = path + "/" + list[i];
		return list;
	}

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.sticker_back);
		stickerGrid = (GridView) findViewById(R.id.sticker_grid);

		cameraButton = (ImageView) findViewById(R.id.sticker_camera);
		cartoonButton = (ImageView) findViewById(R.id.sticker_cartoon);
		smileyButton = (ImageView) findViewById(R.id.sticker_smiley);
		friendshipButton = (ImageView) findViewById(R.id.sticker_frdship);
		loveButton = (ImageView) findViewById(R.id.sticker_love);

		cameraButton.setOnClickListener(this);
		cartoonButton.setOnClickListener(this);
		smileyButton.setOnClickListener(this);
		friendshipButton.setOnClickListener(this);
		loveButton.setOnClickListener(this);

		// The Camera tab starts highlighted to match loadCategory("Camera") in onCreate.
		tabCamera = (LinearLayout) findViewById(R.id.l3);
		tabCamera.setBackgroundColor(Color.WHITE);
		tabCartoon = (LinearLayout) findViewById(R.id.l4);
		tabEmoji = (LinearLayout) findViewById(R.id.l5);
		tabFriendship = (LinearLayout) findViewById(R.id.l9);
		tabLove = (LinearLayout) findViewById(R.id.l10);
	}

	/**
	 * Clears stickers and refills it for the given category, then binds a new adapter and
	 * reattaches the click listener.
	 */
	public void loadCategory(String sticker) {
		currentCategory = sticker;
		try {
			assetFiles = getAssets().list("stickers");
		} catch (IOException e) {
		}
		stickers.clear();
		stickerPaths = listAssetFiles("stickers/" + currentCategory);
		for (String path : stickerPaths) {
			// Every item here and in the file loop below is made with local set to true.
			stickers.add(new PhotoItem("assets://" + path, true));
		}
		// stickers stored in the app's files folder for this category
		File stickerFolder = new File(getFilesDir() + "/" + "stickers/" + currentCategory);
		// Created if missing, so a category with no stored files gives an empty listing.
		if (!stickerFolder.exists())
			stickerFolder.mkdirs();
		File[] fileList = stickerFolder.listFiles();
		for (File file : fileList)
			stickers.add(new PhotoItem("file://" + file.getAbsolutePath(), true));

		// A new adapter is built on each category switch rather than the old one being updated.
		stickerAdapter = new LocalStickerAdapter(this, stickers, imageLoader);
		stickerGrid.setAdapter(stickerAdapter);
		stickerAdapter.notifyDataSetChanged();
		stickerGrid.setOnItemClickListener(this);
	}

	void resetTabBackgrounds() {
		tabCamera.setBackgroundResource(R.drawable.sticker_bg);
		tabCartoon.setBackgroundResource(R.drawable.sticker_bg);
		tabEmoji.setBackgroundResource(R.drawable.sticker_bg);
		tabFriendship.setBackgroundResource(R.drawable.sticker_bg);
		tabLove.setBackgroundResource(R.drawable.sticker_bg);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each category string is used as a folder name under "stickers" in both assets and
		// internal storage, so its exact spelling, such as "FriendShip", must match those folders.
		switch (v.getId()) {
			case R.id.sticker_camera:
				resetTabBackgrounds();
				tabCamera.setBackgroundColor(Color.WHITE);
				category = "Camera";
				loadCategory(category);
				break;
			case R.id.sticker_cartoon:
				resetTabBackgrounds();
				tabCartoon.setBackgroundColor(Color.WHITE);
				category = "Cartoon";
				loadCategory(category);
				break;
			case R.id.sticker_smiley:
				resetTabBackgrounds();
				tabEmoji.setBackgroundColor(Color.WHITE);
				category = "Emoji";
				loadCategory(category);
				break;
			case R.id.sticker_frdship:
				resetTabBackgrounds();
				tabFriendship.setBackgroundColor(Color.WHITE);
				category = "FriendShip";
				loadCategory(category);
				break;
			case R.id.sticker_love:
				resetTabBackgrounds();
				tabLove.setBackgroundColor(Color.WHITE);
				category = "Love";
				loadCategory(category);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker_library);
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
		initImageLoader();
		loadCategory("Camera");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onDestroy() {
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		}
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		PhotoItem sticker = stickers.get(position);
		String stickerName = new File(sticker.path).getName();
		this.selectedIndex = position;
		stickerAdapter.notifyDataSetChanged();

		// Always true for items from loadCategory, so every tap returns a result.
		if (sticker.local) {
			try {
				selectedBitmap = BitmapFactory.decodeStream(getAssets().open(stickerPaths[position]));
			} catch (Exception e) {
				selectedBitmap = BitmapFactory.decodeFile(sticker.path.replace("file://", ""));
			}
			Intent intent = new Intent();
			// This extra is a boolean, unlike the string "imagName" that OnlineCrown returns.
			intent.putExtra("imagName", false);
			intent.putExtra("Sticker_path", sticker.path);
			Log.d("hello", sticker.path);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
}

/*
 * Offers crown stickers from two sources: folders already stored under "cakeandroid" in internal
 * storage, and names fetched by UrlFetchTask. onCreate lists the local ones into items, starts the
 * fetch and binds the grid. onUrlsReceived then appends remote names not yet stored and refreshes
 * the adapter. Picking a local item returns its folder and file name at once, while a remote one
 * is downloaded by ImageDownloadTask and returned from onDownloaded. selectedName carries the
 * chosen file name from onItemSelected to onDownloaded.
 */
package com.ixnovel.snap.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnovel.snap.photoeditor.Extra.StickerItem;
import com.ixnovel.snap.photoeditor.adapters.OnlineStickerAdapter;
import com.ixnovel.snap.photoeditor.network.DownloadListener;
import com.ixnovel.snap.photoeditor.network.ImageDownloadTask;
import com.ixnovel.snap.photoeditor.network.UrlFetchListener;
import com.ixnovel.snap.photoeditor.network.UrlFetchTask;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

public class OnlineCrown extends Activity implements UrlFetchListener, DownloadListener {
	/**
	 * Local items come first, from onCreate, and remote ones are appended after them;
	 * onItemSelected uses positions into this list.
	 */
	ArrayList<StickerItem> items = new ArrayList<StickerItem>();
	OnlineStickerAdapter adapter;
	GridView gridView;
	ImageLoader imageLoader;
	String selectedName;
	/**
	 * Passed unchanged to UrlFetchTask; nothing here changes it from 0.
	 */
	int sourceType = 0;

	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	void initViews() {
		gridView = (GridView) findViewById(R.id.CrownGrid);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void onItemSelected(int position) {
		StickerItem item = items.get(position);
		File imageFile = new File(item.path);
		if (item.local) {
			Intent intent = new Intent();
			selectedName = imageFile.getName();
			// Both extras use the same keys that onDownloaded sets, so the caller reads one result
			// shape for either source.
			intent.putExtra("dirPath", imageFile.getParentFile().getAbsolutePath());
			intent.putExtra("imagName", selectedName);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			// The file is saved under "cakeandroid" with the item's file name; the result comes
			// back through onDownloaded or onDownloadError.
			new ImageDownloadTask(this, item.path, "cakeandroid", imageFile.getName()).execute();
			System.out.println("name " + imageFile.getName());
			selectedName = imageFile.getName();
		}
	}

	@Override
	public void onNotConnected() {
	}

	@Override
	public void onUrlsReceived(String[] names) {

		// Adds remote stickers that are not already stored locally
		boolean exists = false;
		// For each fetched name (a URL without ".png"), any local item whose parent folder has the
		// name's last part plus ".png" marks it as already present, and no new item is added.
		for (int i = 0; i < names.length; i++) {
			for (StickerItem item : items) {
				if (new File(item.path).getParentFile().getName().equals(new File(names[i]).getName() + ".png")) {
					exists = true;
					break;
				}
				// Reset after each non-matching item, so only a match that breaks the loop leaves
				// exists true for this name.
				exists = false;
			}
			if (exists == false)
				items.add(new StickerItem(names[i] + ".png", false));
		}
		// The adapter is given the same list it was built with, now grown by the new items.
		adapter.replaceItems(items);
	}

	@Override
	public void onDownloadError() {
	}

	@Override
	public void onDownloaded(String path) {

		Intent intent = new Intent(this, FlowerCrownSticker.class);
		// path is the value the download reports, while imagName is the name kept in selectedName.
		intent.putExtra("dirPath", path);
		intent.putExtra("imagName", selectedName);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onFetchFinished(boolean error) {
	}

	@Override
	public void onBackPressed() {
		finish();
		System.gc();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_crown);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
		File crownFolder = new File(getFilesDir() + "/" + "cakeandroid");
		// Made if missing; listFiles can still return null, which the check below covers.
		if (!crownFolder.exists())
			crownFolder.mkdirs();

		File[] fileList = crownFolder.listFiles();
		if (fileList != null) {
			for (File file : fileList) {
				items.add(new StickerItem("file://" + file.getAbsolutePath() + "/" + file.getName(), true));
			}
		}

		// onUrlsReceived calls adapter.replaceItems, and adapter is only assigned two lines below.
		new UrlFetchTask(this, sourceType).execute();
		initImageLoader();
		adapter = new OnlineStickerAdapter(this, items, imageLoader);
		gridView.setAdapter(adapter);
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
}

/*
 * Lists the crown images in one subfolder of assets/FlowerCrownStickers, the one the folderName
 * extra names, and shows them in a grid through Universal Image Loader. The image loader must be
 * set up before the adapter is created, because the adapter is handed the same loader. A tap
 * decodes that asset straight from the AssetManager rather than through the loader, so the full
 * image is kept. An OK result from OnlineCrown is passed back unchanged, and nothing else is added
 * to it.
 */
package com.ixnovel.snap.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixnovel.snap.photoeditor.Extra.PhotoItem;
import com.ixnovel.snap.photoeditor.adapters.LocalStickerAdapter;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Crown picker over one folder of assets/FlowerCrownStickers. A picked crown is left in
 * selectedBitmap; the online button opens OnlineCrown, whose pick is handed back as this result.
 */
public class FlowerCrownSticker extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Request code for OnlineCrown; onActivityResult reacts only to this code.
	 */
	static final int ONLINE_CROWN = 333;
	/**
	 * Static, so the editor can read the crown after this activity finishes.
	 */
	public static Bitmap selectedBitmap;
	/**
	 * Filled once in onCreate in listing order, so a grid position is also an index into this
	 * list.
	 */
	ArrayList<PhotoItem> crowns = new ArrayList<PhotoItem>();
	String folder;
	ImageLoader imageLoader;

	/**
	 * Weak memory cache, caching in memory and on disc, RGB_565 decoding and a 400 ms fade-in. The
	 * loader is the library's shared instance, so onDestroy stops that same instance.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build()).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flower_crown);
		// A missing extra is joined as the text "null" by string concatenation, so the folder name
		// becomes "FlowerCrownStickers/null".
		folder = "FlowerCrownStickers/" + getIntent().getStringExtra("folderName");
		try {
			for (String name : getAssets().list(folder))
				crowns.add(new PhotoItem("assets://" + folder + "/" + name, true));
		} catch (IOException e) {
			// On a listing failure the list stays as far as it got, possibly empty, and the grid
			// shows only those entries.
			e.printStackTrace();
		}
		initImageLoader();
		GridView crownGrid = (GridView) findViewById(R.id.crown_grid);
		crownGrid.setAdapter(new LocalStickerAdapter(this, crowns, imageLoader));
		crownGrid.setOnItemClickListener(this);
		findViewById(R.id.crown_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.crown_online).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(FlowerCrownSticker.this, OnlineCrown.class), ONLINE_CROWN);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			selectedBitmap = BitmapFactory.decodeStream(getAssets().open(
					crowns.get(position).path.replace("assets://", "")));
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure the picker stays open and selectedBitmap keeps its earlier value.
			return;
		}
		// No dirPath: the editor takes the crown from selectedBitmap.
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled OnlineCrown leaves this picker open, so the user can still pick a local
		// crown.
		if (requestCode == ONLINE_CROWN && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The shared loader's memory cache is cleared and its pending loads stopped when the
		// picker closes.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.stop();
		}
		super.onDestroy();
	}
}

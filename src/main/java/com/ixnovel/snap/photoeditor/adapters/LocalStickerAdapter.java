/*
 * Shows local sticker images in a three-column grid of square cells. getView reuses recycled cells
 * through a holder kept in the view tag, so each cell is inflated and sized only once. Each item's
 * path goes to the shared ImageLoader, which uses primaryOptions or secondaryOptions depending on
 * the item's primary flag.
 */
package com.ixnovel.snap.photoeditor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnovel.snap.photoeditor.Extra.PhotoItem;
import com.ixnovel.snap.photoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LocalStickerAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater = null;
	/**
	 * The constructor replaces this list with the caller's own list rather than a copy, so
	 * getCount and getView read whatever that list holds at the time.
	 */
	ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
	DisplayImageOptions primaryOptions, secondaryOptions;
	ImageLoader imageLoader;
	int colWidth;

	public LocalStickerAdapter(Activity a, ArrayList<PhotoItem> items,
			ImageLoader imageLoader) {
		this.activity = a;
		this.items = items;
		this.imageLoader = imageLoader;
		inflater = LayoutInflater.from(activity);
		inflater = activity.getLayoutInflater();

		// Cell side is a third of the screen width in whole pixels, e.g. 1080 / 3 = 360, or 1000 /
		// 3 = 333 after integer division.
		colWidth = (activity.getResources().getDisplayMetrics().widthPixels / 3);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LocalViewHolder holder = null;
		// Only freshly inflated cells get their size, scale type and holder; recycled cells keep
		// all three from their first bind.
		if (convertView == null) {
			holder = new LocalViewHolder();

			convertView = inflater.inflate(R.layout.sub_sticker_imge_raw,
					null);

			// AbsListView.LayoutParams matches a list or grid parent; width and height are both
			// colWidth, so cells stay square.
			convertView.setLayoutParams(new AbsListView.LayoutParams(colWidth,
					colWidth));

			holder.border = (LinearLayout) convertView
					.findViewById(R.id.ll_border);

			holder.image = (ImageView) convertView
					.findViewById(R.id.ivpip_tiny);

			holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			convertView.setTag(holder);
		} else {
			holder = (LocalViewHolder) convertView.getTag();
		}

		PhotoItem item = items.get(position);

		// The flag is read on every bind because a recycled cell may have last shown an item of
		// the other kind.
		if (item.primary)
			imageLoader.displayImage(item.path, holder.image, primaryOptions);
		else
			imageLoader.displayImage(item.path, holder.image, secondaryOptions);
		return convertView;
	}

	/**
	 * Caches the child views found at inflation so rebinding a recycled cell skips findViewById.
	 */
	public class LocalViewHolder {
		ImageView image;
		LinearLayout border;
	}
}

/*
 * Shows online stickers in a grid three cells across, each cell slightly taller than it is wide.
 * The adapter keeps its own copy of the item list, and replaceItems is the way to swap that
 * content and redraw the grid. Each bind loads the sticker's url with a back_img placeholder, and
 * shows a download icon unless the item is marked downloaded. A click on a cell passes its
 * position to the hosting OnlineCrown screen.
 */
package com.ixnovel.snap.photoeditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnovel.snap.photoeditor.Extra.StickerItem;
import com.ixnovel.snap.photoeditor.OnlineCrown;
import com.ixnovel.snap.photoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;

public class OnlineStickerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds copies of the element references, so later changes to the caller's list do not reach
	 * the grid.
	 */
	ArrayList<StickerItem> items = new ArrayList<StickerItem>();
	private Context context;
	int rowHeight, columnWidth;
	ImageLoader imageLoader;

	public OnlineStickerAdapter(Context context,
			ArrayList<StickerItem> items, ImageLoader imageLoader) {
		inflater = LayoutInflater.from(context);
		this.items.addAll(items);
		this.context = context;
		columnWidth = (this.context.getResources().getDisplayMetrics().widthPixels / 3);
		// Rows are 10 px taller than columns, e.g. a 1080 px screen gives 360 px wide by 370 px
		// tall cells.
		rowHeight = columnWidth + 10;
		this.imageLoader = imageLoader;
	}

	/**
	 * Clears first and then copies, so the argument must be a different list from this.items, or
	 * the grid ends up empty.
	 */
	public void replaceItems(ArrayList<StickerItem> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.sub_sticker_imge_raw, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth,
					rowHeight));
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
			holder.container = (LinearLayout) convertView
					.findViewById(R.id.mylin);
			holder.downloadIcon = (ImageView) convertView
					.findViewById(R.id.iv_download);
			convertView.setTag(holder);
		}
		else {
		 holder = (ViewHolder) convertView.getTag();
	
		}
		
		// Set on every bind, not only at inflation, so a recycled cell always shows FIT_XY
		// scaling.
		holder.image.setAdjustViewBounds(true);
		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// Cached in memory and on disk, downsampled by powers of two, decoded as RGB_565, with a
		// 100 ms delay before loading; back_img is shown while loading and on failure.
		imageLoader.displayImage(items.get(position).url, holder.image, new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.back_img)
		.considerExifParams(true)
		.showImageOnFail(R.drawable.back_img)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.delayBeforeLoading(100)
		.displayer(new SimpleBitmapDisplayer())
		.build());

		// Both branches set visibility, because a recycled cell may still show the icon state of
		// an earlier item.
		if (items.get(position).downloaded == true) {
			holder.downloadIcon.setVisibility(ImageView.GONE);
		} else {
			holder.downloadIcon.setVisibility(ImageView.VISIBLE);
		}
		
		// A new listener is attached on every bind so it captures this bind's position; the
		// context must be an OnlineCrown, or the click throws ClassCastException.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((OnlineCrown) context).onItemSelected(position);
			}
		});
		
		return convertView;
	}
	class ViewHolder {
		ImageView image;
		ImageView downloadIcon;
		LinearLayout container;
	}
}

package com.ixnovel.snap.photoeditor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixnovel.snap.photoeditor.MyCreation;
import com.ixnovel.snap.photoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Grid of the saved pictures; a tap opens the picture through MyCreation.
 */
public class CreationAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	ArrayList<String> paths;
	ImageLoader imageLoader;
	/**
	 * Side of a cell, computed once with integer division; a 320 px wide screen gives 106.
	 */
	int colWidth;

	public CreationAdapter(Activity a, ArrayList<String> paths, ImageLoader imageLoader) {
		this.activity = a;
		this.paths = paths;
		this.imageLoader = imageLoader;
		inflater = activity.getLayoutInflater();
		colWidth = (activity.getResources().getDisplayMetrics().widthPixels / 3);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout's own root parameters are dropped and the
			// square size is set on the next line.
			convertView = inflater.inflate(R.layout.sub_sticker_imge_raw, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(colWidth, colWidth));
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.ivpip_tiny);
		// Runs on every bind, not only on inflation, so a recycled cell shows its new picture and
		// not the one it held before.
		imageLoader.displayImage("file://" + paths.get(position), image);

		// Replaced on every bind so the listener holds the current position; the cast inside
		// throws ClassCastException if the activity is not a MyCreation.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MyCreation) activity).openImage(paths.get(position));
			}
		});
		return convertView;
	}
}

/*
 * Backs the "media" authority in tests with a list of file paths kept in memory. call() adds the
 * path given as its arg and returns the new content Uri under EXTRA_STREAM. query() turns the
 * Uri's last segment back into a list index and returns that path in a single-row _data column.
 * For example, the first file added gets ".../media/0", and querying that Uri returns its absolute
 * path. The other provider methods change nothing.
 */
package com.ixnovel.snap.photoeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * The host's media store, as a device has it: scan_file gives a file a content Uri, and a query
 * of that Uri gives the file's path in the _data column.
 */
public class MediaProvider extends ContentProvider {
	/**
	 * A path's list index is its Uri id; entries are only ever added, never removed.
	 */
	final ArrayList<String> paths = new ArrayList<String>();

	Uri add(File file) {
		paths.add(file.getAbsolutePath());
		// After the add, size minus one is the new index; the second file added gets
		// ".../images/media/1".
		return Uri.parse("content://media/external/images/media/" + (paths.size() - 1));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// A last segment that is not a number throws NumberFormatException, and an unknown id
		// throws IndexOutOfBoundsException; projection, selection and order are ignored.
		cursor.addRow(new Object[] { paths.get(Integer.parseInt(uri.getLastPathSegment())) });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}

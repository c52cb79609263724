package com.ixnovel.snap.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ixnovel.snap.photoeditor.Extra.ImageHolder;

import java.io.File;

/**
 * The start screen: a photo from the gallery or the camera opens the editor; My creations lists
 * the saved pictures.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * onActivityResult treats any request other than PICK_IMAGE as the camera.
	 */
	static final int PICK_IMAGE = 1;
	static final int TAKE_PHOTO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_gallery).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_creations).setOnClickListener(this);
	}

	// The same file InstaEditor reads the camera photo from
	private File getTempPhotoFile() {
		// Without mounted external storage, the photo goes to the app's files folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			return new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		return new File(getFilesDir(), "temp_photo.jpg");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_gallery:
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
				break;
			case R.id.btn_camera:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera writes the full photo to this file instead of
				// returning it in the result.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempPhotoFile()));
				startActivityForResult(intent, TAKE_PHOTO);
				break;
			case R.id.btn_creations:
				startActivity(new Intent(this, MyCreation.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves selectedUri as it was and opens nothing.
		if (resultCode != RESULT_OK)
			return;
		// A null Uri makes the editor read the camera photo.
		ImageHolder.selectedUri = requestCode == PICK_IMAGE ? data.getData() : null;
		startActivity(new Intent(this, InstaEditor.class));
	}
}

package com.ixnovel.snap.photoeditor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows a saved picture, named by the ImagePath extra as a file:// URI or a plain path.
 */
public class FinalInstaSquare extends Activity {
	ImageView finalImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_final_insta_square);
		// The extra is read only here, at creation; setImageURI decodes the picture on the main
		// thread.
		finalImage = (ImageView) findViewById(R.id.final_image);
		// A plain path has no scheme, and ImageView then reads it as a file path.
		finalImage.setImageURI(Uri.parse(getIntent().getStringExtra("ImagePath")));
	}
}

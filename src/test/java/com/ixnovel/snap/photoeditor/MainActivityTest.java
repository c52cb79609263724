/*
 * Robolectric tests for the main screen, on a fixed 360 by 640 dp xhdpi display. The first test
 * builds whatever activity the manifest's launcher intent names and checks that it is MainActivity
 * with a bold title. It then draws the whole window into a PNG file. The second test clicks the
 * gallery, camera and creations buttons in turn and checks each started intent. It also feeds pick
 * and capture results back, to see which ones open InstaEditor and what they leave in
 * ImageHolder.selectedUri.
 */
package com.ixnovel.snap.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovel.snap.photoeditor.Extra.ImageHolder;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * At xhdpi one dp is 2 px, so the display is 720 by 1280 px, and that sets the screenshot's size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

	/** The start: the launcher intent of the manifest opens MainActivity; its screen goes to target/main-screen.png. */
	@Test
	public void startsFromLauncherAndDrawsScreen() throws Exception {
		// getLaunchIntentForPackage returns null when the manifest has no launcher activity, and
		// the next statement would then throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ixnovel.snap.photoeditor");
		// The class is loaded from the intent's component name, so the test follows the manifest
		// instead of assuming MainActivity; setup() runs create, start and resume, so the layout
		// is inflated and laid out.
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		assertEquals(MainActivity.class, activity.getClass());
		// the title's font comes from the assets file named in its attribute
		TextView title = (TextView) ((ViewGroup) activity.findViewById(R.id.btn_gallery).getParent()).getChildAt(0);
		// 700 is the bold weight on Typeface's weight scale.
		assertEquals(700, title.getTypeface().getWeight());
		View screen = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this needs the decor view to have been
		// laid out by setup().
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The output folder comes from the project.target property, or the relative "target"
		// folder; it must already exist or FileOutputStream throws.
		File png = new File(System.getProperty("project.target", "target"), "main-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void entriesOpenTheirScreens() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ShadowActivity shadow = shadowOf(activity);

		activity.findViewById(R.id.btn_gallery).performClick();
		// Each getNextStartedActivity call removes the oldest recorded intent, so the checks below
		// must follow the click order.
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// Delivers the result to onActivityResult with the pick intent as the original request.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(InstaEditor.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertEquals(photo, ImageHolder.selectedUri);

		// The provider is registered under the "media" authority before the camera click, so the
		// app's calls on MediaStore Uris reach it and its paths list starts empty.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		activity.findViewById(R.id.btn_camera).performClick();
		Intent capture = shadow.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera writes where InstaEditor reads
		assertEquals("temp_photo.jpg", new File(media.paths.get(0)).getName());
		shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
		// A cancelled capture starts no activity.
		assertNull(shadow.getNextStartedActivity());
		shadow.receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(InstaEditor.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		// A successful capture with no data Intent still opens the editor, and it leaves
		// selectedUri null instead of keeping the gallery photo's Uri.
		assertNull(ImageHolder.selectedUri);

		activity.findViewById(R.id.btn_creations).performClick();
		assertEquals(MyCreation.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}

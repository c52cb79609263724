/*
 * Robolectric test for the saved-pictures grid in MyCreation. It looks in the "Square Photo
 * Editor" folder on external storage. The grid is empty when that folder is missing, is a plain
 * file, or is empty, and it lists only the two jpg files once notes.txt sits beside them. Clicking
 * a cell starts FinalInstaSquare with the file's path, and that screen shows the image. The back
 * button restarts MainActivity with the task cleared and finishes this screen.
 */
package com.ixnovel.snap.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

	/**
	 * The static adapter is reset first so that the wait ends only once this launch has set it,
	 * not on the adapter of an earlier launch.
	 */
	GridView open() throws Exception {
		MyCreation.creationAdapter = null;
		MyCreation screen = Robolectric.setupActivity(MyCreation.class);
		EditorTest.waitFor(() -> MyCreation.creationAdapter != null);
		return screen.findViewById(R.id.Image_list);
	}

	@Test
	public void listsSavedPicturesOpensOneAndGoesBack() throws Exception {
		// The storage is marked as mounted so that the external storage folder can be read and
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(0, open().getAdapter().getCount());
		File folder = new File(Environment.getExternalStorageDirectory(), "Square Photo Editor");
		// a file where the folder should be cannot be listed
		folder.createNewFile();
		assertEquals(0, open().getAdapter().getCount());
		folder.delete();
		folder.mkdirs();
		assertEquals(0, open().getAdapter().getCount());

		EditorTest.writePhoto(new File(folder, "insta_1.jpg"), 40, 40);
		EditorTest.writePhoto(new File(folder, "insta_2.jpg"), 40, 40);
		// A file that is not a jpg, added so that the expected count of 2 shows it is skipped.
		new File(folder, "notes.txt").createNewFile();
		GridView grid = open();
		assertEquals(2, grid.getAdapter().getCount());
		MyCreation screen = (MyCreation) grid.getContext();
		// getView with a null convertView builds a new cell for position 1, and clicking it acts
		// as a tap on that picture.
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent show = shadowOf(screen).getNextStartedActivity();
		assertEquals(FinalInstaSquare.class.getName(), show.getComponent().getClassName());
		String path = show.getStringExtra("ImagePath");
		assertTrue(path.endsWith(".jpg") && new File(path).isFile());
		FinalInstaSquare picture = Robolectric.buildActivity(FinalInstaSquare.class, show).setup().get();
		assertNotNull(((ImageView) picture.findViewById(R.id.final_image)).getDrawable());

		screen.findViewById(R.id.creation_back).performClick();
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK must be set, so that going back leaves only the main screen in
		// the task.
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(screen.isFinishing());
	}
}

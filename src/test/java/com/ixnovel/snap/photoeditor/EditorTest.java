/*
 * Robolectric tests drive InstaEditor the way a user does: clicks, touch events, and results
 * handed back from the activities it starts. Each check looks at the bitmaps its views show or the
 * files it writes. Most tests write a red and blue JPEG to temp_photo.jpg on emulated external
 * storage and open the editor with no selected Uri; the first test also opens a gallery photo
 * through a content provider. Background work is awaited by repeatedly running due main-looper
 * tasks. Helpers find views by type in tree order, compare colours loosely because of JPEG loss,
 * and build single- and two-pointer touch events.
 */
package com.ixnovel.snap.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.Ragnarok.g;

import com.ixnovel.snap.photoeditor.Extra.ImageFilters;
import com.ixnovel.snap.photoeditor.Extra.ImageHolder;
import com.ixnovel.snap.photoeditor.Extra.effectsHelper;
import com.sticker.view.StickerView;
import com.sticker.view.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The editor's jobs, run as a user runs them (the default screen is 320 px wide). */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
	/**
	 * Set by openWithCameraPhoto or by a direct setupActivity; startedFor reads the intents this
	 * activity started.
	 */
	InstaEditor editor;

	@Before
	public void mountStorage() {
		// Runs before every test; with storage mounted, MainActivity's camera branch chooses the
		// external storage root for temp_photo.jpg rather than the app's files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A photo whose left half is red and right half blue. */
	static File writePhoto(File file, int width, int height) throws Exception {
		// Red at first, then x from width / 2 onward is painted blue; a width of 200 gives blue
		// columns 100..199.
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		for (int x = width / 2; x < width; x++)
			for (int y = 0; y < height; y++)
				photo.setPixel(x, y, Color.BLUE);
		// Creates folders such as DCIM that do not exist on the emulated storage.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** The camera's photo, in the file that MainActivity hands the camera. */
	InstaEditor openWithCameraPhoto(int width, int height) throws Exception {
		writePhoto(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"), width, height);
		// The static Uri survives from earlier tests, so it is reset; null makes the editor read
		// the camera file.
		ImageHolder.selectedUri = null;
		return editor = Robolectric.setupActivity(InstaEditor.class);
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 400 rounds, each running due main-thread work and then sleeping 25 ms, so
		// background threads can post their results. The final call fails the test if the
		// condition never came true.
		for (int i = 0; i < 400 && !done.call(); i++) {
			settle();
			Thread.sleep(25);
		}
		assertTrue(done.call());
	}

	/** Runs what the main thread has due, layout passes included. */
	static void settle() {
		// Advances the paused main looper by 20 ms and runs everything that falls due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Pointer ids are 0 and 1, with the first coordinates belonging to id 0. The remaining
	 * arguments give zero times, meta state, buttons, device, edge flags, source and flags, and
	 * precision 1. Callers OR the pointer index into POINTER_DOWN and POINTER_UP actions.
	 */
	static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = x0;
		at[0].y = y0;
		at[1].x = x1;
		at[1].y = y1;
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Depth first, parent before children, starting with view itself; tests that pick
	 * thumbs.get(2) or get(7) rely on this tree order.
	 */
	static <T extends View> ArrayList<T> find(View view, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				find(((ViewGroup) view).getChildAt(i), type, found);
		return found;
	}

	/**
	 * Adds the absolute red, green and blue differences and ignores alpha; for example, a JPEG red
	 * of (250, 4, 2) against (255, 0, 0) gives 11, which is under 40.
	 */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	static Bitmap shown(ImageView view) {
		// Throws ClassCastException if the view holds a drawable that is not a BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static boolean touch(View view, int action, float x, float y) {
		// Single-pointer event with zero times and meta state; returns whether the view took the
		// event.
		return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	Intent startedFor(Class<? extends Activity> screen) {
		// Takes the oldest started intent not yet read, so repeated calls walk the starts in
		// order.
		Intent intent = shadowOf(editor).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void opensGalleryCameraOrNoPhoto() throws Exception {
		// Registers the provider under the authority "media"; add returns the Uri the editor then
		// opens as a gallery pick.
		MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
		ImageHolder.selectedUri = media.add(writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/big.jpg"), 1280, 960));
		editor = Robolectric.setupActivity(InstaEditor.class);
		// sample size 2 keeps both sides at least 320
		assertEquals(640, shown(editor.subImage).getWidth());
		// The background is the same photo blurred with radius 40.
		Bitmap background = shown(editor.editImage);
		// If both requested sides are 320, calculateInSampleSize on 1280x960 doubles 1 to 2,
		// because 640 and 480 both stay at least 320. It stops there since 960 / 4 = 240 is below
		// 320, which gives 640x480.
		assertEquals(480, background.getHeight());
		assertTrue(background.sameAs(new effectsHelper(editor).blur(editor.sourceBitmap, 40)));

		// A 200x100 photo is already smaller than requested, so the sample size stays 1 and the
		// width stays 200.
		openWithCameraPhoto(200, 100);
		assertEquals(200, shown(editor.subImage).getWidth());
		assertNotNull(shown(editor.editImage));

		// With no gallery Uri and no camera file, the editor still opens, and both views stay
		// empty.
		new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg").delete();
		editor = Robolectric.setupActivity(InstaEditor.class);
		assertNull(shown(editor.subImage));
		assertNull(shown(editor.editImage));
	}

	@Test
	public void backgroundPanelTilesTheTexture() throws Exception {
		openWithCameraPhoto(200, 100);
		// The texture thumbnails are added asynchronously, one per file in assets/background, so
		// the test waits for the full count.
		editor.findViewById(R.id.background).performClick();
		assertEquals(View.VISIBLE, editor.backgroundPanel.getVisibility());
		String[] textures = editor.getAssets().list("background");
		waitFor(() -> editor.backgroundLayout.getChildCount() == textures.length);
		ArrayList<ImageView> thumbs = find(editor.backgroundLayout, ImageView.class, new ArrayList<ImageView>());
		thumbs.get(2).performClick();
		Bitmap tiled = shown(editor.editImage);
		// The tiled result is a square as wide as the 320 px screen; both corners are expected to
		// equal the texture's top-left pixel.
		assertEquals(320, tiled.getWidth());
		assertEquals(320, tiled.getHeight());
		int texture = BitmapFactory.decodeStream(editor.getAssets().open("background/" + textures[2])).getPixel(0, 0);
		assertEquals(texture, tiled.getPixel(0, 0));
		assertEquals(texture, tiled.getPixel(319, 319));
	}

	@Test
	public void filterPanelShowsTheStyleOfThePhoto() throws Exception {
		openWithCameraPhoto(200, 100);
		editor.findViewById(R.id.my_filters).performClick();
		// Nineteen filter thumbnails arrive asynchronously; the eighth, index 7, is tapped.
		waitFor(() -> editor.filterLayout.getChildCount() == 19);
		ArrayList<ImageView> thumbs = find(editor.filterLayout, ImageView.class, new ArrayList<ImageView>());
		thumbs.get(7).performClick();
		// Filtering runs off the main thread, so the test waits until subImage shows something
		// other than the source.
		waitFor(() -> shown(editor.subImage) != editor.sourceBitmap);
		// Compared with what a new g over the same source returns from a(7).
		assertTrue(shown(editor.subImage).sameAs(new g(editor, editor.sourceBitmap).a(7)));
		assertFalse(shown(editor.subImage).sameAs(editor.sourceBitmap));
	}

	@Test
	public void effectsByPosition() throws Exception {
		openWithCameraPhoto(60, 40);
		ImageView position = new ImageView(editor);
		ImageFilters filters = new ImageFilters();
		// Counts down, so position 0 runs last and must bring back the untouched source after 31
		// other effects.
		for (int i = 31; i >= 0; i--) {
			position.setTag(i);
			// Cleared so that waitFor sees this round's result rather than the previous one.
			editor.filteredBitmap = null;
			editor.filterClick.onClick(position);
			// The progress dialog must also be closed before the bitmap is checked.
			waitFor(() -> editor.filteredBitmap != null && !editor.progressDialog.isShowing());
			Bitmap shownBitmap = shown(editor.subImage);
			assertSame(editor.appliedBitmap, shownBitmap);
			// Only position 0 shows the source object itself; every other position shows a new
			// bitmap.
			assertEquals(i == 0, shownBitmap == editor.sourceBitmap);
			if (i == 12)
				assertTrue(shownBitmap.sameAs(filters.applyNegativeEffect(editor.sourceBitmap)));
			// Position 6 keeps only red: each channel times 255, 0 and 0 over 255.
			if (i == 6)
				assertTrue(shownBitmap.sameAs(filters.applyColorFilterEffect(editor.sourceBitmap, 255, 0, 0)));
			// Position 28 multiplies by cyan, so red becomes 0 and green and blue stay.
			if (i == 28)
				assertTrue(shownBitmap.sameAs(filters.applyColorTintEffect(editor.sourceBitmap, Color.CYAN)));
		}
	}

	@Test
	public void popularPanel() throws Exception {
		openWithCameraPhoto(300, 300);
		Bitmap photo = editor.sourceBitmap;
		ImageView shadow = editor.findViewById(R.id.drop_shadow);
		ImageView inside = editor.findViewById(R.id.inside_image);
		shadow.performClick();
		// The shadow enlarges the 300 px photo to 396, 96 px more across.
		assertEquals(396, shown(editor.subImage).getWidth());
		shadow.performClick();
		// A second click switches the shadow off and shows the source object again, not a copy.
		assertSame(photo, shown(editor.subImage));

		inside.performClick();
		Bitmap framed = shown(editor.subImage);
		assertEquals(300, framed.getWidth());
		// the copies at 40,40 (180 px) and 100,100 (60 px) show their blue halves where the photo is red
		assertTrue(near(Color.RED, photo.getPixel(140, 150)));
		assertTrue(near(Color.BLUE, framed.getPixel(140, 150)));
		shadow.performClick();
		// Shadow and inside framing combine at the shadowed size.
		assertEquals(396, shown(editor.subImage).getWidth());
		inside.performClick();
		// This inside click switches the framing off, so turning the shadow off next gives back
		// the photo itself.
		assertEquals(396, shown(editor.subImage).getWidth());
		shadow.performClick();
		assertSame(photo, shown(editor.subImage));

		editor.findViewById(R.id.border_trans).performClick();
		assertSame(photo, shown(editor.subImage));

		editor.editImage.setImageBitmap(null);
		editor.findViewById(R.id.gradient_back).performClick();
		// The background was cleared first, so the check shows gradient_back draws the radius-40
		// blur again.
		assertTrue(shown(editor.editImage).sameAs(new effectsHelper(editor).blur(photo, 40)));

		editor.findViewById(R.id.color_lib).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dialog's posted callbacks before the background is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Cancelling the picker leaves the blurred background.
		assertTrue(shown(editor.editImage).sameAs(new effectsHelper(editor).blur(photo, 40)));
		editor.findViewById(R.id.color_lib).performClick();
		picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// halfway down the hue bar is hue 180, from the red the picker opened with
		shadowOf(Looper.getMainLooper()).idle();
		// The looper idle just above lays out the dialog, so the hue bar's measured height is
		// known before it is touched.
		View hue = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		touch(hue, MotionEvent.ACTION_DOWN, 0, hue.getMeasuredHeight() / 2f);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int chosen = Color.CYAN;
		// The chosen colour fills the background and is stored under background_color.
		assertEquals(chosen, shown(editor.editImage).getPixel(10, 10));
		assertEquals(chosen, PreferenceManager.getDefaultSharedPreferences(editor).getInt("background_color", 0));
	}

	@Test
	public void editPanelRotatesAndFlips() throws Exception {
		openWithCameraPhoto(200, 100);
		Bitmap photo = editor.sourceBitmap;
		editor.findViewById(R.id.image_rotate_left).performClick();
		// Rotation is a view property: left gives -90, then two right clicks give -90 + 180 = 90.
		assertEquals(-90f, editor.subImage.getRotation(), 0);
		editor.findViewById(R.id.image_rotate_right).performClick();
		editor.findViewById(R.id.image_rotate_right).performClick();
		assertEquals(90f, editor.subImage.getRotation(), 0);

		View flipHorizontal = editor.findViewById(R.id.flip_horizontal);
		View flipVertical = editor.findViewById(R.id.flip_vertical);
		flipHorizontal.performClick();
		// A horizontal flip moves column 199 to column 0.
		assertEquals(photo.getPixel(199, 50), shown(editor.subImage).getPixel(0, 50));
		flipHorizontal.performClick();
		// Flipping twice shows the source object again.
		assertSame(photo, shown(editor.subImage));
		flipVertical.performClick();
		assertEquals(photo.getPixel(10, 99), shown(editor.subImage).getPixel(10, 0));
		flipVertical.performClick();
		assertSame(photo, shown(editor.subImage));

		// with the shadow the flip comes last: the photo, drawn at 24,24, ends 24 px from the bottom
		editor.findViewById(R.id.drop_shadow).performClick();
		// The flip is applied to the shadowed bitmap, 100 + 96 = 196 high. The photo, drawn from
		// row 24, moves to rows 196 - 24 - 100 = 72 through 171, so row 171 is red and row 26
		// holds shadow.
		flipVertical.performClick();
		Bitmap flipped = shown(editor.subImage);
		assertEquals(196, flipped.getHeight());
		assertTrue(near(Color.RED, flipped.getPixel(30, 171)));
		assertFalse(near(Color.RED, flipped.getPixel(30, 26)));
		flipVertical.performClick();
		// Flipping back puts the photo's rows at 24..123 again, so row 26 is red.
		assertTrue(near(Color.RED, shown(editor.subImage).getPixel(30, 26)));
		editor.findViewById(R.id.drop_shadow).performClick();

		// the inside image is framed before the flip, with no shadow while the shadow is off
		editor.findViewById(R.id.inside_image).performClick();
		flipHorizontal.performClick();
		// Framing without the shadow keeps the photo's 200 px width through the flip.
		assertEquals(200, shown(editor.subImage).getWidth());
	}

	@Test
	public void tagsAddMoveAndDelete() throws Exception {
		openWithCameraPhoto(200, 100);
		editor.findViewById(R.id.tag).performClick();
		assertTrue(editor.textPopup.isShowing());
		editor.textInput.setText("Sunday");
		editor.textDoneButton.performClick();
		assertFalse(editor.textPopup.isShowing());
		// A done with text adds a tag view to editFrame with that text.
		View tag = editor.tagViews.get(0);
		assertSame(editor.editFrame, tag.getParent());
		assertEquals("Sunday", ((TextView) tag.findViewById(R.id.add_text)).getText().toString());

		editor.findViewById(R.id.tag).performClick();
		editor.textDoneButton.performClick();
		// The second round, with no new text typed, leaves one tag.
		assertEquals(1, editor.tagViews.size());

		touch(tag, MotionEvent.ACTION_MOVE, 5, 30);
		touch(tag, MotionEvent.ACTION_MOVE, 5, -10);
		// After moves to y = 30 and then y = -10, the tag's top margin is 20.
		assertEquals(20, ((FrameLayout.LayoutParams) tag.getLayoutParams()).topMargin);

		editor.tagDeleteButtons.get(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dialog's dismissal and button callbacks before visibility is checked.
		settle();
		assertEquals(View.VISIBLE, tag.getVisibility());
		editor.tagDeleteButtons.get(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Confirming hides the tag with GONE; the tag view stays in tagViews.
		assertEquals(View.GONE, tag.getVisibility());
	}

	@Test
	public void textStickerOpensTextFieldOrDeletes() throws Exception {
		openWithCameraPhoto(200, 100);
		ViewGroup main = editor.findViewById(R.id.main);
		editor.findViewById(R.id.mytext).performClick();
		settle();
		TextStickerView text = find(main, TextStickerView.class, new ArrayList<TextStickerView>()).get(0);
		float x = text.getWidth() / 2f, y = text.getHeight() / 2f;
		assertTrue(touch(text, MotionEvent.ACTION_DOWN, x, y));
		touch(text, MotionEvent.ACTION_UP, x, y);
		// A tap in the middle removes the sticker and opens a text field in editFrame holding its
		// text, with the text popup open.
		assertNull(text.getParent());
		EditText field = find(editor.editFrame, EditText.class, new ArrayList<EditText>()).get(0);
		assertEquals("hey", field.getText().toString());
		assertTrue(editor.textPopup.isShowing());

		editor.findViewById(R.id.mytext).performClick();
		settle();
		text = find(main, TextStickerView.class, new ArrayList<TextStickerView>()).get(0);
		// the delete handle sits on the top-left corner of the 320x100 sticker
		touch(text, MotionEvent.ACTION_DOWN, (text.getWidth() - 320) / 2f + 2, (text.getHeight() - 100) / 2f + 2);
		// A touch on the delete handle removes the sticker at once, with no dialog.
		assertNull(text.getParent());
	}

	@Test
	public void stickersFromLibrarySelectMoveTopAndDelete() throws Exception {
		openWithCameraPhoto(200, 100);
		// A sticker in the files folder under Love, so the Love tab counts the Love assets plus
		// one.
		File mine = new File(editor.getFilesDir(), "stickers/Love/mine.png");
		mine.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(mine);
		Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		editor.findViewById(R.id.sticker).performClick();
		Intent open = startedFor(StickerLibrary.class);
		StickerLibrary library = Robolectric.buildActivity(StickerLibrary.class, open).setup().get();
		GridView grid = library.findViewById(R.id.sticker_grid);
		int[] tabs = { R.id.sticker_camera, R.id.sticker_cartoon, R.id.sticker_smiley, R.id.sticker_frdship, R.id.sticker_love };
		String[] folders = { "Camera", "Cartoon", "Emoji", "FriendShip", "Love" };
		for (int i = 0; i < tabs.length; i++) {
			library.findViewById(tabs[i]).performClick();
			// Each tab shows the files of its asset folder; only the last tab, Love, also gets the
			// one file from the files folder.
			assertEquals(library.getAssets().list("stickers/" + folders[i]).length + (i == 4 ? 1 : 0), grid.getAdapter().getCount());
		}
		// the files-folder sticker follows the assets
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		// A pick finishes the library and leaves the 50 px sticker in
		// StickerLibrary.selectedBitmap.
		assertTrue(library.isFinishing());
		assertEquals(50, StickerLibrary.selectedBitmap.getWidth());
		// The same result is handed to the editor twice, and each delivery adds a StickerView.
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(library).getResultIntent());
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(library).getResultIntent());
		settle();
		ArrayList<StickerView> stickers = find(editor.editFrame, StickerView.class, new ArrayList<StickerView>());
		assertEquals(2, stickers.size());
		StickerView first = stickers.get(0), second = stickers.get(1);

		// both lie at 135..185; a touch selects the first and brings it to the top of the list
		assertTrue(touch(first, MotionEvent.ACTION_DOWN, 160, 160));
		// overlays is private, so it is read by reflection; index 1 is the top of the two.
		java.lang.reflect.Field overlays = InstaEditor.class.getDeclaredField("overlays");
		overlays.setAccessible(true);
		assertSame(first, ((ArrayList<?>) overlays.get(editor)).get(1));
		touch(first, MotionEvent.ACTION_MOVE, 220, 220);
		touch(first, MotionEvent.ACTION_UP, 220, 220);
		// After the 60 px move the sticker spans 195..245, so a touch at 140 misses it.
		assertFalse(touch(first, MotionEvent.ACTION_DOWN, 140, 140));
		// only the selected sticker has a delete handle
		assertFalse(touch(second, MotionEvent.ACTION_DOWN, 131, 131));
		// A touch at 192 lands on the moved sticker's top-left delete handle and removes only that
		// sticker.
		assertTrue(touch(first, MotionEvent.ACTION_DOWN, 192, 192));
		assertNull(first.getParent());
		assertSame(editor.editFrame, second.getParent());
	}

	@Test
	public void flowerCrownFromAssets() throws Exception {
		openWithCameraPhoto(200, 100);
		editor.findViewById(R.id.flower_crown).performClick();
		Intent open = startedFor(FlowerCrownSticker.class);
		// AssetFolderShadow makes this listing name subfolders, so the extra is the first folder's
		// name.
		assertEquals(editor.getAssets().list("FlowerCrownStickers")[0], open.getStringExtra("folderName"));
		FlowerCrownSticker crowns = Robolectric.buildActivity(FlowerCrownSticker.class, open).setup().get();
		GridView grid = crowns.findViewById(R.id.crown_grid);
		assertEquals(2, grid.getAdapter().getCount());
		// Picks the second of the folder's two crowns.
		grid.performItemClick(null, 1, 1);
		assertTrue(crowns.isFinishing());
		assertNull(shadowOf(crowns).getResultIntent().getStringExtra("dirPath"));
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(crowns).getResultIntent());
		// The editor adds the crown taken from selectedBitmap as one StickerView.
		assertEquals(1, find(editor.editFrame, StickerView.class, new ArrayList<StickerView>()).size());
		assertEquals(128, FlowerCrownSticker.selectedBitmap.getWidth());
	}

	@Test
	public void photoGesturesMoveZoomAndTurn() throws Exception {
		openWithCameraPhoto(200, 100);
		ImageView photo = editor.subImage;
		float[] v = new float[9];
		touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		touch(photo, MotionEvent.ACTION_MOVE, 60, 40);
		photo.getImageMatrix().getValues(v);
		// A one-finger drag from 10,10 to 60,40 translates by 50 and 30.
		assertEquals(50, v[Matrix.MTRANS_X], 0.01);
		assertEquals(30, v[Matrix.MTRANS_Y], 0.01);
		touch(photo, MotionEvent.ACTION_UP, 60, 40);

		touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 100));
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 100, 300));
		photo.getImageMatrix().getValues(v);
		// twice the spread, turned a quarter
		assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
		// Moving the fingers from a 100 px horizontal spread to a 200 px vertical one gives scale
		// 2 turned 90 degrees: MSCALE_X is 2 cos 90 = 0, and the hypotenuse with MSKEW_Y is 2.
		assertEquals(0, v[Matrix.MSCALE_X], 0.01);
		// one finger lifted, the other moving on: the zoom stays
		photo.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 100, 300));
		// After the second finger lifts, a one-finger move must not reset the scale.
		touch(photo, MotionEvent.ACTION_MOVE, 130, 100);
		photo.getImageMatrix().getValues(v);
		assertEquals(2, Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]), 0.01);
	}

	@Test
	public void backClosesPanelsInOrderThenFinishes() throws Exception {
		openWithCameraPhoto(200, 100);
		editor.backgroundPanel.setVisibility(View.VISIBLE);
		// The popular panel is open from the start, with the background panel set open on top of
		// it.
		assertEquals(View.VISIBLE, editor.popularPanel.getVisibility());
		editor.onBackPressed();
		// The first back press closes only the background panel.
		assertEquals(View.GONE, editor.backgroundPanel.getVisibility());
		assertEquals(View.VISIBLE, editor.popularPanel.getVisibility());
		editor.onBackPressed();
		assertEquals(View.GONE, editor.popularPanel.getVisibility());
		editor.findViewById(R.id.edit).performClick();
		assertEquals(View.VISIBLE, editor.editPanel.getVisibility());
		editor.onBackPressed();
		assertEquals(View.GONE, editor.editPanel.getVisibility());
		editor.findViewById(R.id.myframe).performClick();
		editor.onBackPressed();
		assertEquals(View.GONE, editor.framePanel.getVisibility());
		// The back press that closes the frame panel does not finish the editor.
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		// With no panel open, back finishes the editor.
		assertTrue(editor.isFinishing());
	}

	@Test
	public void saveWritesJpegAndShowsIt() throws Exception {
		openWithCameraPhoto(200, 100);
		// Saving starts FinalInstaSquare with the saved file's path.
		editor.findViewById(R.id.sdone).performClick();
		Intent show = startedFor(FinalInstaSquare.class);
		File saved = new File(show.getStringExtra("ImagePath").replace("file://", ""));
		assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
		// The name is insta_, then digits, then .jpg, inside a folder named after the app on
		// external storage.
		assertTrue(saved.getName().matches("insta_\\d+\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// The saved picture is as wide as the 320 px screen, and its point 90,160 is expected to
		// be red.
		assertEquals(320, picture.getWidth());
		assertTrue(near(Color.RED, picture.getPixel(90, 160)));
		FinalInstaSquare screen = Robolectric.buildActivity(FinalInstaSquare.class, show).setup().get();
		// The final screen opens the same path and shows the picture at 320 px.
		assertEquals(320, ((ImageView) screen.findViewById(R.id.final_image)).getDrawable().getIntrinsicWidth());
	}
}

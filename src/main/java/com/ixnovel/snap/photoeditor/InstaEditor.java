/*
 * Builds a square photo collage: a blurred copy of the chosen photo fills the background image,
 * and the sharp photo sits in a sub image the user can drag, pinch and rotate. Stickers, text
 * stickers and tag labels are layered on top. The photo comes either from ImageHolder.selectedUri
 * or from a temporary camera file, decoded downsampled to about screen width. Menu buttons toggle
 * slide-up panels whose thumbnails are built by AsyncTasks that post view creation back to the UI
 * thread. The shadow, inner-frame and flip toggles rebuild the sub image from sourceBitmap using
 * shared boolean flags. Done captures the edit frame to a JPEG and opens FinalInstaSquare.
 */
package com.ixnovel.snap.photoeditor;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.Ragnarok.g;

import com.ixnovel.snap.photoeditor.Extra.BitmapUtils;
import com.ixnovel.snap.photoeditor.Extra.ImageFilters;
import com.ixnovel.snap.photoeditor.Extra.ImageHolder;
import com.ixnovel.snap.photoeditor.Extra.effectsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.sticker.view.StickerView;
import com.sticker.view.TextStickerView;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InstaEditor extends Activity implements OnClickListener {

	/**
	 * Copied from ImageHolder.selectedUri in onCreate and resolved to a file path through
	 * MediaStore before decoding.
	 */
	Uri selectedImageUri;
	DisplayMetrics metrics;
	ProgressDialog progressDialog;
	/**
	 * sourceBitmap is the downsampled photo that every shadow, frame, flip and filter action
	 * rebuilds from; filteredBitmap and appliedBitmap hold the last filterClick result and
	 * effectBitmap the last shadow result.
	 */
	Bitmap sourceBitmap, appliedBitmap, filteredBitmap, effectBitmap;


	// save path of sticker
	public String stickerPath;

	//screen dimension
	int screenHeight;
	/**
	 * Set from the display metrics in onCreate; screenWidth is also the side of the square edit
	 * frame and of the background textures.
	 */
	int screenWidth;

	//Animation
	Animation menuAnimation;

	//Edit Slider Items
	ImageView flowerCrownButton, shadowButton, insideImage,
			gradientButton, colorButton, borderButton;

	//Edit Slider Items
	ImageView rotateLeftButton, rotateRightButton, flipHorizontalButton,
					  flipVerticalButton;

	/**
	 * Root layout of the activity; text stickers are added here rather than to editFrame.
	 */
	private RelativeLayout mainLayout;

	//Main buttons
	ImageView popularButton, backgroundButton, tagButton, stickerButton,
			editButton, filtersButton, textButton, frameButton, maskButton, editImage, subImage,
			backButton, doneButton;

	LinearLayout mainMenu, backgroundLayout, gradientLayout, filterLayout, frameContainer;

	RelativeLayout mainSlider, backgroundPanel, editPanel, popularPanel, 
	filterPanel, gradientPanel, framePanel;

	// save app name
	String appName;

	// save path
	private File appDir;
	/**
	 * Camera capture location read in onCreate when no gallery Uri is held: external storage root
	 * if mounted, else the app files dir.
	 */
	private File tempPhotoFile;
	
	boolean ready;

	//sticker parameters
	EditText stickerTextInput;

	// folder of the chosen flower crown sticker
	static String dirPath = "";
	/**
	 * Both hold R.integer.thumb_size converted from dp to pixels in onCreate.
	 */
	private int stickerThumbPx, thumbPx;

	// keep track sticker mode
	boolean stickerMode;
	
	//Other Views
	FrameLayout editFrame;
	EditText textInput;
	ImageView textDoneButton;
	InputMethodManager inputMethodManager;
	PopupWindow textPopup;
	/**
	 * Overlay stacking list of StickerView and TextStickerView instances; onTop callbacks move an
	 * entry to the end.
	 */
	private ArrayList<View> overlays;
	/**
	 * Asset file names under "background"; a thumbnail's tag is its index in this list.
	 */
	List<String> backgroundNames;
	/**
	 * Subfolders of the FlowerCrownStickers asset folder; the first one is sent to
	 * FlowerCrownSticker as "folderName".
	 */
	String[] flowerCrownFiles;
	/**
	 * Built from the thumb_filter drawable each time the filter panel opens, then read by
	 * FilterThumbTask.
	 */
	private g filterEffects;

	// color picking
	int bgColor;
	/**
	 * Default shared preferences; the picked background color is stored under "background_color"
	 * and read back in onCreate, with red as the fallback.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	// save image uri
	public static Uri lastSavedUri = null;
	File savedFile;
	/////////////////////////////////////////
	////////Edit menu parameters/////////////
	public boolean shadowOn = true;
	public boolean flipHorizontalOn = true;
	public boolean flipVerticalOn = true;
	public boolean insideImageOn = true;
	
	/**
	 * Shared counter read and advanced by the UI-thread runnables of BackgroundThumbTask, so
	 * thumbnails receive tags 0, 1, 2 in posting order.
	 */
	int backgroundIndex = 0;
	public boolean 
			shadowApplied = false,
			flipVerticalApplied = false,
			insideImageApplied = false;

	/**
	 * Created again in every onResume; callers show it only when isLoaded reports true.
	 */
	private InterstitialAd interstitialAd;

	/**
	 * flip Bitmap by given orientation
	 * @param src
	 * @param type
	 * @return
	 */
	public static Bitmap flipBitmap(Bitmap src, int type) {
		// Type 1 scales y by -1 (top-bottom mirror) and type 2 scales x by -1 (left-right mirror);
		// createBitmap maps the mirrored pixels back into positive bounds, so the result keeps the
		// source size.
		Matrix matrix = new Matrix();
		if (type == 1) 
		{

			// flip vertical
			matrix.preScale(1.0f, -1.0f);
		} 
		else if (type == 2) 
		{

			// flip horizontal
			matrix.preScale(-1.0f, 1.0f);
		} 
		else 
		{
			// Every caller in this activity passes 1 or 2.
			return null;
		}
		return Bitmap
				.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
						matrix, true);
	}

	/**
	 * Reads from the "background/" asset folder at full size; throws IOException when the name is
	 * not found there.
	 */
	private Bitmap loadAssetBitmap(String fileName) throws IOException {
		AssetManager assets = getAssets();
		InputStream instr = assets.open("background/" + fileName);
		Bitmap bitmap = BitmapFactory.decodeStream(instr);
		instr.close();
		return bitmap;
	}

	View.OnClickListener backgroundThumbClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The tag is the Integer index that BackgroundThumbTask set on the thumbnail.
				Bitmap texture = loadAssetBitmap(backgroundNames.get((Integer) v
						.getTag()));
				// Square canvas of screenWidth, the same side as the edit frame set in onCreate.
				Bitmap bm = Bitmap.createBitmap(screenWidth, screenWidth,
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bm);
				Matrix m = new Matrix();
				// Shifts the tile grid down by the remainder of screen width over tile width, e.g.
				// width 1080 with a 256 px tile gives 1080 % 256 = 56 px.
				m.setTranslate(0, screenWidth % texture.getWidth());
				c.setMatrix(m);
				Paint p = new Paint();
				// REPEAT on both axes lets drawPaint cover the whole square with copies of the
				// texture.
				Shader shader = new BitmapShader(texture,
						Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				p.setShader(shader);
				c.drawPaint(p);
				// Replaces the blurred photo background; the gradient button puts the blur back.
				editImage.setImageBitmap(bm);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	// apply the chosen filter thumbnail to the source image
	View.OnClickListener filterThumbClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Runs on a worker thread behind a modal progress dialog that the user cannot cancel,
			// so no second tap arrives while it works.
			new AsyncTask<Void, Void, Bitmap>() {
				ProgressDialog dialog;

				@Override
				protected void onPreExecute() {
					dialog = new ProgressDialog(InstaEditor.this);
					dialog.setMessage("Loading...");
					dialog.setCancelable(false);
					dialog.show();
				}

				@Override
				protected Bitmap doInBackground(Void... params) {
					// prepare a looper for this worker thread if it has none
					if (Looper.myLooper() == null) {
						// Looper.prepare throws when called twice on one thread, and AsyncTask
						// reuses pool threads, so the check keeps repeat taps from failing.
						Looper.prepare();
					}
					// sourceBitmap is null when decoding failed in onCreate; the task then returns
					// null and only dismisses the dialog.
					Bitmap source = sourceBitmap;
					// The tag goes through String.valueOf so the Integer set by FilterThumbTask
					// parses; a fresh g is built over the full-size source on every tap, not the
					// thumbnail sample held in filterEffects.
					return source != null
							? new g(InstaEditor.this, source).a(Integer.parseInt(String.valueOf(v.getTag())))
							: null;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					// A null result leaves the sub image as it was; the dialog is dismissed in
					// either case.
					if (result != null) {
						subImage.setImageBitmap(result);
					}
					dialog.dismiss();
				}
			}.execute();
		}
	};

	private TextStickerView activeText;

	/**
	 * Clears edit mode on both the current sticker and the current text before marking the new
	 * text, so this call leaves only the new text in edit mode.
	 */
	private void setActiveText(TextStickerView text) {
		if (activeSticker != null) {
			activeSticker.setInEdit(false);
		}
		if (activeText != null)
			activeText.setInEdit(false);
		activeText = text;
		activeText.setInEdit(true);
	}

	/**
	 * Unlike setActiveText, this clears only the previous sticker and leaves any active text
	 * untouched.
	 */
	private void setActiveSticker(StickerView sticker) {
		if (activeSticker != null)
			activeSticker.setInEdit(false);
		activeSticker = sticker;
		activeSticker.setInEdit(true);
	}

	private StickerView activeSticker;

	/**
	 * create sticker
	 * 
	 * @param stickerPath
	 */
	private void addSticker(String stickerPath) {

		final StickerView sticker = new StickerView(this);

		// decodeFile returns null for a path it cannot read; the decoded bitmap is used only in
		// the dirPath branch.
		Bitmap stickerBitmap = BitmapFactory.decodeFile(stickerPath);
		// stickerMode wins first, then a non-empty dirPath selects the decoded file, and otherwise
		// FlowerCrownSticker.selectedBitmap is used.
		if (stickerMode) {

			// set sticker from mystickers
			sticker.setImageBitmap(StickerLibrary.selectedBitmap);
			
		} else if (dirPath != null && !dirPath.equals("")) {
			sticker.setImageBitmap(stickerBitmap);
		} else {
			// WHEN you come from flower crown.
			sticker.setImageBitmap(FlowerCrownSticker.selectedBitmap);
		}

		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				// Deleting drops the sticker from both the stacking list and the frame.
				overlays.remove(sticker);
				editFrame.removeView(sticker);
			}

			@Override
			public void onEdit(StickerView sticker) {
				if (activeText != null)
					activeText.setInEdit(false);
				// The new sticker only becomes active after the previous one is switched out of
				// edit mode.
				activeSticker.setInEdit(false);
				activeSticker = sticker;
				activeSticker.setInEdit(true);
			}

			@Override
			public void onTop(StickerView sticker) {
				// Reorders only the overlays list; the child order inside editFrame is not touched
				// here.
				int position = overlays.indexOf(sticker);
				if (position != overlays.size() - 1) {
					StickerView addedSticker = (StickerView) overlays
							.remove(position);
					overlays.add(overlays.size(), addedSticker);
				}

			}
		});
		
		// The sticker view fills the whole frame and handles its own drag and scale inside that
		// area.
		editFrame.addView(sticker,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

		overlays.add(sticker);
		// A new sticker becomes the active one straight away, so its edit controls show on
		// arrival.
		setActiveSticker(sticker);
	}

	/**
	 * Needs setContentView to have run first; looks up the panels, menus and main buttons and
	 * routes the nine menu buttons to this activity's onClick.
	 */
	private void bindViews() {

		//Edit Slider Items
		flowerCrownButton = (ImageView) findViewById(R.id.flower_crown);
		editFrame = (FrameLayout) findViewById(R.id.edit_frame);
		editImage = (ImageView) findViewById(R.id.image_edit);
		subImage = (ImageView) findViewById(R.id.sub_image);
		backButton = (ImageView) findViewById(R.id.sback);
		doneButton = (ImageView) findViewById(R.id.sdone);

		mainSlider = (RelativeLayout) findViewById(R.id.main_slider);

		backgroundPanel = (RelativeLayout) findViewById(R.id.rl_background);
		editPanel = (RelativeLayout) findViewById(R.id.rl_edit);
		popularPanel = (RelativeLayout) findViewById(R.id.rl_popular);
		filterPanel = (RelativeLayout) findViewById(R.id.rl_filter);
		gradientPanel = (RelativeLayout) findViewById(R.id.rl_gradient);
		framePanel = (RelativeLayout) findViewById(R.id.rl_frame);

		mainMenu = (LinearLayout) findViewById(R.id.main_menu);
		backgroundLayout = (LinearLayout) findViewById(R.id.myLinear);

		popularButton = (ImageView) findViewById(R.id.popular);
		backgroundButton = (ImageView) findViewById(R.id.background);
		tagButton = (ImageView) findViewById(R.id.tag);
		
		stickerButton = (ImageView) findViewById(R.id.sticker);
		
		editButton = (ImageView) findViewById(R.id.edit);
		filtersButton = (ImageView) findViewById(R.id.my_filters);
		textButton = (ImageView) findViewById(R.id.mytext);
		frameButton = (ImageView) findViewById(R.id.myframe);
		maskButton = (ImageView) findViewById(R.id.mymask);

		stickerTextInput = (EditText) findViewById(R.id.sticker_text);

		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		gradientLayout = (LinearLayout) findViewById(R.id.myGradient);
		frameContainer = (LinearLayout) findViewById(R.id.myFrame);

		popularButton.setOnClickListener(this);
		backgroundButton.setOnClickListener(this);
		tagButton.setOnClickListener(this);
		stickerButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		filtersButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		frameButton.setOnClickListener(this);
		maskButton.setOnClickListener(this);
	}

	// get the folder to store image
	private File getSaveDir() {
		// Resolves to a folder named after the app on external storage, creating it if needed;
		// when mkdirs fails the image goes straight into the storage root.
		File path;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) 
		{
			path = Environment.getExternalStorageDirectory();
		} 
		else 
		{
			path = Environment.getExternalStorageDirectory();
		}
		if (path == null) 
		{
			path = Environment.getExternalStorageDirectory();
		} 
		else 
		{
			path = new File(path, appName);
			if (!path.exists()) 
			{
				if (!path.mkdirs()) 
				{
					path = Environment.getExternalStorageDirectory();
				}
			}
		}
		return path;
	}

	// save the image
	private boolean saveImage() 
	{
		// Returns false on any exception, which the done button turns into an error toast instead
		// of opening the next screen.
		boolean ret = true;
		if (appDir != null && appDir.exists()) 
		{
			// The millisecond timestamp gives each save its own file name.
			savedFile = new File(appDir, "insta_" + System.currentTimeMillis() + ".jpg");
		}
		
		try {
			// The edit frame is captured before the file is opened, so the JPEG holds exactly what
			// is on screen at that moment.
			Bitmap bmOut = captureCanvas();
			lastSavedUri = Uri.parse("file://" + savedFile.getPath());
			FileOutputStream fos = new FileOutputStream(savedFile);
			// JPEG at quality 70; the stream is flushed and closed before the media scan is
			// requested.
			bmOut.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
			// The media scan makes the new file visible to gallery apps.
			MediaScannerConnection.scanFile(this,
					new String[] { savedFile.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	// show popup to write text
	private void showTextInput() {
		// Shows the add_text popup at the bottom; its done button turns the typed text into a
		// draggable tag view inside editFrame.
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.add_text, null);

		textDoneButton = (ImageView) popupView.findViewById(R.id.btndone);
		textInput = (EditText) popupView.findViewById(R.id.ed_text);

		getResources().getInteger(R.integer.text_popup_height);
		// The popup height is a fixed 125 px and focusable, so it takes keyboard input.
		textPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, 125,
				true);

		textPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set so that touches outside the popup can dismiss it on older
		// platform versions.
		textPopup.setBackgroundDrawable(new BitmapDrawable());
		textPopup.setContentView(popupView);
		textPopup.setOutsideTouchable(true);
		textPopup.setFocusable(true);
		textPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

		// show keyboard when popup appear
		textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus toggles the keyboard in forced mode; losing focus toggles it with
				// HIDE_IMPLICIT_ONLY.
				if (hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY,
							0);
					imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
				}
			}

		});
		textInput.requestFocus();
		textDoneButton.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View view) 
			{
				String text = textInput.getText().toString();
				// Empty text adds nothing; the popup still closes and the keyboard is hidden.
				if (!text.equals("")) 
				{
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);

					View addView = layoutInflater.inflate(R.layout.add_tag_text, null);
					TextView tv = (TextView) addView.findViewById(R.id.add_text);
					
					ImageButton btnDel = (ImageButton) addView.findViewById(R.id.btn_del);
					tv.setText(text);
					// tagCount matches the view's position in tagViews, since both lists are
					// appended together and the counter only grows; e.g. the first tag gets 0 and
					// tagDeleteClick later reads tagViews.get(0).
					tv.setTag(tagCount);
					btnDel.setTag(tagCount);
					// The touch listener moves the tag vertically and the delete button asks for
					// confirmation before hiding it.
					addView.setOnTouchListener(tagTouchListener); // add touch listener to view
					btnDel.setOnClickListener(tagDeleteClick);  // add delete listener to view
					
					tagViews.add(addView);
					tagDeleteButtons.add(btnDel);
					
					// Full width and wrap height so the touch listener can slide the tag by
					// changing its top margin.
					editFrame.addView(addView, lp);
					tagCount++;

				}
				// Focus is cleared before hiding the keyboard so the focus listener does not show
				// it again.
				textInput.clearFocus();
				inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						textInput.getWindowToken(), 0);
				textPopup.dismiss();
				
			}
		});
		// The popup was just shown, so this branch normally does not run.
		if (!textPopup.isShowing()) 
		{
			inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(
					textInput.getWindowToken(), 0);
		}

	}

	private void addTextSticker() {
		final TextStickerView textSticker = new TextStickerView(this, Color.WHITE, 0L);

		// A transparent 320x100 bitmap serves as the text sticker's initial image.
		Bitmap b = Bitmap.createBitmap(320, 100, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.TRANSPARENT);
		
		textSticker.setImageBitmap(b);
		textSticker.setOperationListener(new TextStickerView.OperationListener() {

			@Override
			public void onTop(TextStickerView text) {
				int position = overlays.indexOf(text);
				if (position != overlays.size() - 1) {
					TextStickerView addedText = (TextStickerView) overlays.remove(position);
					overlays.add(overlays.size(), addedText);
				}

			}

			@Override
			public void onClick(TextStickerView text) {
				// A tap swaps the text sticker for a full-frame EditText in editFrame and opens
				// the add_sticker_text popup; that EditText is not added to overlays.
				overlays.remove(text);

				// Removed from mainLayout because addTextSticker placed it there, not in
				// editFrame.
				mainLayout.removeView(text);

				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);

				final EditText textView = new EditText(InstaEditor.this);
				textView.setGravity(Gravity.CENTER);

				textView.setSingleLine(true);
				// The new EditText starts with white text reading "hey" and takes focus so the
				// keyboard logic below runs.
				textView.setTextColor(Color.parseColor("#FFFFFF"));
				textView.setText("hey");
				textView
						.setLayoutParams(params);
				editFrame.addView(textView);

				textView.requestFocus();

				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

				View popupView = layoutInflater.inflate(R.layout.add_sticker_text,
						null);

				textDoneButton = (ImageView) popupView.findViewById(R.id.btndone);

				getResources().getInteger(	R.integer.text_popup_height);
				textPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
						125, true);

				textPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				textPopup.setBackgroundDrawable(new BitmapDrawable());
				textPopup.setContentView(popupView);
				textPopup.setOutsideTouchable(true);
				textPopup.setFocusable(true);
				textPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

				// show keyboard when popup appear
				textView.setOnFocusChangeListener(new View.OnFocusChangeListener() 
				{
					@Override
					public void onFocusChange(View v, boolean hasFocus) 
					{
						if (hasFocus) 
						{
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
							imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
						} 
						else 
						{
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
							imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
						}
					}
				});
			}

			@Override
			public void onEdit(TextStickerView text) {
				if (activeSticker != null)
					activeSticker.setInEdit(false);
				// The previous text is cleared before the tapped one is marked as active.
				activeText.setInEdit(false);
				activeText = text;
				activeText.setInEdit(true);

			}

			@Override
			public void onDeleteClick() {
				// Deletion drops the text sticker from both the stacking list and mainLayout.
				overlays.remove(textSticker);
				mainLayout.removeView(textSticker);
			}
		});
		// Text stickers are attached to the root layout, above editFrame, and fill it.
		mainLayout.addView(textSticker, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		overlays.add(textSticker);

		// A new text sticker takes edit focus from any sticker or text active before it.
		setActiveText(textSticker);
	}

	// capture canvas , our main image is kept in canvas
	public Bitmap captureCanvas() {
		// do the full capture pretty easily through Drawing cache
		editFrame.postInvalidate();
		// The drawing cache holds editFrame with its children: background image, sub image,
		// stickers and tags.
		editFrame.setDrawingCacheEnabled(true);
		editFrame.buildDrawingCache();
		// The bitmap is created before destroyDrawingCache, which releases the cache again.
		Bitmap capture = Bitmap.createBitmap(editFrame.getDrawingCache());
		editFrame.destroyDrawingCache();

		return capture;
	}

	public Bitmap addShadow(Bitmap src)
	{

		// The result is 96 px larger on each axis, e.g. a 500x500 source gives 596x596.
		Bitmap dest = Bitmap.createBitmap(src.getWidth() + 96, src.getHeight() + 96, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dest);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// draw the blurred alpha in black as the shadow

		float blurRadius = 40f;
		Paint blurPaint = new Paint();
		blurPaint.setMaskFilter(new BlurMaskFilter(blurRadius,
				BlurMaskFilter.Blur.NORMAL));
		int offset[] = new int[2];
		// extractAlpha with a blur mask filter yields a blurred alpha-only bitmap of the source
		// outline.
		Bitmap shadow = src.extractAlpha(blurPaint, offset);
		Paint shadowPaint = new Paint();
		shadowPaint.setColor(Color.parseColor("#000000"));
		// The mask is painted black at (-12,-12), and the image later at (24,24).
		canvas.drawBitmap(shadow, -12, -12, shadowPaint);
		// The shadow bitmap is only needed for this one draw, so it is recycled right away.
		shadow.recycle();

		// draw the image itself
		canvas.drawBitmap(src, 24, 24, null);
		return dest;
	
	}
	
	/**
	 * Reads the DATA column of the first row; expects a MediaStore image Uri that the resolver can
	 * query, and getColumnIndexOrThrow throws if the column is absent.
	 */
	public String getPathFromUri(Uri contentUri) 
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();

		String result = cursor.getString(column_index);
		cursor.close();
		return result;
	}
    
	public Bitmap addFrame(Bitmap src) 
	{
		// RGB_565 has no alpha, so the framed result is opaque and the same size as the source.
		Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(dest);
		canvas.drawBitmap(src, 0, 0, null);

		// Two smaller copies, 120 and 240 px smaller, are drawn at offsets 40 and 100; e.g. a 1000
		// px side gives 880 px at 40 to 920 and 760 px at 100 to 860. Both sides must exceed 240
		// px or scaling gets a non-positive size.
		Bitmap resizedBitmap= Bitmap.createScaledBitmap(src, src.getWidth() - 120, src.getHeight() - 120, false);
		Bitmap resizedBitmap2= Bitmap.createScaledBitmap(src, src.getWidth() - 240, src.getHeight()- 240, false);

		// With the shadow on, each inner copy grows by 96 px, and anything past the destination
		// edge is clipped.
		if (shadowApplied)
			{
				resizedBitmap = addShadow(resizedBitmap);
				resizedBitmap2 = addShadow(resizedBitmap2);
			}

		canvas.drawBitmap(resizedBitmap, 40.0f, 40.0f, null);
		canvas.drawBitmap(resizedBitmap2, 100.0f, 100.0f, null);

		return dest;
	}

	public void pickColor() 
	{
		// Opens with the last stored color and, on OK, persists the choice with commit before
		// painting it.
		AmbilWarnaDialog picker = new AmbilWarnaDialog(InstaEditor.this,
			bgColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				
				@Override
				public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
					
					bgColor = color;
					prefsEditor.putInt("background_color", bgColor);
					prefsEditor.commit();
					
					// Sized to editImage's current width and height, so it needs the view to be
					// laid out with a non-zero size.
					Bitmap bm = Bitmap.createBitmap(editImage.getWidth(),
							editImage.getHeight(), Bitmap.Config.ARGB_8888);
					bm.eraseColor(bgColor);
					editImage.setImageBitmap(bm);
				}
				
				@Override
				public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
				}
			});
		picker.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	  // Cancelled or failed results are ignored for both request codes.
	  if (resultCode == RESULT_OK)
	  {
		switch (requestCode) 
		{
		// Result of the sticker library started with code 111.
		case 111: // load from my stickers
			stickerPath = data.getStringExtra("Sticker_path");
			if (stickerPath != null && !stickerPath.equals("")) 
			{
				// Setting stickerMode makes addSticker take StickerLibrary.selectedBitmap
				// regardless of the path.
				stickerMode = true;
				addSticker(stickerPath);
			}
			break;
		// Result of FlowerCrownSticker started with code 222.
		case 222: // load from flowerCrown
			dirPath = data.getStringExtra("dirPath");
			
				if (dirPath != null && !dirPath.equals(""))
				{
					stickerMode = false;
					// Every "/file:" fragment is removed before the image name is appended, e.g.
					// "/x/crowns" plus "a.png" becomes "/x/crowns/a.png".
					dirPath = dirPath.replace("/file:", "");
					String imagePath = dirPath+ "/" + data.getStringExtra("imagName");
					addSticker(imagePath);
					
					Toast.makeText(getApplicationContext(), "HEllo", Toast.LENGTH_LONG).show();
				}
			else 
				{
					// With no folder, dirPath is null or empty and stickerMode is false, so
					// addSticker falls through to FlowerCrownSticker.selectedBitmap.
					stickerMode = false;
					addSticker(dirPath);
				}
			break;
		default:
			break;
		}
	  }
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the first visible panel in this order; the activity finishes, and a loaded
		// interstitial is shown, only when no panel is open.
		if (backgroundPanel.getVisibility() == View.VISIBLE) 
		{
			backgroundPanel.setVisibility(View.GONE);
		} 
		else if (editPanel.getVisibility() == View.VISIBLE) 
		{
			editPanel.setVisibility(View.GONE);
		} 
		else if (filterPanel.getVisibility() == View.VISIBLE) 
		{
			filterPanel.setVisibility(View.GONE);
		} 
		else if (gradientPanel.getVisibility() == View.VISIBLE) 
		{
			gradientPanel.setVisibility(View.GONE);
		} 
		else if (framePanel.getVisibility() == View.VISIBLE) 
		{
			framePanel.setVisibility(View.GONE);
		} 
		else if (popularPanel.getVisibility() == View.VISIBLE)
		{
				popularPanel.setVisibility(View.GONE);
		} 
		else 
		{
			super.onBackPressed();
			finish();

			if (interstitialAd.isLoaded()) 
			{
				interstitialAd.show();
			}
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Each panel button toggles its own panel with 200 ms animations; when opening, it hides
		// only the first other visible panel found by its else-if chain.
		switch (v.getId()) 
		{
		case R.id.popular:
			if (popularPanel.getVisibility() == View.VISIBLE)
			{
				popularPanel.setVisibility(View.GONE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				menuAnimation.setDuration(200);
				popularPanel.startAnimation(menuAnimation);
			}
			else 
			{
				if (backgroundPanel.getVisibility() == View.VISIBLE) 
				{
					backgroundPanel.setVisibility(View.GONE);
				} 
				else if (editPanel.getVisibility() == View.VISIBLE) 
				{
					editPanel.setVisibility(View.GONE);
				} 
				else if (filterPanel.getVisibility() == View.VISIBLE) 
				{
					filterPanel.setVisibility(View.GONE);
				} 
				else if (gradientPanel.getVisibility() == View.VISIBLE) 
				{
					gradientPanel.setVisibility(View.GONE);
				} 
				else if (framePanel.getVisibility() == View.VISIBLE) 
				{
					framePanel.setVisibility(View.GONE);
				}
				popularPanel.setVisibility(View.VISIBLE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
				menuAnimation.setDuration(200);
				popularPanel.startAnimation(menuAnimation);
			}
			break;
		case R.id.background:
			if (backgroundPanel.getVisibility() == View.VISIBLE) 
			{
				backgroundPanel.setVisibility(View.GONE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				menuAnimation.setDuration(200);
				backgroundPanel.startAnimation(menuAnimation);
			} 
			else 
			{
				if (popularPanel.getVisibility() == View.VISIBLE) 
				{
					popularPanel.setVisibility(View.GONE);
				} 
				else if (editPanel.getVisibility() == View.VISIBLE) 
				{
					editPanel.setVisibility(View.GONE);
				} 
				else if (filterPanel.getVisibility() == View.VISIBLE) 
				{
					filterPanel.setVisibility(View.GONE);
				} 
				else if (gradientPanel.getVisibility() == View.VISIBLE) 
				{
					gradientPanel.setVisibility(View.GONE);
				} 
				else if (framePanel.getVisibility() == View.VISIBLE) 
				{
					framePanel.setVisibility(View.GONE);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					// On Honeycomb and later, plain execute runs tasks one at a time, so the
					// thread pool executor is requested explicitly.
					new BackgroundThumbTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				} 
				else 
				{
					new BackgroundThumbTask().execute();
				}
				backgroundPanel.setVisibility(View.VISIBLE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
				menuAnimation.setDuration(200);
				backgroundPanel.startAnimation(menuAnimation);
			}
			break;
		case R.id.tag:
			// Opens the tag text popup; the tag is added to editFrame only when its done button is
			// pressed with text.
			showTextInput();
			break;
		case R.id.sticker:
			Intent intent = new Intent(InstaEditor.this, StickerLibrary.class);
			// Code 111 routes the result to the sticker branch of onActivityResult.
			startActivityForResult(intent, 111);
			overridePendingTransition(R.anim.slide_up, R.anim.stay);
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			break;
		case R.id.edit:
			if (editPanel.getVisibility() == View.VISIBLE) {
				editPanel.setVisibility(View.GONE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				menuAnimation.setDuration(200);
				editPanel.startAnimation(menuAnimation);
			} else {
				if (popularPanel.getVisibility() == View.VISIBLE) 
				{
					popularPanel.setVisibility(View.GONE);
				} 
				else if (backgroundPanel.getVisibility() == View.VISIBLE) 
				{
					backgroundPanel.setVisibility(View.GONE);
				} 
				else if (filterPanel.getVisibility() == View.VISIBLE) 
				{
					filterPanel.setVisibility(View.GONE);
				} 
				else if (gradientPanel.getVisibility() == View.VISIBLE) 
				{
					gradientPanel.setVisibility(View.GONE);
				} 
				else if (framePanel.getVisibility() == View.VISIBLE) 
				{
					framePanel.setVisibility(View.GONE);
				}
				editPanel.setVisibility(View.VISIBLE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
				menuAnimation.setDuration(200);
				editPanel.startAnimation(menuAnimation);
			}
			break;
		case R.id.my_filters:
			if (filterPanel.getVisibility() == View.VISIBLE) 
			{
				filterPanel.setVisibility(View.GONE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				menuAnimation.setDuration(200);
				filterPanel.startAnimation(menuAnimation);
			} 
			else 
			{
				if (popularPanel.getVisibility() == View.VISIBLE) 
				{
					popularPanel.setVisibility(View.GONE);
				} 
				else if (editPanel.getVisibility() == View.VISIBLE) 
				{
					editPanel.setVisibility(View.GONE);
				} 
				else if (backgroundPanel.getVisibility() == View.VISIBLE) 
				{
					backgroundPanel.setVisibility(View.GONE);
				} 
				else if (gradientPanel.getVisibility() == View.VISIBLE) 
				{
					gradientPanel.setVisibility(View.GONE);
				} 
				else if (framePanel.getVisibility() == View.VISIBLE) 
				{
					framePanel.setVisibility(View.GONE);
				}
				// filterEffects is rebuilt from the sample drawable each time the panel opens, so
				// FilterThumbTask always renders from this fresh sample.
				Bitmap filterSample = BitmapFactory.decodeResource(getResources(),
						R.drawable.thumb_filter);
				filterEffects = new g(InstaEditor.this, filterSample);
				Bitmap thumbnail = ThumbnailUtils
						.extractThumbnail(filterSample, 100, 100);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					new FilterThumbTask(thumbnail).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
				} 
				else 
				{
					new FilterThumbTask(thumbnail).execute();
				}
				filterPanel.setVisibility(View.VISIBLE);
				menuAnimation = AnimationUtils.loadAnimation(this,	R.anim.open_menu);
				menuAnimation.setDuration(200);
				filterPanel.startAnimation(menuAnimation);
			}
			break;
		case R.id.mytext:
			// Adds a new text sticker on each tap, without opening a panel.
			addTextSticker();
			break;
		case R.id.myframe:
			if (framePanel.getVisibility() == View.VISIBLE) 
			{
				framePanel.setVisibility(View.GONE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.close_menu);
				menuAnimation.setDuration(200);
				framePanel.startAnimation(menuAnimation);
			} 
			else 
			{
				if (popularPanel.getVisibility() == View.VISIBLE) 
				{
						popularPanel.setVisibility(View.GONE);
				} 
				else if (editPanel.getVisibility() == View.VISIBLE) 
				{
						editPanel.setVisibility(View.GONE);
				} 
				else if (backgroundPanel.getVisibility() == View.VISIBLE) 
				{
						backgroundPanel.setVisibility(View.GONE);
				} 
				else if (gradientPanel.getVisibility() == View.VISIBLE) 
				{
						gradientPanel.setVisibility(View.GONE);
				} 
				else if (filterPanel.getVisibility() == View.VISIBLE) 
				{
					filterPanel.setVisibility(View.GONE);
				}
				framePanel.setVisibility(View.VISIBLE);
				menuAnimation = AnimationUtils.loadAnimation(this, R.anim.open_menu);
				menuAnimation.setDuration(200);
				framePanel.startAnimation(menuAnimation);
			}
			break;
		default:
			break;
		}
	}

	effectsHelper effects;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The content view must be set before bindViews and the findViewById calls below.
		setContentView(R.layout.activity_insta_editor);

		mainLayout = (RelativeLayout) findViewById(R.id.main);

		// Keeps the display on while this activity is in the foreground.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ready = false;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		overlays = new ArrayList<View>();

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();
		// bgColor must be loaded here because pickColor opens with it as the initial color.
		bgColor = prefs.getInt("background_color", Color.RED);

		bindViews();

		backgroundPanel.setVisibility(View.GONE);
		editPanel.setVisibility(View.GONE);
		filterPanel.setVisibility(View.GONE);
		gradientPanel.setVisibility(View.GONE);
		framePanel.setVisibility(View.GONE);

		// thumb_size is given in dp and becomes pixels at the current density, e.g. 60 dp at
		// density 2.0 gives 120 px.
		stickerThumbPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_size),
				getResources().getDisplayMetrics());
		thumbPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				getResources().getInteger(R.integer.thumb_size),
				getResources().getDisplayMetrics());
		appName = getResources().getString(R.string.app_name);
		// appName must be read first because getSaveDir names the folder after it.
		appDir = getSaveDir();


		// The edit frame is made a screenWidth square, which sets the size of the captured image.
		editFrame.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,
				screenWidth));

		if (ImageHolder.selectedUri != null)
		{
			///get image from gallery
			selectedImageUri = ImageHolder.selectedUri;

			String picPath = getPathFromUri(selectedImageUri);

			try 
			{

				// Two-pass decode: the bounds-only pass returns no bitmap but fills the size
				// fields, BitmapUtils picks a sample size for a screenWidth square, and the second
				// pass decodes the reduced image.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				sourceBitmap = BitmapFactory.decodeFile(picPath, options);

				options.inSampleSize = BitmapUtils.calculateInSampleSize(options, screenWidth,
						screenWidth);
				options.inJustDecodeBounds = false;
				sourceBitmap = BitmapFactory.decodeFile(picPath, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			//Now get image from Camera
			try 
			{
				// Uses the same location rule as the camera file: external storage root if
				// mounted, else the app files dir.
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) 
				{
					tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
				} 
				else 
				{
					tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
				}

				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					sourceBitmap = BitmapFactory.decodeFile(tempPhotoFile
							.getAbsolutePath(), options);


					options.inSampleSize = BitmapUtils.calculateInSampleSize(options, screenWidth,
							screenWidth);
					options.inJustDecodeBounds = false;
					sourceBitmap = BitmapFactory.decodeFile(tempPhotoFile
							.getAbsolutePath(), options);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

	   }


		////////////////////////////
		/////Get files from asset
		/////////////////////////
		String[] backgroundFiles = null;
		try {
			// Asset names are listed once here; BackgroundThumbTask and backgroundThumbClick index
			// into this list.
			backgroundFiles = getAssets().list("background");
		} catch (IOException e) {
			e.printStackTrace();
		}

		backgroundNames = Arrays.asList(backgroundFiles);
		try 
		{
			flowerCrownFiles = getAssets().list("FlowerCrownStickers");
		} 
		catch (IOException e)
		{
			
		}
		
		/////Main effect Functions///////
		effects = new effectsHelper(InstaEditor.this);
		
		// The blurred copy at radius 40 fills the background and the sharp original goes on top in
		// the sub image.
		editImage.setImageBitmap(effects.blur(sourceBitmap, 40));
		subImage.setImageBitmap( sourceBitmap);



		// The gesture listener changes only the sub image's matrix, leaving the background fixed.
		subImage.setOnTouchListener(new GestureTouchListener(this));
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tag delete buttons and sticker edit controls are hidden before capture so they
				// do not appear in the saved image.
				for(ImageButton buttons : tagDeleteButtons)
					buttons.setVisibility(View.GONE);
				if (activeSticker != null)
					activeSticker.setInEdit(false);
				boolean saved = saveImage();
				if (saved) 
				{
					Intent intent = new Intent(InstaEditor.this,FinalInstaSquare.class);
					intent.putExtra("ImagePath", "file://" + savedFile.getPath());
					intent.putExtra("check", true);
					startActivity(intent);
					Toast.makeText(getApplicationContext(),	"Image Saved in " + appName, Toast.LENGTH_SHORT).show();

					if (interstitialAd.isLoaded()) 
					{
						interstitialAd.show();
					}
				} 
				else 
				{
					Toast.makeText(getApplicationContext(),	"Error in Image Saved ", Toast.LENGTH_SHORT).show();
				}


			}
		});

		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(
				R.layout.popular_stuff, null, false);

		 shadowButton = (ImageView)findViewById(R.id.drop_shadow);
		 borderButton = (ImageView)findViewById(R.id.border_trans);
		insideImage = (ImageView)findViewById(R.id.inside_image);
		gradientButton = (ImageView)findViewById(R.id.gradient_back);
		colorButton = (ImageView)findViewById(R.id.color_lib);
		
		shadowButton.setOnClickListener(new View.OnClickListener()
		{

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				// Turning the shadow on wraps the framed image when the inner frame is active,
				// otherwise the plain source; turning it off rebuilds without the shadow from
				// sourceBitmap.
				if(shadowOn)
				{
					shadowApplied = true;
					if(insideImageApplied)
					{
						effectBitmap = addShadow(addFrame(sourceBitmap));
						subImage.setImageBitmap(effectBitmap);
					}
					else
					{	
						effectBitmap = addShadow(sourceBitmap);
						subImage.setImageBitmap(effectBitmap);
					}
					
					shadowOn = false;
				}
				else
				{
					shadowApplied = false;
					shadowOn = true;
					if(insideImageApplied)
					{
						subImage.setImageBitmap(addFrame(sourceBitmap));
					}
					else
						subImage.setImageBitmap(sourceBitmap);
					
				}
			}
			
		});
		
		borderButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				
			}
		
		});
		
		insideImage.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				// With the shadow on, the framed image gets a shadow inside addFrame on its inner
				// copies and again around the whole result.
				if (insideImageOn)
				{
					insideImageApplied = true;
					if(shadowApplied)
					{
						effectBitmap = addFrame(sourceBitmap);
						subImage.setImageBitmap(addShadow(effectBitmap));
					}
					else
					{
						subImage.setImageBitmap(addFrame(sourceBitmap));
					}
					
					insideImageOn = false;
				}
				else
				{
					insideImageApplied = false;
					if(shadowApplied)
					{
						subImage.setImageBitmap(addShadow(sourceBitmap));
					}					
					else
						subImage.setImageBitmap(sourceBitmap);
					
					insideImageOn = true;
				}
					
				
			}
		
		});
		
		gradientButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				// Restores the blurred photo background after a texture or solid color replaced
				// it.
				editImage.setImageBitmap(effects.blur(sourceBitmap, 40));
			}
			
		});
		
		colorButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				pickColor();
		
			}
		
		});
		
		rotateLeftButton = (ImageView) findViewById(R.id.image_rotate_left);
		rotateRightButton = (ImageView) findViewById(R.id.image_rotate_right);
		flipHorizontalButton = (ImageView) findViewById(R.id.flip_horizontal);
		flipVerticalButton = (ImageView) findViewById(R.id.flip_vertical);
		
		rotateLeftButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				// Rotates the view, not the bitmap, in 90 degree steps that accumulate, e.g. two
				// clicks give -180.
				subImage.setRotation(subImage.getRotation()-90);
			}
		
		});
		
		rotateRightButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				subImage.setRotation(subImage.getRotation()+90);
			}

		
		});
		
		flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				// Rebuilds from sourceBitmap with the current frame and shadow state, then mirrors
				// left-right with type 2; turning it off rebuilds the same image unmirrored.
				if (flipHorizontalOn)
					{
					 
					   flipHorizontalApplied = true;
					   if (shadowApplied || insideImageApplied)
					   {
						   if(insideImageApplied)
						   {
							   Bitmap framed = addFrame(sourceBitmap);
							   subImage.setImageBitmap(flipBitmap(shadowApplied ? addShadow(framed) : framed, 2));
						   }					
						   else if (shadowApplied)						   
						   {
							   subImage.setImageBitmap(flipBitmap(addShadow(sourceBitmap), 2));
						   }	
					   }
					   else
						   subImage.setImageBitmap(flipBitmap(sourceBitmap, 2));			
					   
					    flipHorizontalOn = false;
					}
					else
					{
						flipHorizontalApplied = false;
						if (shadowApplied || insideImageApplied)
						{
							if(insideImageApplied)
							   {
								   Bitmap framed = addFrame(sourceBitmap);
								   subImage.setImageBitmap(shadowApplied ? addShadow(framed) : framed);
							   }					
							   else if (shadowApplied)						   
							   {
								   subImage.setImageBitmap(addShadow(sourceBitmap));
							   }	
						}
						else
							subImage.setImageBitmap(sourceBitmap);
						
						flipHorizontalOn = true;
					}
			}
		});
		
		flipVerticalButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v)
			{
				// Same rebuild as the horizontal flip but mirrors top-bottom with type 1.
				if (flipVerticalOn)
					{
					 
					   flipVerticalApplied = true;
					   if (shadowApplied || insideImageApplied)
					   {
						   if(insideImageApplied)
						   {
							   Bitmap framed = addFrame(sourceBitmap);
							   subImage.setImageBitmap(flipBitmap(shadowApplied ? addShadow(framed) : framed, 1));
						   }					
						   else if (shadowApplied)						   
						   {
							   subImage.setImageBitmap(flipBitmap(addShadow(sourceBitmap), 1));
						   }	
					   }
					   else
						   subImage.setImageBitmap(flipBitmap(sourceBitmap, 1));			
					   
					    flipVerticalOn = false;
					}
					else
					{
						flipVerticalApplied = false;
						if (shadowApplied || insideImageApplied)
						{
							if(insideImageApplied)
							   {
								   Bitmap framed = addFrame(sourceBitmap);
								   subImage.setImageBitmap(shadowApplied ? addShadow(framed) : framed);
							   }					
							   else if (shadowApplied)						   
							   {
								   subImage.setImageBitmap(addShadow(sourceBitmap));
							   }	
						}
						else
							subImage.setImageBitmap(sourceBitmap);
						
						flipVerticalOn = true;
					}
			}
		});
		

		flowerCrownButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(InstaEditor.this, FlowerCrownSticker.class);
				// The first flower crown asset folder is passed on, and code 222 routes the result
				// to the flower crown branch.
				intent.putExtra("folderName",flowerCrownFiles[0]);
				startActivityForResult(intent, 222);
			
				if (interstitialAd.isLoaded()) 
				{
					interstitialAd.show();
				}

			}
		});

	}

	@Override
	protected void onResume() 
	{
		// A new ad is created and its load requested on every resume; show calls elsewhere check
		// isLoaded first, so they do nothing until loading completes.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interestial));
		interstitialAd.loadAd(new AdRequest.Builder().build());
		super.onResume();
	}

	/**
	 * Fills the filter panel with one thumbnail per index from 0 to 18, each computed by
	 * filterEffects on the worker thread and added to the layout on the UI thread.
	 */
	private class FilterThumbTask extends AsyncTask<Void, Void, Bitmap> 
	{

		Bitmap thumbnail;

		public FilterThumbTask(Bitmap thumb) 
		{
			this.thumbnail = thumb;
		}

		@Override
		protected void onPreExecute() 
		{
			// Runs on the UI thread before the loop, so thumbnails from an earlier opening are
			// removed first.
			filterLayout.removeAllViewsInLayout();
			filterLayout.refreshDrawableState();
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			for (int index = 0; index < 19; index++)
			{
				final Bitmap filteredBitmap = filterEffects.a(index);
				// A final copy of the loop index so each posted runnable tags its own thumbnail.
				final int thumbIndex = index;
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						LinearLayout thumbFrame = new LinearLayout(
								getApplicationContext());
						int size = 100;
						// Thumbnails are 100 px, or 200 px on screens wider than 720 px; the frame
						// is 3 px larger with 1 px padding, e.g. 1080 px wide gives a 200 px image
						// in a 203 px frame.
						if (screenWidth > 720)
							size = 200;
						LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
								size + 3, size + 3);
						frameParams.setMargins(2, 2, 2, 2);
						thumbFrame.setLayoutParams(frameParams);
						thumbFrame.setGravity(Gravity.CENTER);
						thumbFrame.setPadding(1, 1, 1, 1);

						ImageView imgView = new ImageView(
								getApplicationContext());
						imgView
								.setLayoutParams(new ActionBar.LayoutParams(
										size, size));
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						imgView.setImageBitmap(filteredBitmap);
						// filterThumbClick parses this tag to choose which index to pass to g.a.
						imgView.setTag(thumbIndex);
						thumbFrame.addView(imgView);
						imgView.setOnClickListener(filterThumbClick);
						filterLayout.addView(thumbFrame);
					}
				});
			}
			// All the work reaches the UI through runOnUiThread, so nothing is returned.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{

		}
	}

	public boolean tagHintShown = false;
	/**
	 * Only ever incremented, which keeps it equal to the next free index in tagViews.
	 */
	int tagCount;
	ArrayList<ImageButton> tagDeleteButtons = new ArrayList<ImageButton>();
	
	ArrayList<FrameLayout> frameViews = new ArrayList<FrameLayout>();
	ArrayList<FrameLayout> gradientViews = new ArrayList<FrameLayout>();

	public boolean flipHorizontalApplied = false;
	int tapCount = 0;

	ArrayList<FrameLayout> stickerViews = new ArrayList<FrameLayout>();

	View.OnClickListener filterClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The tag is parsed on the UI thread before the task starts; positions 0 to 31 map to
			// ImageFilters calls and 0 restores the unfiltered source.
			final int position = Integer.parseInt(String.valueOf(v.getTag()));
			new AsyncTask<Void, Void, Bitmap>() {

				@Override
				protected void onPreExecute()
				{
					progressDialog = new ProgressDialog(InstaEditor.this);
					progressDialog.setMessage("Loading...");
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

				protected Bitmap doInBackground(Void... param) 
				{
					ImageFilters filter = new ImageFilters();
					switch (position)
					{
					case 0:
						filteredBitmap = sourceBitmap;
						break;
					case 1:
						filteredBitmap = filter.applyBluishEffect(sourceBitmap);
						break;
					case 2:
						filteredBitmap = filter.applyBoostEffect(sourceBitmap, 1, 40f);
						break;
					case 3:
						filteredBitmap = filter.applyBoostEffect(sourceBitmap, 2, 30f);
						break;
					case 4:
						filteredBitmap = filter.applyBoostEffect(sourceBitmap, 3, 67f);
						break;
					case 5:
						filteredBitmap = filter.applyBlackEffect(sourceBitmap, 80);
						break;
					case 6:
						filteredBitmap = filter.applyColorFilterEffect(sourceBitmap, 255.0, 0.0, 0.0);
						break;
					case 7:
						filteredBitmap = filter.applyColorFilterEffect(sourceBitmap, 0.0, 255.0, 0.0);
						break;
					case 8:
						filteredBitmap = filter.applyColorFilterEffect(sourceBitmap, 0.0, 0.0, 255.0);
						break;
					case 9:
						filteredBitmap = filter.applyRgbMixEffect(sourceBitmap, 64);
						break;
					case 10:
						filteredBitmap = filter.applyRgbMixEffect(sourceBitmap, 32);
						break;
					case 11:
						filteredBitmap = filter.applySepiaEffect(sourceBitmap, 70.0);
						break;
					case 12:
						filteredBitmap = filter.applyNegativeEffect(sourceBitmap);
						break;
					case 13:
						filteredBitmap = filter.applyGrayEffect(sourceBitmap);
						break;
					case 14:
						filteredBitmap = filter.applyGammaEffect(sourceBitmap);
						break;
					case 15:
						filteredBitmap = filter.applySharpenEffect(sourceBitmap);
						break;
					case 16:
						filteredBitmap = filter.applyWaterColorEffect(sourceBitmap, 1.8, 1.8, 1.8);
						break;
					case 17:
						filteredBitmap = filter.applyEdgeDetectEffect(sourceBitmap);
						break;
					case 18:
						filteredBitmap = filter.applyEmbossEffect(sourceBitmap, 2);
						break;
					case 19:
						filteredBitmap = filter.applyPolarizedEffect(sourceBitmap);
						break;
					case 20:
						filteredBitmap = filter.applySnowEffect(sourceBitmap);
						break;
					case 21:
						filteredBitmap = filter.applyGoldenEffect(sourceBitmap, 45f);
						break;
					case 22:
						filteredBitmap = filter.applyGoldenEffect(sourceBitmap, 45f);
						break;
					case 23:
						filteredBitmap = filter.applySmoothEffect(sourceBitmap, 1);
						break;
					case 24:
						filteredBitmap = filter.applyToningEffect(sourceBitmap, 10, 1.5, 0.6,
								0.12);
						break;
					case 25:
						filteredBitmap = filter.applyToningEffect(sourceBitmap, 10, 0.88, 2.45,
								1.43);
						break;
					case 26:
						filteredBitmap = filter.applyToningEffect(sourceBitmap, 10, 1.2, 0.87,
								2.1);
						break;
					case 27:
						filteredBitmap = filter.applyGaussianEffect(sourceBitmap, 100.0);
						break;
					case 28: // Cyan color
						filteredBitmap = filter.applyColorTintEffect(sourceBitmap, Color.CYAN);
						break;
					case 29: // Yellow
						filteredBitmap = filter.applyColorTintEffect(sourceBitmap, Color.YELLOW);
						break;
					case 30: // green
						filteredBitmap = filter.applyColorTintEffect(sourceBitmap, Color.GREEN);
						break;
					case 31:
						filteredBitmap = filter.applyPremiumEffect(sourceBitmap, 100);
						break;
					// An unknown position leaves filteredBitmap at its previous value, which is
					// shown again.
					default:
						break;
					}
					// Both fields are written on the worker thread and read in onPostExecute,
					// which AsyncTask runs only after doInBackground has finished.
					appliedBitmap = filteredBitmap;
					return null;
				}

				@Override
				protected void onPostExecute(Bitmap result)
				{
					subImage.setImageBitmap(filteredBitmap);
					progressDialog.dismiss();
				}

			}.execute();
		}
	};
	
	ArrayList<LinearLayout> backgroundViews = new ArrayList<LinearLayout>();

	private class BackgroundThumbTask extends AsyncTask<Void, Void, Bitmap> 
	{
		@Override
		protected void onPreExecute() 
		{
			// A modal dialog blocks the UI while the texture thumbnails are queued.
			progressDialog = new ProgressDialog(InstaEditor.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			
			// Clearing the old views and the tracking list first means reopening the panel does
			// not add duplicates.
			backgroundLayout.removeAllViewsInLayout();
			backgroundLayout.refreshDrawableState();
			backgroundViews.clear();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Bitmap doInBackground(Void... params) 
		{
			
			// Reset before posting, so the first runnable to run loads name 0.
			backgroundIndex = 0;
			for (int index = 0; index < backgroundNames.size(); index++)
			{
			
			// One runnable is posted per asset name; the UI thread runs them in order, each
			// loading backgroundIndex and then advancing it, e.g. three names give tags 0, 1, 2.
			runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
						{
							LinearLayout thumbFrame = new LinearLayout(
									getApplicationContext());
							
							
									int size = 100;
									if (screenWidth  > 720)
										size = 200;
									
									LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(size + 3, size + 3);	
									frameParams.setMargins(2, 2, 2, 2);
									thumbFrame.setLayoutParams(frameParams);
								thumbFrame.setGravity(Gravity.CENTER);
							thumbFrame.setPadding(1, 1, 1, 1);
							
							ImageView imgView = new ImageView(
										getApplicationContext());
									imgView
											.setLayoutParams(new ActionBar.LayoutParams(							
													size, size));
									imgView.setScaleType(ImageView.ScaleType.FIT_XY);							
									
								try 
								{	
									// The full-size asset is decoded on the UI thread and scaled
									// to the thumbnail by FIT_XY.
									imgView.setImageBitmap(loadAssetBitmap(backgroundNames.get(backgroundIndex)));									
									
									
									imgView.setTag(backgroundIndex);
									backgroundIndex++;
										thumbFrame.addView(imgView);
										imgView.setOnClickListener(backgroundThumbClick);
										backgroundLayout.addView(thumbFrame);
										backgroundViews.add(thumbFrame);
									} 
								catch (IOException e)
									{
										e.printStackTrace();
									}
								
							}
						});
				}
			
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Moves a tag vertically only: each move adds the touch Y, measured inside the view, to the
	 * top margin and forces the left margin to 0, e.g. topMargin 100 and y 30 gives 130.
	 */
	public OnTouchListener tagTouchListener = new OnTouchListener() 
	{

		@SuppressLint("ClickableViewAccessibility") 
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
		
			
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_MOVE:
				params.topMargin += (int) event.getY();
				params.leftMargin = 0;
				
				v.setLayoutParams(params);
				break;
		
			default:
				break;
			
			}
			// Returning true consumes every event, so the view keeps getting the moves after the
			// down event.
			return true;
			}
	};
	
	public OnClickListener tagDeleteClick = new OnClickListener()
	{
		@Override
		public void onClick(final View view) 
		{
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) 
			    {
			        switch (which) 
			        {
			        case DialogInterface.BUTTON_POSITIVE:
			        		// Yes hides the tag found at the delete button's index in tagViews;
			        		// the view stays in editFrame and in both lists, and the indices stay
			        		// aligned.
			        		tagViews.get(Integer.parseInt(view.getTag().toString())).setVisibility(View.GONE);
			            break;

			        case DialogInterface.BUTTON_NEGATIVE:
			            //No button clicked
			            break;
			        }
			    }
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(InstaEditor.this);
			builder.setMessage("Delete this TAG?").setPositiveButton("Yes", dialogClickListener)
			    .setNegativeButton("No", dialogClickListener).show();
			
		
		}
	};
	ArrayList<View> tagViews = new ArrayList<>();
	
	/**
	 * Pinch to zoom, two-finger rotate and one-finger drag for an ImageView via its image matrix;
	 * each move rebuilds from savedMatrix, captured at gesture start, so changes do not compound.
	 */
	public class GestureTouchListener implements OnTouchListener 
	{
		Context context;
		// These matrices will be used to scale points of the image
		private Matrix matrix = new Matrix();
		private Matrix savedMatrix = new Matrix();

		// The 3 states (events) which the user is trying to perform
		static final int NONE = 0;
		static final int DRAG = 1;
		static final int ZOOM = 2;
		private int mode = NONE;

		// these PointF objects are used to record the point(s) the user is touching
		private PointF start = new PointF();
		private PointF mid = new PointF();
		/**
		 * Finger distance at the second touch down; zoom scales by the new distance over this one.
		 */
		private float oldDist = 1f;
		ImageView view;
		private float rotation = 0.0f;
		private float oldAngle = 0.0f;
		/**
		 * Non-null only while a second finger is down, and it enables rotation in the move
		 * handler.
		 */
		private float[] lastEvent = null;

		public GestureTouchListener(Context context) 
		{
			this.context = context;
		}

		// Return the distance between two points on the screen

		private float spacing(MotionEvent event) 
		{
			// Distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50.
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		// Return the mid point of the line between the two fingers
		private void midPoint(PointF point, MotionEvent event)
		{
			// The midpoint is the pivot for scaling, e.g. (0,0) and (30,40) give (15,20).
			float x = event.getX(0) + event.getX(1);
			float y = event.getY(0) + event.getY(1);
			point.set(x / 2, y / 2);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			
			// Touching the photo takes any sticker out of edit mode.
			if (activeSticker != null) {
				activeSticker.setInEdit(false);
			}

			view = (ImageView) v;
			// The image matrix only takes effect with the MATRIX scale type.
			view.setScaleType(ImageView.ScaleType.MATRIX);

			float scale;

			// Masking strips the pointer index bits so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match for any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_DOWN: 
			{
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				mode = DRAG;
				lastEvent = null;
				break;
			}
		
			case MotionEvent.ACTION_POINTER_DOWN: 
			{
				oldDist = spacing(event);
				// Below 10 px the ratio would be unstable, so zoom mode and the saved state start
				// only above it.
				if (oldDist > 10f) 
				{
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}

				lastEvent = new float[4];
				lastEvent[0] = event.getX(0);
				lastEvent[1] = event.getX(1);
				lastEvent[2] = event.getY(0);
				lastEvent[3] = event.getY(1);
				// The angle at the second touch is the zero point for the rotation applied during
				// the gesture.
				oldAngle = angleOf(event);
	
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP: {
				// Lifting any finger ends the gesture, so a remaining finger starts nothing until
				// a new down event.
				mode = NONE;
				lastEvent = null;
				break;
			}
			case MotionEvent.ACTION_MOVE:

				if (mode == ZOOM) 
				{
					float newDist = spacing(event);
					if (newDist > 10f) 
					{
						matrix.set(savedMatrix);
						// The ratio to the starting distance scales about the midpoint, e.g. 200
						// to 300 px gives 1.5.
						scale = newDist / oldDist;
						matrix.postScale(scale, scale, mid.x, mid.y);
					}
					if (lastEvent != null && event.getPointerCount() == 2) {

						rotation = angleOf(event);
						// The rotation is the total change since the second finger went down; the
						// matrix was just reset from savedMatrix, so it is applied once, not added
						// up.
						float angle =  rotation - oldAngle ;

						float[] values = new float[9];
						matrix.getValues(values);
						// Values 2 and 5 are the x and y translation and value 0 the x scale,
						// giving a pivot at the view's center mapped through the current scale and
						// shift.
						float tx = values[2];
						float ty = values[5];
						float mscale = values[0];
						
						matrix.postRotate(angle,
								tx + (view.getWidth() / 2) * mscale,
								ty + (view.getHeight() / 2) * mscale);
						// Leaves the switch after rotating; drag handling is skipped in zoom mode
						// anyway.
						break;
					}

				}
				// a one-finger move drags the image from where the touch started; after a pinch
				// (mode NONE) the remaining finger leaves the image as it is
				if (mode == DRAG) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
				}
				break;
			default:
				break;
				}
			// The matrix is applied after every event, including down and up, where it is
			// unchanged.
			view.setImageMatrix(matrix);
			return true;
		}

		private float angleOf(MotionEvent event)
        {
                // Angle in degrees of the vector from pointer 1 to pointer 0, from -180 to 180,
                // e.g. dx 10 and dy 10 give 45.
                float deltaX = (event.getX(0) - event.getX(1));
                float deltaY = (event.getY(0) - event.getY(1));
                double radians = Math.atan2(deltaY, deltaX);
                return (float) Math.toDegrees(radians);
        }		
		
	}

}

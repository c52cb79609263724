package com.ixnovel.snap.photoeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixnovel.snap.photoeditor.Extra.StickerItem;
import com.ixnovel.snap.photoeditor.network.SoapUrlService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sticker.view.StickerView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import webservice.StickerWebService;

/** Online crowns against the stand-in sticker service: editor -> FlowerCrownSticker -> OnlineCrown and back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCrownTest {
	/**
	 * The starting value is read once so tearDown can restore it, or clear it, after each test
	 * repoints the app.
	 */
	static final String URL = "sticker.service.url", DEFAULT_URL = System.getProperty(URL);
	/**
	 * basedir is the project root. Without it, the parent of the target directory is used. Every
	 * served png is a copy of this crown.
	 */
	static final File CROWN = new File(System.getProperty("basedir",
			new File(System.getProperty("project.target", "target")).getAbsoluteFile().getParent()),
			"src/main/assets/FlowerCrownStickers/Crowns/crown_1.png");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Every server started by serve is stopped after the test, even when an assertion fails.
	 */
	final List<StickerWebService> servers = new ArrayList<>();
	InstaEditor editor;
	FlowerCrownSticker flower;
	Intent flowerIntent, onlineIntent;

	@After
	public void tearDown() {
		servers.forEach(StickerWebService::stop);
		if (DEFAULT_URL == null)
			System.clearProperty(URL);
		else
			System.setProperty(URL, DEFAULT_URL);
		// ImageLoader is a singleton. Destroying it lets the next test initialise it afresh.
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	@Test
	public void downloadsAServiceCrownIntoTheEditorThenListsItAsLocal() throws Exception {
		File folder = tmp.newFolder();
		String base = serve(folder, "crown_1");
		OnlineCrown online = openOnline();
		EditorTest.waitFor(() -> online.gridView.getChildCount() == 1);
		StickerItem remote = online.items.get(0);
		// Before a pick, a service crown is neither local nor downloaded, and its path is the base
		// URL plus the file name.
		assertFalse(remote.local || remote.downloaded);
		assertEquals(base + "crown_1.png", remote.path);

		pick(online, 0);
		EditorTest.waitFor(online::isFinishing);
		// A download is stored as cakeandroid/<name>/<name>, in a folder named after the file
		// itself.
		File saved = new File(online.getFilesDir(), "cakeandroid/crown_1.png/crown_1.png");
		assertArrayEquals(Files.readAllBytes(new File(folder, "crown_1.png").toPath()), Files.readAllBytes(saved.toPath()));
		assertEquals(Activity.RESULT_OK, shadowOf(online).getResultCode());
		Intent result = shadowOf(online).getResultIntent();
		assertEquals(saved.getParent(), result.getStringExtra("dirPath"));
		assertEquals("crown_1.png", result.getStringExtra("imagName"));
		assertEquals(1, handBack(online));

		// Opened again: the downloaded crown is listed first as local, and a pick returns it at once.
		OnlineCrown again = openOnline();
		settle();
		// The service still offers crown_1, yet it is listed once, as the local copy.
		assertEquals(1, again.items.size());
		StickerItem local = again.items.get(0);
		assertTrue(local.local && local.downloaded);
		assertEquals("file://" + saved.getPath(), local.path);
		pick(again, 0);
		// A local crown finishes the screen at once, with no download to wait for.
		assertTrue(again.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("/file:" + saved.getParent(), shadowOf(again).getResultIntent().getStringExtra("dirPath"));
		// The editor lives on across both openings, so the first sticker is still there.
		assertEquals(2, handBack(again));
	}

	@Test
	public void staysUsableWithoutNetworkOrServiceAndAfterAFailedDownload() throws Exception {
		File folder = tmp.newFolder();
		String base = serve(folder, "crown_1", "gone");
		// The same layout as a download, so this file counts as a local crown.
		File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cakeandroid/kept.png/kept.png");
		kept.getParentFile().mkdirs();
		Files.copy(CROWN.toPath(), kept.toPath());

		// No network: the local crown is listed, the service's are not fetched.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The network is saved to be restored below. A null active network means offline.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		OnlineCrown offline = openOnline();
		settle();
		assertEquals(1, offline.gridView.getChildCount());
		assertEquals("file://" + kept.getPath(), offline.items.get(0).path);
		shadowOf(cm).setActiveNetworkInfo(network);

		// A SOAP fault (no sticker folder) and a reply that is not XML (a png) give no names.
		serve(new File(folder, "missing"));
		assertEquals(0, new SoapUrlService().fetchUrlsForCategory("FlowerCrownSticker", "", 0).length);
		// The URL points at a png, so the reply is not XML.
		System.setProperty(URL, base + "crown_1.png");
		assertEquals(0, new SoapUrlService().fetchUrlsForCategory("FlowerCrownSticker", "", 0).length);

		// A listed crown whose png is gone by the pick: an error, no result, no sticker.
		System.setProperty(URL, base + "ws_stickers.asmx");
		OnlineCrown online = openOnline();
		// Local crowns come first, then the service's in order: kept, crown_1, gone.
		EditorTest.waitFor(() -> online.gridView.getChildCount() == 3);
		assertEquals(base + "gone.png", online.items.get(2).path);
		// The file is deleted after listing but before the pick, so the download fails.
		assertTrue(new File(folder, "gone.png").delete());
		pick(online, 2);
		settle();
		assertFalse(online.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(online).getResultCode());
		assertNull(shadowOf(online).getResultIntent());
		// A failed download leaves no folder behind in cakeandroid.
		assertArrayEquals(new String[] { "kept.png" }, kept.getParentFile().getParentFile().list());
		assertEquals(0, handBack(online));
		// With no result from OnlineCrown, FlowerCrownSticker stays open.
		assertFalse(flower.isFinishing());
	}

	/** Copies crown_1.png into the folder once per name, starts a stand-in on it, points the app at it; returns its base URL. */
	String serve(File folder, String... names) throws Exception {
		// Files.copy fails on an existing target, so names must differ and the folder must hold
		// none of them yet.
		for (String name : names)
			Files.copy(CROWN.toPath(), new File(folder, name + ".png").toPath());
		StickerWebService server = new StickerWebService(folder, 0);
		server.start();
		servers.add(server);
		System.setProperty(URL, server.getServiceUrl());
		return server.getServiceUrl().replace("ws_stickers.asmx", "");
	}

	/** Editor (started once, with no photo) -> popular panel's crown button -> FlowerCrownSticker -> online button. */
	OnlineCrown openOnline() {
		// The editor is built once per test, so stickers from earlier hand-backs stay in it.
		if (editor == null)
			editor = Robolectric.buildActivity(InstaEditor.class).setup().get();
		// The crown button sits in the popular panel, which must be opened first.
		editor.findViewById(R.id.popular).performClick();
		editor.findViewById(R.id.flower_crown).performClick();
		flowerIntent = shadowOf(editor).getNextStartedActivity();
		flower = Robolectric.buildActivity(FlowerCrownSticker.class, flowerIntent).setup().get();
		flower.findViewById(R.id.crown_online).performClick();
		onlineIntent = shadowOf(flower).getNextStartedActivity();
		return Robolectric.buildActivity(OnlineCrown.class, onlineIntent).setup().get();
	}

	/** Clicks a cell of the grid, as a user does. */
	void pick(OnlineCrown online, int position) {
		// getChildAt counts only visible cells, hence the shift by the first visible position.
		online.gridView.getChildAt(position - online.gridView.getFirstVisiblePosition()).performClick();
	}

	/** Hands OnlineCrown's result to FlowerCrownSticker and, if that finishes, its result to the editor; counts the crowns shown as stickers. */
	int handBack(OnlineCrown online) throws Exception {
		// The code and intent are forwarded as set, including RESULT_CANCELED with a null intent.
		shadowOf(flower).receiveResult(onlineIntent, shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
		if (flower.isFinishing())
			shadowOf(editor).receiveResult(flowerIntent, shadowOf(flower).getResultCode(), shadowOf(flower).getResultIntent());
		settle();
		ViewGroup frame = editor.findViewById(R.id.edit_frame);
		// This reads StickerView's private field by reflection. Renaming that field breaks this
		// helper.
		Field bitmap = StickerView.class.getDeclaredField("bitmap");
		bitmap.setAccessible(true);
		int stickers = 0;
		for (int i = 0; i < frame.getChildCount(); i++)
			if (frame.getChildAt(i) instanceof StickerView) {
				assertNotNull("a sticker without its crown", bitmap.get(frame.getChildAt(i)));
				stickers++;
			}
		return stickers;
	}

	/** Lets the AsyncTasks started so far (serial, in order) end, and runs what they post. */
	void settle() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time in order, so this one runs only after every
		// earlier task's background work. Idling the main looper then runs what those tasks
		// posted.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		EditorTest.waitFor(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

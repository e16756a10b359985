/*
 * Drives the launched download screen against a SpeechServer started on port 8080 over a temporary
 * folder holding two mp3 files. SpeechServer sorts the names, so Gettysburg gets id 1 and "I Have
 * a Dream" gets id 2, and rows appear in that order. The tests cover the speech list and its
 * downloaded marks, a full download and its database record, and rejection of a title containing a
 * parent-directory step. They also cover the alerts on server or network failure and the banner's
 * link.
 */
package com.dramevex.pocketnamo;

import static com.dramevex.pocketnamo.LaunchPocketNamo.launch;
import static com.dramevex.pocketnamo.LaunchPocketNamo.row;
import static com.dramevex.pocketnamo.LaunchPocketNamo.text;
import static com.dramevex.pocketnamo.LaunchPocketNamo.waitForProgress;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.dramevex.pocketnamo.bean.Speech;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.SpeechServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadSpeechActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	HttpServer server;
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * 23,068,672 bytes is 22 × 1,048,576, which the list must show as "22.00 MB".
	 */
	byte[] dream = new byte[23068672];

	@Before
	public void startServer() throws Exception {
		// One nonzero byte lets the byte-for-byte comparison tell the saved file from an all-zero
		// file of the same length.
		dream[7] = 42;
		Files.write(folder.newFile("I Have a Dream.mp3").toPath(), dream);
		Files.write(folder.newFile("Gettysburg.mp3").toPath(), new byte[3000]);
		server = SpeechServer.start(folder.getRoot(), 8080);
	}

	@After
	public void stopServer() {
		// Zero delay stops the server at once so the next test can bind the port again; stopping
		// it twice is harmless in the failure test.
		server.stop(0);
	}

	String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	@Test
	public void listsSpeechesMarkingThoseDownloaded() throws Exception {
		// Recording id 1 beforehand must make the Gettysburg row show "Downloaded" without any
		// transfer.
		Speech held = new Speech();
		held.setId("1");
		((PocketNamo) app).getDb().insertSpeech(held);
		DownloadSpeechActivity activity = launch();
		// The first dialog shown while loading is the please_wait message.
		assertEquals(app.getString(R.string.please_wait), message(ShadowDialog.getShownDialogs().get(0)));
		assertEquals(2, activity.speeches.getCount());
		assertEquals("Gettysburg", text(row(activity, 0), R.id.speechName));
		assertEquals("Downloaded", text(row(activity, 0), R.id.download));
		assertEquals("I Have a Dream", text(row(activity, 1), R.id.speechName));
		assertEquals("22.00 MB", text(row(activity, 1), R.id.fileSize));
		assertEquals("Download", text(row(activity, 1), R.id.download));
	}

	@Test
	public void downloadsSpeechOnceAndRefusesEscapingTitle() throws Exception {
		DownloadSpeechActivity activity = launch();
		DBAdapter db = ((PocketNamo) app).getDb();
		// Row 1 is id 2; the click must open a ProgressDialog that reaches 100 once the file is
		// written.
		row(activity, 1).findViewById(R.id.download).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.downloading_speech), message(progress));
		waitForProgress();
		assertEquals(100, progress.getProgress());
		// Downloads are expected under a PocketNamo folder on external storage, with the title
		// plus ".mp3" as the name.
		File root = new File(Environment.getExternalStorageDirectory(),
				"PocketNamo");
		assertArrayEquals(dream,
				Files.readAllBytes(new File(root, "I Have a Dream.mp3").toPath()));
		assertTrue(db.isSpeechExists("2"));
		assertEquals("Downloaded", text(row(activity, 1), R.id.download));
		// A second click on a downloaded row must show no new dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		row(activity, 1).findViewById(R.id.download).performClick();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		// Renaming entry 0 to "../x" requires that nothing is written one folder above the
		// PocketNamo folder. No database row may be added for id 1 either.
		activity.speechList.get(0).setTitle("../x");
		row(activity, 0).findViewById(R.id.download).performClick();
		waitForProgress();
		assertFalse(db.isSpeechExists("1"));
		assertFalse(new File(root.getParentFile(), "x.mp3").exists());
	}

	@Test
	public void alertsWhenNoNetworkOrServerFails() throws Exception {
		// With the server down the load must end in the failure alert.
		server.stop(0);
		launch();
		assertEquals(app.getString(R.string.failure),
				message(ShadowAlertDialog.getLatestAlertDialog()));

		// With no active network the network_error alert must appear, so connectivity is checked
		// before any request.
		shadowOf((ConnectivityManager) app
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		launch();
		assertEquals(app.getString(R.string.network_error),
				message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void bannerOpensShop() throws Exception {
		DownloadSpeechActivity activity = launch();
		activity.findViewById(R.id.viewFlipperForAds).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://shop.example", intent.getDataString());
	}
}

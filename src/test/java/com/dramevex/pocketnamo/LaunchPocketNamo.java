/*
 * Test helpers shared by the screen tests, plus one runnable test that prints each loaded row.
 * launch finds the launcher activity, starts it and waits for loading to finish. row and text read
 * a list entry's fields without depending on layout.
 */
package com.dramevex.pocketnamo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts PocketNamo as the phone's launcher would, with Robolectric as its host,
 * and prints what the screen shows once the speech list has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchPocketNamo {

	/**
	 * setup drives the activity through create, start and resume. The cast assumes the launcher
	 * activity is DownloadSpeechActivity.
	 */
	@SuppressWarnings("unchecked")
	static DownloadSpeechActivity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		Class<? extends Activity> activity = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		Activity launched = Robolectric.buildActivity(activity, intent).setup()
				.get();
		waitForProgress();
		return (DownloadSpeechActivity) launched;
	}

	/** Runs the main looper until no progress dialog is showing. */
	static void waitForProgress() throws InterruptedException {
		// At most 1000 rounds of about 10 ms each, then it returns silently even if progress is
		// still showing.
		for (int i = 0; i < 1000; i++) {
			// Idling runs the tasks posted to the main looper, so results from background work
			// reach the screen.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			// No dialog at all also ends the wait, since null is not an instance of
			// ProgressDialog.
			if (!(dialog instanceof ProgressDialog && dialog.isShowing()))
				return;
			Thread.sleep(10);
		}
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a new view with no view to recycle, so this works even before the
	 * ListView has laid out its children.
	 */
	static View row(DownloadSpeechActivity activity, int position) {
		ListView list = activity.speeches;
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void start() throws Exception {
		DownloadSpeechActivity activity = launch();
		// A null adapter counts as a failed load, and the latest alert's message is printed in its
		// place.
		if (activity.speeches.getAdapter() == null)
			System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog())
					.getMessage());
		else
			for (int i = 0; i < activity.speeches.getCount(); i++)
				System.out.println(text(row(activity, i), R.id.speechName) + "\t"
						+ text(row(activity, i), R.id.fileSize) + "\t"
						+ text(row(activity, i), R.id.download));
	}
}

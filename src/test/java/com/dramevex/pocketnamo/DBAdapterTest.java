/*
 * Tests DBAdapter against Robolectric's SQLite. The first test runs the application's shared
 * adapter through insert, lookup, existence checks and delete. The second builds its own adapter
 * with a cursor factory that records every cursor it hands out. It then requires that each query
 * has closed its cursor before returning.
 */
package com.dramevex.pocketnamo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.dramevex.pocketnamo.bean.Speech;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	/**
	 * Fills only id, title and size; the filename stays null, so the adapter must accept a speech
	 * without one.
	 */
	Speech speech(String id, String title) {
		Speech speech = new Speech();
		speech.setId(id);
		speech.setTitle(title);
		speech.setFilesize("3000");
		return speech;
	}

	@Test
	public void keepsDownloadedSpeeches() {
		DBAdapter db = ((PocketNamo) RuntimeEnvironment.getApplication())
				.getDb();
		db.insertSpeech(speech("4", "Gettysburg"));
		db.insertSpeech(speech("7", "I Have a Dream"));

		assertEquals(2, db.fetchAllSpeeches().size());
		assertEquals("3000", db.fetchAllSpeeches().get(0).getFilesize());
		assertTrue(db.isSpeechExists("7"));
		assertFalse(db.isSpeechExists("5"));
		// Lookup by id takes an int here, while isSpeechExists and deleteSpeech take the id as
		// text.
		Speech found = db.getSpeechById(7);
		assertEquals("I Have a Dream", found.getTitle());
		// The inserted speech never had isDownloaded set, so this expects the adapter to record
		// inserted speeches as downloaded.
		assertEquals(DBAdapter.DOWNLOADED, found.getIsDownloaded());
		// A missing id yields null rather than an empty Speech.
		assertNull(db.getSpeechById(5));

		db.deleteSpeech("4");
		assertEquals(Arrays.asList("7"), db.getAllIDs());
	}

	@Test
	public void closesEveryCursor() {
		ArrayList<Cursor> cursors = new ArrayList<Cursor>();
		// A null name gives an in-memory SQLite database, so this adapter is kept apart from the
		// application's own database.
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication(), null,
				(database, driver, table, query) -> {
					cursors.add(new SQLiteCursor(driver, table, query));
					return cursors.get(cursors.size() - 1);
				}, DBAdapter.DB_VERSION);
		db.open();
		db.fetchAllSpeeches();
		db.getAllIDs();
		db.insertSpeech(speech("7", "I Have a Dream"));
		db.isSpeechExists("7");
		db.isSpeechExists("5");
		db.getSpeechById(5);

		// Five queries ran: fetchAllSpeeches, getAllIDs, two isSpeechExists calls and
		// getSpeechById. The insert opens no cursor.
		assertEquals(5, cursors.size());
		for (Cursor cursor : cursors)
			assertTrue(cursor.isClosed());
	}
}

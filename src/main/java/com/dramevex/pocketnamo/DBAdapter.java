/*
 * Stores the speeches the user has downloaded in one SQLite table keyed by speech id, with name,
 * category, size and a downloaded flag. Callers construct the helper, call open() to put the
 * writable database in db, and then use the insert, lookup, list and delete methods, each of which
 * reads that field. DownloadSpeechActivity inserts a row after a successful download and calls
 * isSpeechExists to mark list items that are already downloaded.
 */
package com.dramevex.pocketnamo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dramevex.pocketnamo.bean.Speech;

import java.util.ArrayList;

public class DBAdapter extends SQLiteOpenHelper {

	private static final String TAG = DBAdapter.class.getSimpleName();
	public static String DB_NAME = "PocketNamo.db";
	public static int DB_VERSION = 1;

	public static String TABLE_NAME = "Speeches";
	public static String SPEECH_ID = "_id";
	public static String SPEECH_NAME = "speechName";
	public static String SPEECH_CATEGORY = "category";
	public static String SPEECH_SIZE = "fileSize";
	public static String SPEECH_IS_DOWNLOADED = "isDownloaded";
	/**
	 * Values for the isDownloaded column; insertSpeech always writes DOWNLOADED.
	 */
	public static int DOWNLOADED = 1;
	public static int NOT_DOWNLOADED = 0;

	/**
	 * Set only by open(); every query method dereferences it, so calling one before open() throws
	 * a NullPointerException.
	 */
	SQLiteDatabase db;

	/**
	 * _id is the integer primary key, so a second insert with an existing id fails; category and
	 * size are stored as text.
	 */
	private String CREATE_TABLE = "create table " + TABLE_NAME + " ("
			+ SPEECH_ID + " integer primary key," + SPEECH_NAME + " text,"
			+ SPEECH_CATEGORY + " text," + SPEECH_SIZE + " text,"
			+ SPEECH_IS_DOWNLOADED + " integer)";

	public DBAdapter(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = this.getWritableDatabase();
	}

	/**
	 * Writes DOWNLOADED whatever flag the bean holds; db.insert returns the new row id, or -1 when
	 * the insert fails, for example on a duplicate id.
	 */
	public long insertSpeech(Speech speech) {
		ContentValues values = new ContentValues();
		values.put(SPEECH_ID, speech.getId());
		values.put(SPEECH_NAME, speech.getTitle());
		values.put(SPEECH_CATEGORY, speech.getCategory());
		values.put(SPEECH_IS_DOWNLOADED, DOWNLOADED);
		values.put(SPEECH_SIZE, speech.getFilesize());
		return db.insert(TABLE_NAME, null, values);
	}

	/**
	 * Walks every row into a new Speech, but category is not read back into the bean. An empty
	 * table gives an empty list, not null.
	 */
	public ArrayList<Speech> fetchAllSpeeches() {
		Cursor c = db.rawQuery("select * from " + TABLE_NAME, null);
		ArrayList<Speech> speechList = new ArrayList<Speech>();
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			Speech speech = null;
			for (int count = 0; count < c.getCount(); count++) {
				speech = new Speech();
				speech.setId(c.getString(c.getColumnIndex(SPEECH_ID)));
				speech.setTitle(c.getString(c.getColumnIndex(SPEECH_NAME)));
				speech.setIsDownloaded(c.getInt(c
						.getColumnIndex(SPEECH_IS_DOWNLOADED)));
				speech.setFilesize(c.getString(c.getColumnIndex(SPEECH_SIZE)));
				speechList.add(speech);
				c.moveToNext();
			}
		}
		if (c != null)
			c.close();
		return speechList;
	}

	/**
	 * Binds the id as a query parameter and returns true when at least one row matches.
	 */
	public boolean isSpeechExists(String id) {
		Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where "
				+ SPEECH_ID + " = ?", new String[] { String.valueOf(id) });
		boolean exists = c != null && c.getCount() > 0;
		if (c != null)
			c.close();
		return exists;
	}

	/**
	 * Returns null when no row matches; the bean it returns has its file size and category left
	 * unset.
	 */
	public Speech getSpeechById(int id) {
		Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where "
				+ SPEECH_ID + " = " + id, null);
		Speech speech = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			speech = new Speech();
			speech.setId(c.getString(c.getColumnIndex(SPEECH_ID)));
			speech.setTitle(c.getString(c.getColumnIndex(SPEECH_NAME)));
			speech.setIsDownloaded(c.getInt(c
					.getColumnIndex(SPEECH_IS_DOWNLOADED)));
		}
		if (c != null)
			c.close();
		return speech;
	}

	/**
	 * Deletes by bound id and only logs the count of removed rows, so an unknown id just logs 0.
	 */
	public void deleteSpeech(String id) {
		int result = db.delete(TABLE_NAME,
				SPEECH_ID + "=?", new String[] { id + "" });
		Log.v(TAG, "Result : " + result);
	}

	/**
	 * Returns the stored ids as strings in the order the query yields them, logging each one.
	 */
	public ArrayList<String> getAllIDs() {
		Cursor c = db.query(TABLE_NAME, new String[] { SPEECH_ID }, null, null,
				null, null, null);
		ArrayList<String> speechIDs = new ArrayList<String>();
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			for (int i = 0; i < c.getCount(); i++) {
				Log.v(TAG,
						"Ids : " + c.getString(c.getColumnIndex(SPEECH_ID)));
				speechIDs.add(c.getString(c.getColumnIndex(SPEECH_ID)));
				c.moveToNext();
			}
		}
		if (c != null)
			c.close();
		return speechIDs;
	}

}

/*
 * Opens one DBAdapter when the application starts and shares that open adapter through getDb.
 */
package com.dramevex.pocketnamo;

import android.app.Application;

public class PocketNamo extends Application {

	DBAdapter db;

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DBAdapter(this, DBAdapter.DB_NAME, null, DBAdapter.DB_VERSION);
		db.open();
	}

	public DBAdapter getDb() {
		return db;
	}
}

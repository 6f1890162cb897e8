/*
 * Records received push messages in the SQLite table "push" of push.db and later marks them
 * through their tag column. The table has no key or unique constraint, so insert adds a row even
 * for a content id already present, while exists reports whether any row has that id. Each static
 * call opens and closes its own database.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabetro.model.PushMessage;

/**
 * The push messages received, one row per content id. Tag 1 marks a message whose content was
 * opened.
 */
public class PushDatabase extends SQLiteOpenHelper {

	private PushDatabase(Context context) {
		super(context, "push.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tag defaults to 0 for new rows, since insert never sets it.
		db.execSQL("CREATE TABLE push (contentid INTEGER, modelid INTEGER, title TEXT,"
				+ " content TEXT, status INTEGER, tag INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static boolean exists(Context context, PushMessage message) {
		SQLiteDatabase db = new PushDatabase(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT 1 FROM push WHERE contentid = ?",
				new String[] { String.valueOf(message.getContentId()) });
		try {
			// True when at least one row matches; the selected value itself is never read.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
			db.close();
		}
	}

	public static void insert(Context context, PushMessage message) {
		SQLiteDatabase db = new PushDatabase(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("contentid", message.getContentId());
		values.put("modelid", message.getModelId());
		values.put("title", message.getTitle());
		values.put("content", message.getContent());
		values.put("status", message.getStatus());
		db.insert("push", null, values);
		db.close();
	}

	public static void updateTag(Context context, int tag, int contentId) {
		SQLiteDatabase db = new PushDatabase(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tag", tag);
		// Updates every row with that content id, and no row when the id is absent.
		db.update("push", values, "contentid = ?", new String[] { String.valueOf(contentId) });
		db.close();
	}
}

/*
 * Stores one page record per list id in the SQLite table "page" of pages.db: the last page number
 * loaded and whether more pages follow. Each static call opens a new helper and database and
 * closes it before returning.
 */
package com.drabetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabetro.model.ListPage;

/**
 * The page records of the lists, by list id.
 */
public class PageDao extends SQLiteOpenHelper {

	private PageDao(Context context) {
		super(context, "pages.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE page (id INTEGER PRIMARY KEY, page INTEGER, more INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A list with no record yet stands before its first page, with more to load.
	 */
	public static ListPage getPage(Context context, int id) {
		SQLiteDatabase db = new PageDao(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT page, more FROM page WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			// more is stored as 1 or 0; a missing row reads as page 0 with more, so a caller
			// adding one asks for page 1.
			return cursor.moveToFirst() ? new ListPage(cursor.getInt(0), cursor.getInt(1) == 1)
					: new ListPage(0, true);
		} finally {
			cursor.close();
			db.close();
		}
	}

	public static void savePage(Context context, int id, ListPage page) {
		SQLiteDatabase db = new PageDao(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("page", page.getPage());
		values.put("more", page.hasMore());
		// replace overwrites the row that has the same primary-key id, so each list keeps a single
		// record.
		db.replace("page", null, values);
		db.close();
	}
}

/*
 * Stores playback positions in a SQLite table whose rows hold an autoincrement id, a video number
 * and a seek value, both as text. Android calls onCreate when the database file is first made.
 * add, getVideo and update each open the database through the helper and run one statement.
 */
package com.lantarix.babyfirst;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper
{
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;
 
	// Database Name
	private static final String DATABASE_NAME = "CatVideos";
 
	// Videos table name
	private static final String TABLE_CatVideos = "CatVideos";
	
	// videos Table Columns names
	private static final String KEY_ID = "id";
	private static final String VIDEO_NO = "video_no";
 
	private static final String VIDEO_SEEK = "video_seek";
 
	public DatabaseHandler(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
 
	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Both value columns are text and not null, so callers pass numbers as strings, and a null
		// field makes the insert or update fail.
		String CREATE_VIDEOS_TABLE = "create table "+TABLE_CatVideos+
				"(" +
				KEY_ID +" integer primary key autoincrement, "+
				VIDEO_NO +" text not null, " +
				VIDEO_SEEK+" text not null);";
 
		db.execSQL(CREATE_VIDEOS_TABLE);
	}
 
	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
 
		// Create tables again
		onCreate(db);
	}

	// Adding new video
	void add(videos video)
	{
		// The id inside video is not written; SQLite assigns it, so on an empty table the first
		// row gets id 1.
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		values.put(VIDEO_NO, video.getVideo_no());
		values.put(VIDEO_SEEK, video.getVideo_seek());
 
		// Inserting Row
		db.insert(TABLE_CatVideos, null, values);
		db.close(); // Closing database connection
	}
	
	videos getVideo(int id)
	{
		SQLiteDatabase db = this.getReadableDatabase();
 
		Cursor cursor = db.query(TABLE_CatVideos, new String[] { KEY_ID,
				VIDEO_NO, VIDEO_SEEK }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		
		// If no row has this id, the cursor stays before the first row and getInt throws; the
		// finally block still closes the cursor.
		if (cursor != null)
			cursor.moveToFirst();
	 
		try {
			return new videos(cursor.getInt(0),
					cursor.getString(1), cursor.getString(2));
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Returns the number of rows changed, which is 0 when no row has the video's id.
	 */
	public int update(videos video) {
		SQLiteDatabase db = this.getWritableDatabase();
 
		ContentValues values = new ContentValues();
		values.put(VIDEO_NO, video.getVideo_no());
		values.put(VIDEO_SEEK, video.getVideo_seek());
		
		// updating row
		return db.update(TABLE_CatVideos, values, KEY_ID + " = ?",
				new String[] { String.valueOf(video.getId()) });
	}
}

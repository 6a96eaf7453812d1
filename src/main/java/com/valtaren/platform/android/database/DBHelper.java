/*
 * Opens valtaren_user.db at schema version 1. On first creation it makes two account tables keyed
 * by mid: rkuser, which adds phone, user type and pass columns, and a narrower user table without
 * them.
 */
package com.valtaren.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtaren.platform.android.data.UserColumns;

/**
 * 本地用户库: 表rkuser, 以及旧版的表user
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "valtaren_user.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onCreate run against a file that already holds either table without
		// failing.
		db.execSQL("CREATE TABLE IF NOT EXISTS rkuser (" + UserColumns.MID + " TEXT PRIMARY KEY, "
				+ UserColumns.TOKEN + " TEXT, " + UserColumns.USERNAME + " TEXT, " + UserColumns.PHONE + " TEXT, "
				+ UserColumns.PASSWORD + " TEXT, " + UserColumns.LAST_LOGIN_TIME + " INTEGER, "
				+ UserColumns.IS_FAST + " INTEGER, " + UserColumns.USERTYPE + " TEXT, " + UserColumns.IS_PASS + " TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user (" + UserColumns.MID + " TEXT PRIMARY KEY, "
				+ UserColumns.TOKEN + " TEXT, " + UserColumns.USERNAME + " TEXT, " + UserColumns.PASSWORD + " TEXT, "
				+ UserColumns.LAST_LOGIN_TIME + " INTEGER, " + UserColumns.IS_FAST + " INTEGER)");
	}

	/**
	 * With DB_VERSION at 1 there is no older version to upgrade from, so this runs only once the
	 * version is raised. Old tables then keep their shape unless steps are added here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

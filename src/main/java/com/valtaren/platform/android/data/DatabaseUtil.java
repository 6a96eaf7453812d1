/*
 * Keeps saved login accounts in a local SQLite database reached through one shared DBHelper.
 * Passwords are run through DES.encode with UriHelper.appId on write and DES.decode on read.
 * getInstance builds the single object and its helper, and the static lookups and deleteAllUser
 * use that same helper, so they need getInstance to have run first. Writes always go to the
 * "rkuser" table, while getUser reads either the older "user" table or "rkuser" depending on
 * HttpConstants.isNewUser. saveUser is an insert-or-update keyed on MID.
 */
package com.valtaren.platform.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.valtaren.platform.android.apis.HttpConstants;
import com.valtaren.platform.android.apis.UriHelper;
import com.valtaren.platform.android.database.DBHelper;
import com.valtaren.platform.android.database.DES;
import com.valtaren.net.AppLog;

/**
 * 数据库操作工具类
 */
public class DatabaseUtil {

	private DatabaseUtil(Context context) {
		mDbHelper = new DBHelper(context);
	}

	/**
	 * 查询返回的cursor是否为旧版的
	 */
	private boolean isOldTable = true;

	private static DatabaseUtil instance;

	/**
	 * Only the first call's context is used, and later calls get the same object whatever they
	 * pass. Synchronization stops two threads from each building a helper.
	 */
	public static synchronized DatabaseUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseUtil(context);
		}
		return instance;
	}

	/**
	 * Closes and drops the static helper, so the static lookups need a fresh getInstance call
	 * before they run again.
	 */
	public static void destroy() {
		if (instance != null) {
			instance.onDestroy();
		}
	}

	private void onDestroy() {
		instance = null;
		if (mDbHelper != null) {
			mDbHelper.close();
			mDbHelper = null;
		}
	}

	private static DBHelper mDbHelper;

	/**
	 * 保存用户到本地数据库中 User
	 */
	public void saveUser(User user) {
		if (user == null) {
			return;
		}
		// insertUserIfAbsent returns false both when the MID is already stored and when the insert
		// fails, so either case falls through to an update by MID.
		if (!insertUserIfAbsent(user)) {
			updateUser(user);
		}
	}

	/**
	 * 用户不存在时插入该用户，插入成功返回true User
	 */
	public boolean insertUserIfAbsent(User user) {
		boolean result = false;
		if (user != null) {
			boolean exists = false;
			String selection = "MID=?";
			String[] selectionArgs = { user.mid };
			Cursor cursor = null;
			try {
				cursor = getrkUser(new String[] { "MID" }, selection,
						selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0) {
					exists = true;
				} else {
					exists = false;
				}
			} catch (Exception e) {
				// If the lookup throws, any row for this MID is removed and the user is treated as
				// absent, so a fresh row is written below.
				deleteUser(user.mid);
				exists = false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			if (!exists) {
				// 不存在，则插入数据
				ContentValues values = new ContentValues();
				values.put("MID", user.mid);
				values.put("TOKEN", user.token);
				values.put("USERNAME", user.userName);
				values.put("PHONE", user.phone);
				try {
					values.put("PASSWORD", DES.encode(user.password, UriHelper.appId));
				} catch (Exception e) {
				}
				values.put("LAST_LOGIN_TIME", user.lastLoginTime);
				values.put("IS_FAST", user.isFast ? 1 : 0);
				AppLog.v("//// userType = ", user.userType);
				values.put("USERTYPE", user.userType);
				values.put("IS_PASS", user.ispass);
				AppLog.v("//// ispass = ", user.ispass);
				long row = insertUser(values);
				// insertUser gives 0 when there is no helper or the insert throws, and
				// SQLiteDatabase.insert gives -1 on error, so only a real row id counts as
				// success.
				if (row > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 查询user表中所有用户 User
	 */
	public User[] getAllUser() {
		return getAllUser(-1);
	}

	public User[] getSelectUser(int maxUser) {

		return getAllUser(maxUser);
	}

	/**
	 * Returns the first "rkuser" row with this USERTYPE, or null if none matches. Only USERNAME,
	 * PASSWORD and IS_PASS are copied, and PASSWORD is kept as stored, without the DES.decode that
	 * getAllUser applies.
	 */
	public static User selectType(String type) {

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.query("rkuser", null, "USERTYPE=?", new String[] {type},
				null, null, null);
		User user = null;

		if (cursor != null && cursor.moveToFirst()) {

			user = new User();
			String userName = cursor.getString(cursor.getColumnIndex("USERNAME"));
			String password = cursor.getString(cursor.getColumnIndex("PASSWORD"));
			String ispass = cursor.getString(cursor.getColumnIndex("IS_PASS"));
			String userType = cursor
					.getString(cursor.getColumnIndex("USERTYPE"));
			Log.v("///-----ispass===userTpe:" + userType, ",ispass=" + ispass);
			user.setUserName(userName);
			user.setPassword(password);
			user.setIspass(ispass);
		}
		cursor.close();

		return user;
	}

	/**
	 * Returns a User holding only IS_PASS for the first "rkuser" row with this USERNAME, or null
	 * when none matches.
	 */
	public static User selectuser(String userName) {

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.query("rkuser", null, "USERNAME=?", new String[] {userName},
				null, null, null);
		User user = null;

		if (cursor != null && cursor.moveToFirst()) {

			user = new User();
			String ispass = cursor.getString(cursor.getColumnIndex("IS_PASS"));
			user.setIspass(ispass);
		}
		cursor.close();
		return user;
	}

	/**
	 * 查询user表中所有用户 User
	 */
	public User[] getAllUser(int maxUser) {
		// Rows come newest first by LAST_LOGIN_TIME. With 5 rows, maxUser 3 gives an array of 3
		// and the loop stops once index reaches 3, while maxUser -1 gives 5 and index never equals
		// -1, so every row is read. Returns null when there is no cursor or anything throws.
		Cursor cursor = null;
		try {
			User[] users = null;
			cursor = getUser(UserColumns.getAll(false), null, null,
					"LAST_LOGIN_TIME desc");
			if (cursor != null) {
				int length = maxUser;
				if (maxUser < 0 || cursor.getCount() < length) {
					length = cursor.getCount();
				}
				users = new User[length];
				cursor.moveToFirst();
				int index = 0;
				while (!cursor.isAfterLast()) {
					User usr = new User();
					usr.mid = cursor.getString(cursor.getColumnIndex("MID"));
					usr.token = cursor.getString(cursor.getColumnIndex("TOKEN"));
					usr.userName = cursor.getString(cursor
							.getColumnIndex("USERNAME"));
					// isOldTable turns false in getUser only when "rkuser" was read, so for the
					// older table PHONE, USERTYPE and IS_PASS stay null.
					if (!isOldTable) {
						usr.phone = cursor.getString(cursor
								.getColumnIndex("PHONE"));
						usr.userType = cursor.getString(cursor
								.getColumnIndex("USERTYPE"));
						usr.ispass = cursor.getString(cursor
								.getColumnIndex("IS_PASS"));
					}
					try {
						usr.password = DES.decode(
								cursor.getString(cursor
										.getColumnIndex("PASSWORD")), UriHelper.appId);
					} catch (Exception e) {
					}
					usr.lastLoginTime = cursor.getLong(cursor
							.getColumnIndex("LAST_LOGIN_TIME"));
					users[index] = usr;
					index++;
					if (index == maxUser) {
						break;
					}
					cursor.moveToNext();
				}
				return users;
			}
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The caller's projection is not used. Value "0" reads "user" with the six old columns, and
	 * "1" reads "rkuser" with all nine. Any other value, a missing helper or a query error gives
	 * null.
	 */
	private Cursor getUser(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (mDbHelper == null) {
			return null;
		}
		try {
			SQLiteDatabase sq = mDbHelper.getReadableDatabase();
			if (HttpConstants.isNewUser.equals("0")) {

				return sq.query("user", UserColumns.getAll(false), selection,
						selectionArgs, null, null, sortOrder);
			} else if (HttpConstants.isNewUser.equals("1")) {
				// Set before the cursor is returned so getAllUser reads the extra columns from it;
				// nothing in this class sets it back to true.
				isOldTable = false;
				return sq.query("rkuser", UserColumns.getAll(true), selection,
						selectionArgs, null, null, sortOrder);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private Cursor getrkUser(String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (mDbHelper == null) {
			return null;
		}
		try {
			return mDbHelper.getReadableDatabase().query("rkuser", projection,
					selection, selectionArgs, null, null, sortOrder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public long insertUser(ContentValues initialValues) {
		long rowId = 0L;
		if (mDbHelper != null) {
			try {
				rowId = mDbHelper.getWritableDatabase().insert("rkuser", null,
						initialValues);
			} catch (Exception e) {
			}
			return rowId;
		} else {
			return rowId;
		}
	}

	/**
	 * 用户信息更新
	 */
	public int updateUser(User user) {
		// TOKEN, USERNAME, PHONE and the encoded PASSWORD are written together only when a
		// password is given. LAST_LOGIN_TIME is written only when positive, and USERTYPE and
		// IS_PASS only when non-null. A User with just a mid and a login time therefore updates
		// LAST_LOGIN_TIME alone.
		String whereClause = "MID=?";
		AppLog.v("--save--user.mid:", user.mid);
		String[] whereArgs = { user.mid };
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(user.password)) {
			values.put("TOKEN", user.token);
			values.put("USERNAME", user.userName);
			values.put("PHONE", user.phone);
			try {
				values.put("PASSWORD", DES.encode(user.password, UriHelper.appId));
			} catch (Exception e) {
			}
		}
		if (user.lastLoginTime > 0) {
			values.put("LAST_LOGIN_TIME", user.lastLoginTime);
		}
		if (user.userType != null) {

			values.put("USERTYPE", user.userType);
			AppLog.v("///-userType=", user.userType);
		}
		if (user.ispass != null) {
			values.put("IS_PASS", user.ispass);
			AppLog.v("///-IS_PASS=", user.ispass);
		}
		return updateUser(values, whereClause, whereArgs);
	}

	public int updateUser(ContentValues values, String whereClause,
			String[] whereArgs) {
		int result = 0;
		if (mDbHelper != null) {
			try {
				result = mDbHelper.getWritableDatabase().update("rkuser", values,
						whereClause, whereArgs);
				AppLog.v("--sql run---", "===========");
			} catch (Exception e) {
			}
		}
		return result;
	}

	public void updateUserPassword(long mid, String password) {
		String whereClause = "MID=?";
		String[] whereArgs = { Long.toString(mid) };
		ContentValues values = new ContentValues();
		try {
			values.put("PASSWORD", DES.encode(password, UriHelper.appId));
		} catch (Exception e) {
		}
		updateUser(values, whereClause, whereArgs);
	}

	/**
	 * Returns the number of "rkuser" rows deleted for this MID, or 0 on any failure.
	 */
	public int deleteUser(String mid) {
		int result = 0;
		try {
			String[] whereArgs = { mid };
			result = deleteUser("MID=?", whereArgs);
		} catch (Exception e) {
		}
		return result;
	}

	public int deleteUsers(String userName) {
		int result = 0;
		try {
			String[] whereArgs = { userName };
			result = deleteUser("USERNAME=?", whereArgs);
		} catch (Exception e) {
		}
		return result;
	}

	public int deleteUser(String selection, String[] selectionArgs) {
		int result = 0;
		if (mDbHelper != null) {
			try {
				result = mDbHelper.getWritableDatabase().delete("rkuser",
						selection, selectionArgs);
			} catch (Exception e) {
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * 判断是否删除旧用户信息
	 */
	public static void deleteAllUser() {
		// Acts only while isNewUser is "0": it empties the older "user" table and sets the flag to
		// "1", so later getUser calls read "rkuser" and repeat calls do nothing.
		if (HttpConstants.isNewUser.equals("1")) {
			return;
		}
		if (HttpConstants.isNewUser.equals("0")) {
			mDbHelper.getWritableDatabase().delete("user", null, null);
			HttpConstants.isNewUser = "1";
		}
	}
}

/*
 * Opens the info.db SQLite database through a single static instance, created on the first
 * getInstance call with the Context given then, and leaves table setup to InfoDao. On a version
 * change it drops and recreates the table, so all stored notices are lost.
 */
package tv.calriza.launcher.kirahime.info;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * アプリ内お知らせ用DBヘルパー
 * 
 */
public class DBHelper extends SQLiteOpenHelper {

	// DB情報
	private static final String DB_NAME = "info.db";
	private static final int DB_VERSION = 1;

	private static DBHelper sDbHelper;

	public static DBHelper getInstance(Context context) {
		if (sDbHelper == null) {
			sDbHelper = new DBHelper(context);
		}
		return sDbHelper;
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		InfoDao.create(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		InfoDao.drop(db);
		InfoDao.create(db);
	}
}

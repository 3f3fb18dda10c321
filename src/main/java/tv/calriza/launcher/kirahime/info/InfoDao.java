/*
 * Stores in-app notices in the SQLite table "info" through the shared DBHelper and maps each row
 * to and from InfoDto. Each read or write method gets the database, runs one statement or query,
 * and closes the database in finally, so nothing stays open between calls. Lists come back ordered
 * by _id with the highest first. deleteOldInfo builds on findAll and delete to trim the table to
 * MAX_RECORD_COUNT rows. The static create and drop are used by DBHelper. The other methods use
 * sDbHelper, so an instance must have been constructed before any of them runs.
 */
package tv.calriza.launcher.kirahime.info;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class InfoDao {

	private static final String TABLE_NAME = "info";

	/**
	 * Declared INTEGER PRIMARY KEY, so ordering by it is numeric even though InfoDto keeps the id
	 * as a String.
	 */
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_DATE = "date"; // 日付（予備）
	private static final String COLUMN_TITLE = "title"; // タイトル
	private static final String COLUMN_MESSAGE = "message"; // 内容
	private static final String COLUMN_IMAGE = "image"; // 画像
	private static final String COLUMN_LINK_URL = "link_url"; // リンクURL
	private static final String COLUMN_ACTION_BUTTON_ID = "action_btn_id"; // ボタンアクション
	private static final String COLUMN_READ_FLG = "read_flg"; // 既読フラグ

	/**
	 * Number of newest rows kept by deleteOldInfo, and the most unread rows findByUnReadInfoList
	 * returns.
	 */
	private static final int MAX_RECORD_COUNT = 10;

	// ＤＢヘッパークラス
	private static DBHelper sDbHelper;

	/**
	 * Cursor values are read by column name through getColumnIndex, so the order in this array
	 * does not matter.
	 */
	private static final String[] COLUMNS = { COLUMN_ID, COLUMN_DATE, COLUMN_TITLE, COLUMN_MESSAGE, COLUMN_IMAGE, COLUMN_LINK_URL, COLUMN_ACTION_BUTTON_ID, COLUMN_READ_FLG };

	/**
	 * read_flg defaults to 0, and insert never sets it, so every inserted row starts unread.
	 */
	private static final String CREATE_TABLE_SQL = "CREATE TABLE " + TABLE_NAME + "(" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_DATE + " TEXT," + COLUMN_TITLE + " TEXT," + COLUMN_MESSAGE
			+ " TEXT," + COLUMN_IMAGE + " BLOB," + COLUMN_LINK_URL + " TEXT," + COLUMN_ACTION_BUTTON_ID + " TEXT," + COLUMN_READ_FLG + " INTEGER DEFAULT 0);";

	private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME;

	/**
	 * Table作成
	 * 
	 * @param db
	 *            DB
	 */
	public static void create(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * Table削除
	 * 
	 * @param db
	 *            DB
	 */
	public static void drop(SQLiteDatabase db) {
		db.execSQL(DROP_TABLE_SQL);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public InfoDao(Context context) {
		// Every instance writes the same static field; getInstance returns one shared helper, so
		// the value only changes from null to that helper.
		sDbHelper = DBHelper.getInstance(context);
	}

	/**
	 * データを登録する。
	 * 
	 * @param dto
	 *            InfoDto
	 */
	public long insert(InfoDto dto) {

		SQLiteDatabase db = null;
		try {
			db = sDbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			// The id comes from the caller, not from SQLite; inserting an id that already exists
			// makes db.insert return -1 instead of throwing.
			values.put(COLUMN_ID, dto.id);
			values.put(COLUMN_DATE, dto.date);
			values.put(COLUMN_TITLE, dto.title);
			values.put(COLUMN_MESSAGE, dto.message);
			values.put(COLUMN_IMAGE, dto.image);
			values.put(COLUMN_LINK_URL, dto.linkUrl);
			values.put(COLUMN_ACTION_BUTTON_ID, dto.btnActionId);

			// Returns the new row id, or -1 on failure.
			return db.insert(TABLE_NAME, null, values);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * データを更新する。
	 * 
	 * @param dto
	 *            InfoDto
	 * @param id
	 *            レコードID
	 */
	public int update(InfoDto dto, String id) {

		SQLiteDatabase db = null;
		try {
			db = sDbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COLUMN_DATE, dto.date);
			values.put(COLUMN_TITLE, dto.title);
			values.put(COLUMN_MESSAGE, dto.message);
			values.put(COLUMN_IMAGE, dto.image);
			values.put(COLUMN_LINK_URL, dto.linkUrl);
			values.put(COLUMN_ACTION_BUTTON_ID, dto.btnActionId);
			values.put(COLUMN_READ_FLG, dto.readFlg);

			// All columns except _id are overwritten, read_flg included. The return value is the
			// number of rows changed, 0 when no row has that id.
			return db.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[] { id });
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * データを削除する。
	 * 
	 * @param id
	 *            レコードID
	 * @return 削除件数
	 */
	public int delete(String id) {

		SQLiteDatabase db = null;
		try {
			db = sDbHelper.getWritableDatabase();

			return db.delete(TABLE_NAME, COLUMN_ID + " = ?", new String[] { id });
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 不要なデータを削除する。
	 */
	public void deleteOldInfo() {
		// For example, with 13 rows whose ids run from 13 down to 1, indices 10 to 12 are removed,
		// which deletes ids 3, 2 and 1. Each delete opens and closes the database on its own.
		List<InfoDto> dtoList = findAll();
		if (dtoList != null && dtoList.size() > MAX_RECORD_COUNT) {
			for (int i = MAX_RECORD_COUNT; i < dtoList.size(); i++) {
				delete(dtoList.get(i).id);
			}
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = sDbHelper.getWritableDatabase();

			// A null where clause removes every row.
			db.delete(TABLE_NAME, null, null);
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 未読データをリストで取得する。
	 */
	public List<InfoDto> findByUnReadInfoList() {

		SQLiteDatabase db = null;

		List<InfoDto> dtoList = new ArrayList<InfoDto>();
		InfoDto dto = null;
		Cursor cursor = null;
		try {
			db = sDbHelper.getWritableDatabase();

			// Selects unread rows, where read_flg is 0, capped at MAX_RECORD_COUNT with the
			// highest _id first. The limit is passed as a string, as query requires.
			cursor = db.query(TABLE_NAME, COLUMNS, COLUMN_READ_FLG + " = ?", new String[] { "0" }, null, null, COLUMN_ID + " DESC", String.valueOf(MAX_RECORD_COUNT));
			// With no matching rows, moveToFirst is false and an empty list is returned, never
			// null.
			if (cursor.moveToFirst()) {
				do {
					dto = new InfoDto();
					dto.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
					dto.date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
					dto.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
					dto.message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
					dto.image = cursor.getBlob(cursor.getColumnIndex(COLUMN_IMAGE));
					dto.linkUrl = cursor.getString(cursor.getColumnIndex(COLUMN_LINK_URL));
					dto.btnActionId = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_BUTTON_ID));
					dto.readFlg = cursor.getInt(cursor.getColumnIndex(COLUMN_READ_FLG));

					dtoList.add(dto);

				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return dtoList;
	}

	/**
	 * すべてのデータをリストで取得する。
	 * 
	 * @return お知らせ情報List
	 */
	public List<InfoDto> findAll() {

		SQLiteDatabase db = null;

		List<InfoDto> dtoList = new ArrayList<InfoDto>();
		InfoDto dto = null;
		Cursor cursor = null;
		try {
			db = sDbHelper.getWritableDatabase();

			// Unlike the unread query, this one has no limit.
			cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null, COLUMN_ID + " DESC");
			if (cursor.moveToFirst()) {
				do {
					dto = new InfoDto();
					dto.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
					dto.date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
					dto.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
					dto.message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
					dto.image = cursor.getBlob(cursor.getColumnIndex(COLUMN_IMAGE));
					dto.linkUrl = cursor.getString(cursor.getColumnIndex(COLUMN_LINK_URL));
					dto.btnActionId = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_BUTTON_ID));
					dto.readFlg = cursor.getInt(cursor.getColumnIndex(COLUMN_READ_FLG));

					dtoList.add(dto);

				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return dtoList;
	}

	/**
	 * IDを指定してお知らせ情報を取得する
	 * 
	 * @param id
	 *            ID
	 * @return お知らせ情報
	 */
	public InfoDto findById(String id) {

		SQLiteDatabase db = null;

		InfoDto dto = null;
		Cursor cursor = null;
		try {
			db = sDbHelper.getWritableDatabase();

			// Limited to one row; when nothing matches, dto stays null.
			cursor = db.query(TABLE_NAME, COLUMNS, COLUMN_ID + " =?", new String[] { id }, null, null, null, "1");

			if (cursor.moveToFirst()) {

				dto = new InfoDto();
				dto.id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
				dto.date = cursor.getString(cursor.getColumnIndex(COLUMN_DATE));
				dto.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
				dto.message = cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE));
				dto.image = cursor.getBlob(cursor.getColumnIndex(COLUMN_IMAGE));
				dto.linkUrl = cursor.getString(cursor.getColumnIndex(COLUMN_LINK_URL));
				dto.btnActionId = cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_BUTTON_ID));
				dto.readFlg = cursor.getInt(cursor.getColumnIndex(COLUMN_READ_FLG));

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return dto;
	}
}

package tv.calriza.launcher.kirahime.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 購入履歴を保存するデータベースです。
 * 所有数は、その商品の PURCHASED 状態の注文の数です。
 */
public class PurchaseDatabase {

	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;

	private static final String ORDERS_TABLE = "orders";
	private static final String ORDER_ID = "_id";
	private static final String PRODUCT_ID = "product_id";
	private static final String STATE = "state";
	private static final String PURCHASE_TIME = "purchase_time";
	private static final String DEVELOPER_PAYLOAD = "developer_payload";

	private final SQLiteOpenHelper mHelper;

	public PurchaseDatabase(Context context) {
		mHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + ORDERS_TABLE + " (" + ORDER_ID + " TEXT PRIMARY KEY, "
						+ PRODUCT_ID + " TEXT, " + STATE + " INTEGER, " + PURCHASE_TIME + " INTEGER, "
						+ DEVELOPER_PAYLOAD + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// バージョン1のみ
			}
		};
	}

	public void close() {
		mHelper.close();
	}

	/**
	 * 注文を保存（同じ注文IDなら上書き）し、その商品の所有数を返します。
	 */
	int updatePurchase(String orderId, String productId, BillingConsts.PurchaseState state,
			long purchaseTime, String developerPayload) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ORDER_ID, orderId);
		values.put(PRODUCT_ID, productId);
		values.put(STATE, state.ordinal());
		values.put(PURCHASE_TIME, purchaseTime);
		values.put(DEVELOPER_PAYLOAD, developerPayload);
		db.replace(ORDERS_TABLE, null, values);

		return (int) DatabaseUtils.queryNumEntries(db, ORDERS_TABLE,
				PRODUCT_ID + " = ? AND " + STATE + " = ?",
				new String[] { productId, String.valueOf(BillingConsts.PurchaseState.PURCHASED.ordinal()) });
	}
}

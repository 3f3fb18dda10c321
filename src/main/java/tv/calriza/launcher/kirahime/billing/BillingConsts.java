package tv.calriza.launcher.kirahime.billing;

/**
 * アプリ内課金の定数です。
 */
public class BillingConsts {

	/**
	 * ストアからのリクエストへの応答コード
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED
	}

	/**
	 * 購入の状態。ordinal が PurchaseDatabase に保存されるので、順序を変えないこと。
	 * The names match StoreStub's state strings.
	 */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}
}

package tv.calriza.launcher.kirahime.billing;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * BillingService からの応答を、登録されたオブザーバーへ渡します（登録は一度に一つ）。
 * 購入の状態変更は、オブザーバーがいなくても先に記録されます。
 */
public class ResponseHandler {

	private static final String SUPPORTERS_ITEM = "supporters_01";

	private static PurchaseObserver sObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		if (sObserver == observer) {
			sObserver = null;
		}
	}

	static synchronized void billingSupported(boolean supported) {
		if (sObserver != null) {
			sObserver.postBillingSupported(supported);
		}
	}

	static synchronized void requestPurchaseResponse(BillingService.RequestPurchase request,
			BillingConsts.ResponseCode responseCode) {
		if (sObserver != null) {
			sObserver.postRequestPurchaseResponse(request, responseCode);
		}
	}

	static synchronized void restoreTransactionsResponse(BillingService.RestoreTransactions request,
			BillingConsts.ResponseCode responseCode) {
		if (sObserver != null) {
			sObserver.postRestoreTransactionsResponse(request, responseCode);
		}
	}

	/**
	 * 注文を PurchaseDatabase に記録し、サポーターズ商品なら "supporters_pref" のフラグを更新してから、
	 * オブザーバーに知らせます。
	 */
	static synchronized void purchaseStateChanged(Context context, BillingConsts.PurchaseState state,
			String orderId, String productId, long purchaseTime, String developerPayload) {
		int quantity;
		PurchaseDatabase db = new PurchaseDatabase(context);
		try {
			quantity = db.updatePurchase(orderId, productId, state, purchaseTime, developerPayload);
		} finally {
			db.close();
		}

		if (SUPPORTERS_ITEM.equals(productId)) {
			boolean owned = quantity > 0;
			SharedPreferences.Editor editor = context.getSharedPreferences("supporters_pref",
					Context.MODE_PRIVATE).edit();
			editor.putBoolean("supporters_key", owned);
			if (!owned) {
				// キャンセル・払い戻し：サーバーのアカウントを削除させる
				editor.putBoolean("need_account_delete", true);
			}
			editor.commit();
		}

		if (sObserver != null) {
			sObserver.postPurchaseStateChange(state, productId, quantity, purchaseTime, developerPayload);
		}
	}
}

package tv.calriza.launcher.kirahime.billing;

import android.content.Context;

import java.util.List;

import tv.calriza.stubs.store.StoreStub;

/**
 * ストアのアプリ内課金との窓口です（Android の Service ではありません）。
 * 端末ならストアの課金サービスにバインドするところを、ここでは StoreStub と話します。
 * 応答は ResponseHandler を介してオブザーバーへ渡されます。
 */
public class BillingService {

	/**
	 * 購入リクエスト
	 */
	public static class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	/**
	 * 購入履歴の復元リクエスト
	 */
	public static class RestoreTransactions {
	}

	private Context mContext;

	/**
	 * ストアからの状態変更の通知（払い戻しなど）を受け取ります。
	 */
	private final StoreStub.Listener mStoreListener = new StoreStub.Listener() {
		public void onStateChange(StoreStub.Order order) {
			stateChanged(order);
		}
	};

	public void setContext(Context context) {
		mContext = context;
		StoreStub.setListener(mStoreListener);
	}

	/**
	 * @return ストアに届かなければ false。結果は onBillingSupported に来ます。
	 */
	public boolean checkBillingSupported() {
		if (mContext == null) {
			return false;
		}
		ResponseHandler.billingSupported(StoreStub.isBillingSupported());
		return true;
	}

	/**
	 * @return リクエストを送れなければ false。応答コード、続いて状態変更が来ます。
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		if (mContext == null) {
			return false;
		}
		StoreStub.Order order = StoreStub.purchase(productId, developerPayload);
		// 未払いならユーザーがキャンセルしたものとして扱う
		ResponseHandler.requestPurchaseResponse(new RequestPurchase(productId, developerPayload),
				order != null ? BillingConsts.ResponseCode.RESULT_OK
						: BillingConsts.ResponseCode.RESULT_USER_CANCELED);
		if (order != null) {
			stateChanged(order);
		}
		return true;
	}

	/**
	 * @return リクエストを送れなければ false。応答コード、続いてストアが持つ注文ごとに状態変更が来ます。
	 */
	public boolean restoreTransactions() {
		if (mContext == null) {
			return false;
		}
		List<StoreStub.Order> orders = StoreStub.getOrders();
		ResponseHandler.restoreTransactionsResponse(new RestoreTransactions(),
				BillingConsts.ResponseCode.RESULT_OK);
		for (StoreStub.Order order : orders) {
			stateChanged(order);
		}
		return true;
	}

	public void unbind() {
		StoreStub.removeListener(mStoreListener);
		mContext = null;
	}

	private void stateChanged(StoreStub.Order order) {
		Context context = mContext;
		if (context == null) {
			return;
		}
		ResponseHandler.purchaseStateChanged(context,
				BillingConsts.PurchaseState.valueOf(order.state), order.orderId, order.productId,
				order.purchaseTime, order.developerPayload);
	}
}

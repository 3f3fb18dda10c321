package tv.calriza.stubs.store;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the store's in-app billing service, which can't be had here.
 * Nothing is paid unless a test calls setPaid: a purchase of an unpaid item is answered as
 * canceled by the user and no order is held. Orders are held in static memory.
 */
public final class StoreStub {

	public static final String PURCHASED = "PURCHASED";
	public static final String REFUNDED = "REFUNDED";

	/**
	 * 注文（変更不可）
	 */
	public static final class Order {
		public final String orderId;
		public final String productId;
		public final String state;
		public final long purchaseTime;
		public final String developerPayload;

		Order(String orderId, String productId, String state, long purchaseTime,
				String developerPayload) {
			this.orderId = orderId;
			this.productId = productId;
			this.state = state;
			this.purchaseTime = purchaseTime;
			this.developerPayload = developerPayload;
		}
	}

	/**
	 * ストアが送る状態変更の通知（払い戻し）を受け取ります。
	 */
	public interface Listener {
		void onStateChange(Order order);
	}

	private static final Set<String> sPaid = new HashSet<String>();
	private static final List<Order> sOrders = new ArrayList<Order>();
	private static Listener sListener;
	private static int sOrderCount = 0;

	private StoreStub() {
	}

	/**
	 * Tests only: later purchases of this item are paid.
	 */
	public static synchronized void setPaid(String productId) {
		sPaid.add(productId);
	}

	/**
	 * Tests only: every held PURCHASED order of this item becomes REFUNDED and the item is unpaid
	 * again. The listener hears of each refunded order.
	 */
	public static void refund(String productId) {
		List<Order> refunded = new ArrayList<Order>();
		Listener listener;
		synchronized (StoreStub.class) {
			sPaid.remove(productId);
			for (int i = 0; i < sOrders.size(); i++) {
				Order o = sOrders.get(i);
				if (o.productId.equals(productId) && PURCHASED.equals(o.state)) {
					Order r = new Order(o.orderId, o.productId, REFUNDED, o.purchaseTime,
							o.developerPayload);
					sOrders.set(i, r);
					refunded.add(r);
				}
			}
			listener = sListener;
		}
		if (listener != null) {
			for (Order r : refunded) {
				listener.onStateChange(r);
			}
		}
	}

	/**
	 * Tests: forget paid items and orders. The listener is kept.
	 */
	public static synchronized void reset() {
		sPaid.clear();
		sOrders.clear();
		sOrderCount = 0;
	}

	public static synchronized void setListener(Listener listener) {
		sListener = listener;
	}

	/**
	 * 指定のリスナーが設定されているときだけ外します。
	 */
	public static synchronized void removeListener(Listener listener) {
		if (sListener == listener) {
			sListener = null;
		}
	}

	public static boolean isBillingSupported() {
		return true;
	}

	/**
	 * @return 新しい PURCHASED の注文。未払いなら null（キャンセル扱い、注文は持たない）。
	 */
	public static synchronized Order purchase(String productId, String developerPayload) {
		if (!sPaid.contains(productId)) {
			return null;
		}
		sOrderCount++;
		Order order = new Order("stub-order-" + sOrderCount, productId, PURCHASED,
				System.currentTimeMillis(), developerPayload);
		sOrders.add(order);
		return order;
	}

	/**
	 * @return 持っている注文すべて（復元用）
	 */
	public static synchronized List<Order> getOrders() {
		return new ArrayList<Order>(sOrders);
	}
}

/*
 * Runs the purchase of a supporter item and then links that purchase to an account on a server.
 * Purchase events reach SupportersPurchaseObserver through ResponseHandler and run on the UI
 * thread via mHandler, while the SupportersRegister callbacks for register, confirm and delete
 * write their results into the "supporters_pref" preference file. setupSupportersView redraws the
 * screen from the supporters_key flag in that file, showing either the buy layout or the account
 * panel. When a confirm or delete fails, a pending flag is saved, and onResume retries it once the
 * network is connected. Restoring past transactions happens once, guarded by a flag in the
 * activity's own preferences.
 */
package tv.calriza.launcher.kirahime.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import tv.calriza.launcher.kirahime.Kisekae;
import tv.calriza.launcher.kirahime.R;

/**
 * サポーターズを購入・登録させるアクティビティです。
 */
public class Supporters extends Activity implements View.OnClickListener,
		SupportersRegister.OnRegisterListener, SupportersRegister.OnConfirmListener,
		SupportersRegister.OnDeleteListener {

	/**
	 * Used by the Log.i call in receiveUserInfo; the other messages go through log.
	 */
	private static final String TAG = "Supporters";

	// ---------------------------------------------------------------------------------------------------------------
	// フィールド
	// ---------------------------------------------------------------------------------------------------------------

	/**
	 * BillingServiceのバインディングを処理します。
	 */
	private BillingService mBillingService;

	/**
	 * 購入の状態変更、購入リクエストのレスポンスに対して、コールバックを処理します。
	 * コールバックは、ハンドラを介してUIスレッドに委譲されます。
	 */
	private SupportersPurchaseObserver mSupportersPurchaseObserver;

	/**
	 * UIスレッドで実行するためのハンドラ
	 */
	private Handler mHandler;

	/**
	 * Built from the registration dialog's inputs. receiveRegisterCode saves its uid and pass only
	 * when this is non-null.
	 */
	private SupportersAccount mSupportersAccount;
	/**
	 * The spinner is shared by the purchase-response path and the registration path. The callback
	 * that finishes the work dismisses it, but only if it is still showing.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Makes the server calls; onCreate registers this activity as its register, confirm and delete
	 * listener.
	 */
	private SupportersRegister mSupportersRegister;

	/**
	 * Ids given to showDialog and switched on in onCreateDialog; any other id yields a null
	 * dialog.
	 */
	private static final int DIALOG_REGIST_SUPPORTER = 3;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private static final int DIALOG_CANNOT_CONNECT_ID = 1;

	// ---------------------------------------------------------------------------------------------------------------
	// ウィジェット
	// ---------------------------------------------------------------------------------------------------------------
	private Button mBuyButton;

	/**
	 * setupSupportersView shows mBuyLayout and mSupportersInfo one at a time, never both.
	 */
	private LinearLayout mBuyLayout;
	private LinearLayout mSupportersInfo;
	private TextView mPurchaseComp;
	private TextView mSupportersUid;
	private TextView mSupportersPass;

	// ---------------------------------------------------------------------------------------------------------------
	// 処理
	// ---------------------------------------------------------------------------------------------------------------

	/**
	 * 購入リクエストに付与する開発者ペイロード。
	 */
	private String mPayloadContents = null;

	/**
	 * ライフサイクルの起点
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kisekae_supporters);

		// ハンドラを作成して購入の状態更新、リクエストレスポンスをUIスレッドへ委譲する
		mHandler = new Handler();
		// The observer gets the UI-thread handler so its callbacks can touch views directly.
		mSupportersPurchaseObserver = new SupportersPurchaseObserver(mHandler);
		mBillingService = new BillingService();

		// The context must be set before any service call, such as checkBillingSupported below.
		mBillingService.setContext(this);
		// Opened here and closed in onDestroy.
		mPurchaseDatabase = new PurchaseDatabase(this);
		mSupportersRegister = new SupportersRegister();
		mSupportersRegister.addRegisterListener(this);
		mSupportersRegister.addConfirmListener(this);
		mSupportersRegister.addDeleteListener(this);

		// Must run before any observer callback, since every callback uses the widget fields; it
		// also draws the starting supporter state.
		setupWidgets();

		/**
		 * このオブザーバーは、BillingServiceにより発射されたイベントを受け取ります。
		 */
		ResponseHandler.register(mSupportersPurchaseObserver);

		// 課金がサポートされているか確認する
		if (!mBillingService.checkBillingSupported()) {
			// Both buttons of this dialog finish the activity.
			showDialog(DIALOG_CANNOT_CONNECT_ID);
		}
	}

	/**
	 * このアクティビティを起点に復帰時
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Retries server work left pending by failedUserInfo or failedAccountDelete. Both checks
		// need the network, so a resume while offline leaves the flags set for a later try.
		if (mSupportersRegister != null) {
			if (isNeedAccountConfirm()) {
				log(this,"onResume アカウント確認開始");
				// サーバーとユーザデータの確認
				// AndroidIDを渡す
				mSupportersRegister.confirm(Kisekae.getAndroidID(this));
			}else{
				log(this,"onResume アカウント確認不要");
			}
			
			// Runs independently of the confirm branch; isNeedAccountDelete holds only while
			// supporters_key is false.
			if(isNeedAccountDelete()){
				log(this,"onResuem アカウント削除開始");
				// サーバーとユーザデータの削除
				// AndroidIDを渡す
				mSupportersRegister.delete(Kisekae.getAndroidID(this));
			}else{
				log(this,"onResuem アカウント削除不要");
			}
		}
	}

	/**
	 * 開始時にオブザーバーを登録する
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Together with the unregister in onStop, this means events are received only between
		// onStart and onStop.
		ResponseHandler.register(mSupportersPurchaseObserver);

	}

	/**
	 * 停止時にオブザーバーの登録を解除する
	 */
	@Override
	protected void onStop() {
		super.onStop();
		ResponseHandler.unregister(mSupportersPurchaseObserver);

	}

	/**
	 * このアクティビティーの終了時に、データベースを閉じてBillingServiceとの接続を解除する
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs only at destruction, so the database and service binding last for the activity's
		// whole life.
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}

	/**
	 * 購入リクエストの結果をハンドルするオブザーバー
	 */
	private class SupportersPurchaseObserver extends PurchaseObserver {
		public SupportersPurchaseObserver(Handler handler) {
			// Hands the activity and the UI-thread handler to PurchaseObserver.
			super(Supporters.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			// When billing is supported, restoreDatabase restores transactions at most until
			// DB_INITIALIZED is set. Otherwise the buy layout is hidden with INVISIBLE, which
			// keeps its space, and the message replaces the status text.
			if (supported) {
				restoreDatabase();
			} else {
				mBuyLayout.setVisibility(View.INVISIBLE);
				mPurchaseComp.setText(getString(R.string.not_market_supported));
			}
		}

		@Override
		public void onPurchaseStateChange(BillingConsts.PurchaseState purchaseState,
				String itemId, int quantity, long purchaseTime,
				String developerPayload) {

			// A pending server delete is retried on every purchase state change. The view is then
			// redrawn from the supporters_key preference, not from this callback's arguments.
			if (isNeedAccountDelete()) {
				log(Supporters.this,"onPurchaseStateChange アカウント削除開始");
				// サーバーとユーザデータの削除
				// AndroidIDを渡す
				mSupportersRegister.delete(Kisekae.getAndroidID(Supporters.this));
			}

			setupSupportersView();
			// Closes the spinner that onRequestPurchaseResponse opened for RESULT_OK.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				BillingConsts.ResponseCode responseCode) {
			// RESULT_OK means only that the request was accepted. The spinner stays up until
			// onPurchaseStateChange dismisses it, or until the user cancels it, since it is
			// cancelable.
			if (responseCode == BillingConsts.ResponseCode.RESULT_OK) {
				// 購入処理中のダイアログを表示する
				mProgressDialog = new ProgressDialog(Supporters.this);
				mProgressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setTitle(R.string.supporters_title);
				mProgressDialog.setMessage(getString(R.string.wait_kirahime_supporters));
				mProgressDialog.show();

			} else if (responseCode == BillingConsts.ResponseCode.RESULT_USER_CANCELED) {

				// ユーザーが購入をキャンセルした場合は何もしない
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				BillingConsts.ResponseCode responseCode) {
			// On success the account is confirmed with the server, and DB_INITIALIZED is set so
			// restoreDatabase skips the next time. Any other code leaves the flag false, so the
			// next supported check restores again.
			if (responseCode == BillingConsts.ResponseCode.RESULT_OK) {
				// Supporter確認
				mSupportersRegister.confirm(Kisekae
						.getAndroidID(Supporters.this));

				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
				setupSupportersView();
				log(Supporters.this,"DB復元");
			}
		}
	}

	/**
	 * アクティビティのためのダイアログボックスを作る。showDialog()により呼ばれます
	 *
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Called once per id by the framework, which then reuses the dialog on later showDialog
		// calls with the same id.
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			dialog = createDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;
		case DIALOG_REGIST_SUPPORTER:
			dialog = createLoginDialog();
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			dialog = createDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	private Dialog createDialog(int titleId, int messageId) {
		// Fills any %lang% and %region% placeholders in the help address before it is parsed.
		String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));

		final Uri helpUri = Uri.parse(helpUrl);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// With setCancelable(false) the back key cannot dismiss the dialog, so the user must press
		// a button, and both finish the activity.
		builder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(messageId).setCancelable(false)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton(R.string.learn_more,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Opens the help page first, then finishes this activity.
								Intent intent = new Intent(Intent.ACTION_VIEW,
										helpUri);
								startActivity(intent);
								finish();
							}
						});
		return builder.create();
	}

	private Dialog createLoginDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent because AlertDialog supplies the container through setView.
		View layout = inflater.inflate(R.layout.supporters_dialog, null);

		final EditText uid = (EditText) layout.findViewById(R.id.supporters_uid);
		final EditText pass = (EditText) layout.findViewById(R.id.supporters_pass);
		final EditText nickname = (EditText) layout.findViewById(R.id.supporters_nickname);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setTitle(R.string.supporters_dialog_title);
		builder.setPositiveButton(R.string.supporters_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reads the three fields plus the value from Kisekae.getAndroidID. Empty
						// fields are sent as empty strings, and input errors come back as
						// REGISTER_ERR_INPUT in receiveRegisterCode.
						mSupportersAccount = new SupportersAccount(uid
								.getText().toString(), pass.getText()
								.toString(), nickname.getText()
								.toString(), Kisekae.getAndroidID(Supporters.this));

						mProgressDialog = new ProgressDialog(Supporters.this);
						mProgressDialog
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialog.setCancelable(true);
						mProgressDialog.setTitle(R.string.supporters_title);
						mProgressDialog.setMessage(getString(R.string.wait_kirahime_supporters));
						mProgressDialog.show();
						// The spinner is shown before regist so it covers the call;
						// receiveRegisterCode dismisses it whatever code arrives.
						mSupportersRegister.regist(mSupportersAccount);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.supporters_dialog_ng,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	/**
	 * For example, with a default locale of ja_JP, %lang% becomes "ja" and %region% becomes "jp".
	 * A string with neither token is returned unchanged.
	 */
	private String replaceLanguageAndRegion(String str) {
		// Substitute language and or region if present in string
		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage().toLowerCase());
			str = str.replace("%region%", locale.getCountry().toLowerCase());
		}
		return str;
	}

	/**
	 * 購入履歴がまだ復元されていなければ、マーケットからすべてのトランザクションを復元します。
	 */
	private void restoreDatabase() {
		// getPreferences is this activity's private file, separate from supporters_pref.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		
		if (!initialized) {
			// マーケットから購入履歴取得する
			mPurchaseComp.setText(getString(R.string.wait_kirahime_supporters));
			// The waiting text stays until onRestoreTransactionsResponse calls
			// setupSupportersView.
			mBillingService.restoreTransactions();
		}
	}

	/**
	 * {@link PurchaseDatabase}のインスタンス。
	 */
	private PurchaseDatabase mPurchaseDatabase;

	/**
	 * A key in the activity's own preferences, not in supporters_pref.
	 */
	private static final String DB_INITIALIZED = "db_initialized";

	public void onClick(View v) {
		// The buy button is the only view given this listener, in setupWidgets.
		if(v == mBuyButton) {
			// Asks for the "supporters_01" item with the payload held in mPayloadContents. A false
			// result shows the billing-not-supported dialog.
			if (!mBillingService.requestPurchase("supporters_01", mPayloadContents)) {
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
		}
	}

	/**
	 * サポーターアカウントについてサーバへの問い合わせが必要かどうか確認します。
	 * @return TRUE 必要 FALSE 不要
	 */
	private boolean isNeedAccountConfirm() {
		// 問い合わせの必要性は、SharedPreferencesに保存されています。
		final SharedPreferences pref = getSharedPreferences("supporters_pref",MODE_PRIVATE);
		// An absent key counts as no pending confirm.
		boolean need = pref.getBoolean("need_account_confirm", false);
		return need && Kisekae.isNetworkConnected(this);
	}

	private boolean isNeedAccountDelete() {
		final SharedPreferences pref = getSharedPreferences("supporters_pref",MODE_PRIVATE);
		// A delete is due only when supporters_key is false and a delete is pending; like the
		// confirm check, it also needs the network.
		boolean need = !isSupporter(this) && pref.getBoolean("need_account_delete", false);
		return need && Kisekae.isNetworkConnected(this);
	}

	private boolean isCompRegist() {
		// Registration counts as complete only when both uid and pass are stored.
		// receiveUserInfo(null) removes both, which makes this false again.
		final SharedPreferences pref = getSharedPreferences("supporters_pref", MODE_PRIVATE);
		String uid  = pref.getString("supporters_uid", null);
		String pass = pref.getString("supporters_pass", null);
		return uid != null && pass != null;
	}

	private void setupSupportersView() {
		// The click listener captures this value, so it reflects the state at this call; each call
		// replaces the listener.
		final boolean isPurchase = isSupporter(this);
		if (isPurchase) {
			// 購入済みの表示状態
			mPurchaseComp.setText(getString(R.string.kirahime_supporters));
			mBuyLayout.setVisibility(View.GONE);
			mSupportersInfo.setVisibility(View.VISIBLE);
			loadSupportersInfo();
		} else {
			// 購入前の表示状態
			mPurchaseComp.setText(getString(R.string.not_kirahime_supporters));
			mBuyLayout.setVisibility(View.VISIBLE);
			mSupportersInfo.setVisibility(View.GONE);
		}
		mPurchaseComp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a non-supporter, clicking the status text does nothing.
				if (isPurchase) {
					log(Supporters.this,"サポーターズリンク押下");
					// A registered supporter opens the site, and an unregistered one gets the
					// registration dialog; both need the network, otherwise a toast is shown.
					if(isCompRegist()) {
						log(Supporters.this,"サポーター登録済み");
						if(Kisekae.isNetworkConnected(Supporters.this)) {
							goSupporters();
						} else {
							Toast.makeText(Supporters.this,  R.string.supporters_is_not_connect, Toast.LENGTH_SHORT).show();
						}
					} else {
						log(Supporters.this,"サポーター未登録");
						if(Kisekae.isNetworkConnected(Supporters.this)) {
							showDialog(DIALOG_REGIST_SUPPORTER);
						} else {
							Toast.makeText(Supporters.this,  R.string.supporters_is_not_connect, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	public static boolean isSupporter(Context context) {
		final SharedPreferences pref = context.getSharedPreferences("supporters_pref", MODE_PRIVATE);
		// Returns false when the key has never been written.
		return pref.getBoolean("supporters_key", false);
	}

	private void loadSupportersInfo() {
		final SharedPreferences pref = getSharedPreferences("supporters_pref", MODE_PRIVATE);
		// Missing values show the supporters_nodata string instead of null.
		String uid  = pref.getString("supporters_uid", getString(R.string.supporters_nodata));
		String pass = pref.getString("supporters_pass", getString(R.string.supporters_nodata));
		mSupportersUid.setText("UserID : " + uid);
		mSupportersPass.setText("Pass : " + pass);
	}
	
	private void goSupporters() {
		String url;
		// Kisekae.isProduction picks which of the two site addresses is opened.
		if (Kisekae.isProduction()) {
			// 実環境
			url = "http://www.launcher-site.example/supporters/";
		} else {
			// テスト環境
			url = "http://sp.launcher-site.example/supporters/";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	private void setupWidgets() {
		mBuyLayout = (LinearLayout)findViewById(R.id.buy_layout);
		mBuyButton = (Button)findViewById(R.id.buy_button);
		mBuyButton.setOnClickListener(this);
		// These ids are resolved in the kisekae_supporters layout set in onCreate.
		mPurchaseComp = (TextView)findViewById(R.id.supporters);
		mSupportersInfo = (LinearLayout)findViewById(R.id.supporters_info);
		mSupportersUid = (TextView)findViewById(R.id.supporters_uid);
		mSupportersPass = (TextView)findViewById(R.id.supporters_pass);
		// Called last so every widget field is assigned before the view is drawn.
		setupSupportersView();
	}

	// ---------------------------------------------------------------------------------------------------------------
	// SupportersAccount受信
	// ---------------------------------------------------------------------------------------------------------------
	@Override
	public void receiveRegisterCode(String registerCode) {
		// Only REGISTER_OK with an account from the dialog saves credentials. Codes not matched
		// below show no message, but the spinner is still dismissed.
		if (registerCode.equals(SupportersRegister.REGISTER_OK) && mSupportersAccount != null) {
			final SharedPreferences pref = getSharedPreferences("supporters_pref", MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit();

			editor.putString("supporters_uid", mSupportersAccount.getUid());
			editor.putString("supporters_pass", mSupportersAccount.getPass());
			editor.commit();
			log(this,"サポーター登録完了");
			// Refreshes the panel with the saved values, then opens the supporters site.
			loadSupportersInfo();
			goSupporters();
		} else if(registerCode.equals(SupportersRegister.REGISTER_ERR_REPETITION)){
			Toast.makeText(this, getString(R.string.supporters_regist_ng_repetiton),
					Toast.LENGTH_SHORT).show();
		} else if (registerCode.equals(SupportersRegister.REGISTER_ERR_INPUT)) {
			Toast.makeText(this, getString(R.string.supporters_regist_ng_input),
					Toast.LENGTH_SHORT).show();
		} else if (registerCode.equals(SupportersRegister.REGISTER_MAINTENANCE)) {
			Toast.makeText(this, getString(R.string.supporters_maintenance),
					Toast.LENGTH_SHORT).show();
		}
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	// ---------------------------------------------------------------------------------------------------------------
	// サポーター確認
	// ---------------------------------------------------------------------------------------------------------------
	@Override
	public void receiveUserInfo(SupportersAccount user) {
		final SharedPreferences pref = getSharedPreferences("supporters_pref",MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// A null user clears uid and pass, so isCompRegist becomes false, and leaves
		// need_account_confirm as it was. A non-null user stores both and clears the pending
		// confirm.
		if (user == null) {
			editor.remove("supporters_uid");
			editor.remove("supporters_pass");
			editor.commit();
			Log.i(TAG, "no UserData");
		} else {
			editor.putString("supporters_uid", user.getUid());
			editor.putString("supporters_pass", user.getPass());
			editor.putBoolean("need_account_confirm", false);
			editor.commit();
			loadSupportersInfo();
			log(this,"問い合わせ完了");
		}
	}
	@Override
	public void failedUserInfo() {
		final SharedPreferences pref = getSharedPreferences("supporters_pref",MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// Saves the pending flag so onResume retries the confirm when the network is connected.
		editor.putBoolean("need_account_confirm", true);
		editor.commit();
		log(this,"問い合わせ失敗");
	}

	// ---------------------------------------------------------------------------------------------------------------
	// サポーター削除
	// ---------------------------------------------------------------------------------------------------------------
	@Override
	public void completeAccountDelete() {
		final SharedPreferences pref = getSharedPreferences("supporters_pref",MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// Clears the pending delete; loadSupportersInfo then redraws the panel from whatever
		// values remain.
		editor.putBoolean("need_account_delete", false);
		editor.commit();
		loadSupportersInfo();
		log(this, "削除完了");
	}
	@Override
	public void failedAccountDelete() {
		final SharedPreferences pref = getSharedPreferences("supporters_pref",MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		// The pending delete is retried in onResume and on the next purchase state change.
		editor.putBoolean("need_account_delete", true);
		editor.commit();
		log(this, "削除失敗");
	}
	
	
	// ---------------------------------------------------------------------------------------------------------------
	// デバッグ
	// ---------------------------------------------------------------------------------------------------------------
	// ログ出力は無効
	public static void log(Context context, String message) {
	}

}

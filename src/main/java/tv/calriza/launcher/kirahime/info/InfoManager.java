/*
 * Shows unread in-app notices one at a time in the layout held by InfoViews and handles that
 * view's button callbacks. show first asks isNeedShow, which applies the Launcher state, the
 * locale and time-of-day rules kept in Kisekae. It then loads up to ten unread notices from
 * InfoDao, records the show time, marks the notices read in production builds, and displays index
 * 0. mCurrentNo indexes mInfoList, which the previous and next buttons move through. mContext must
 * be a Launcher, because isNeedShow casts it.
 */
package tv.calriza.launcher.kirahime.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tv.calriza.launcher.kirahime.Kisekae;
import tv.calriza.launcher.kirahime.Launcher;

/**
 * アプリ内お知らせ制御クラス
 */
public class InfoManager implements InfoViews.OnInfoBtnClickListener {

	private static final String TAG = InfoManager.class.getSimpleName();

	private Context mContext;

	private InfoDao mInfoDao;

	private List<InfoDto> mInfoList = new ArrayList<InfoDto>();

	private InfoViews mInfoViews;

	private int mCurrentNo;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public InfoManager(Context context) {
		mContext = context;

		init();
	}

	public View getLayout() {
		return mInfoViews.mLayout;
	}

	/**
	 * アプリ内お知らせを表示
	 */
	public void show() {

		// 表示条件確認
		if (!isNeedShow()) {
			return;
		}

		// DBから未読のお知らせを取得
		mInfoList = mInfoDao.findByUnReadInfoList();
		// The show time is recorded even when no unread notice is found.
		Kisekae.updateInfoShowTime(mContext);

		if (mInfoList == null || mInfoList.size() == 0) {
			// データがなければ、表示しない。
			return;
		}

		// 既読フラグをセットして、表示したことにする。
		for (InfoDto info : mInfoList) {
			// Only production builds write readFlg back, so elsewhere the same notices come back
			// on every show. update rewrites the whole row from the DTO.
			if (Kisekae.isProduction() && info.readFlg == 0) {
				info.readFlg = 1;
				mInfoDao.update(info, info.id);
			}
		}

		// 最初は index=0 を表示する。
		mCurrentNo = 0;

		mInfoViews.mLayout.setVisibility(View.VISIBLE);
		// Index 0 is the notice with the highest _id, because the unread query sorts descending.
		show1Info();

	}

	/**
	 * アプリ内お知らせ画面を閉じる
	 */
	public void close() {
		mInfoViews.mLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初期化処理
	 */
	private void init() {
		mInfoDao = new InfoDao(mContext);
		mInfoViews = new InfoViews(mContext, this);
	}

	/**
	 * 現在位置のお知らせを1件表示する
	 */
	private void show1Info() {
		// Reads mCurrentNo directly from mInfoList; show returns before reaching this when the
		// list is empty.
		InfoDto dto = mInfoList.get(mCurrentNo);
		mInfoViews.setInfo(dto, mCurrentNo, mInfoList.size(), mContext);
	}

	/**
	 * お知らせを表示可能か判定する。
	 * 
	 * @return true：可能、false不可
	 */
	private boolean isNeedShow() {

		boolean result = false;

		// ランチャーが結果待ちの場合は表示しない
		if (((Launcher) mContext).isWaitingForResult()) {
			return result;
		}

		if (!Kisekae.isLocalJa()) {
			// 日本語端末のみ表示する。
			return result;
		}

		// 現在の時間を取得する。
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int hour = cal.get(Calendar.HOUR_OF_DAY);

		String today = Kisekae.getTodayStr();

		// 最終表示日と今日の比較結果に応じて、最終表示日と表示状態をリセットする。
		if (Kisekae.comparisonDateStr(Kisekae.getLastInfoShowDate(mContext), today)) {
			Kisekae.updateLastInfoShowDate(mContext);
			Kisekae.resetInfoShowTime(mContext);
		}

		// 1回目の表示時間帯
		if (hour >= Kisekae.INFO_SHOW_TIME_1 && hour < Kisekae.INFO_SHOW_TIME_2) {

			// 1回目のアクセス済みで、まだ表示していない場合のみお知らせを表示する。
			if (Kisekae.isInfoGetAccess1(mContext) && !Kisekae.isInfoShowTime1(mContext)) {
				result = true;
			}

		} else if (hour >= Kisekae.INFO_ACCESS_TIME_2) {

			// 2回目のアクセス済みで、まだ表示していない場合のみお知らせを表示する。
			if (Kisekae.isInfoGetAccess2(mContext) && !Kisekae.isInfoShowTime2(mContext)) {
				result = true;
			}

		} else if (hour < Kisekae.INFO_ACCESS_TIME_1) {

			// 0時から11時の間はお知らせを表示する。
			result = true;
		}

		return result;
	}

	/**
	 * 前へボタンをクリックした時の処理。リスト最後の場合は移動しない。
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onPrevBtnClick() {
		// For example, with 3 notices, starting at 0, repeated clicks give 1, then 2, then stay at
		// 2.
		if (mCurrentNo != mInfoList.size() - 1) {
			// リストの最後でなければ、表示位置をプラス１する。
			mCurrentNo++;
		}
		// お知らせを表示する。
		show1Info();
	}

	/**
	 * 次へボタンをクリックした時の処理。リスト最初の場合は移動しない。
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onNextBtnClick() {

		// Moves back toward index 0 and stays there once reached.
		if (mCurrentNo != 0) {
			// リストの最初でなければ、表示位置をマイナス１する。
			mCurrentNo--;
		}
		// お知らせを表示する。
		show1Info();
	}

	/**
	 * アクションボタンをクリックした時の処理。
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void onActionBtnClick() {
		if (mInfoViews.mLinkUrl != null && !mInfoViews.mLinkUrl.equals("")) {

			// リクエストパラメータを設定する。
			mInfoViews.mLinkUrl = Kisekae.replaceRequestUrl(mContext, mInfoViews.mLinkUrl);

			Uri uri = Uri.parse(mInfoViews.mLinkUrl);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(i);
		}

	}
}

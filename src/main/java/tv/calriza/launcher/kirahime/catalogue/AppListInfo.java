package tv.calriza.launcher.kirahime.catalogue;

import android.graphics.drawable.Drawable;

/**
 * Plain holder whose fields are set and read directly within the package.
 */
class AppListInfo {
	String title; // アプリ名
	String className; // クラス名
	Drawable icon; // アイコン
	boolean checked; // 選択状態
}

/*
 * Plain holder pairing a bitmap icon with its label text for a list row.
 */
package tv.calriza.launcher.kirahime;

import android.graphics.Bitmap;

//リストのコンポーネント
public class ListItem {

	public Bitmap icon;
	public String text;

	//コンストラクタ
	public ListItem(Bitmap icon, String text) {
		this.icon = icon;
		this.text = text;
	}

}

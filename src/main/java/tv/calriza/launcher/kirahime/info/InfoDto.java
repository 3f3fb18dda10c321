package tv.calriza.launcher.kirahime.info;

/**
 * アプリ内お知らせ情報データオブジェクト
 * 
 */
public class InfoDto {

	/** レコードID **/
	public String id;

	/** 年月日文字列（予備）**/
	public String date;

	/** タイトル **/
	public String title;

	/** 本文 **/
	public String message;

	/** 画像（Blob） **/
	public byte[] image;

	/** リンクURL **/
	public String linkUrl;

	/** ボタンのリンクアクションID **/
	public String btnActionId;

	/** 既読フラグ **/
	public int readFlg;
}

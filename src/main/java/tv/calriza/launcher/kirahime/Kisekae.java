/*
 * Static helpers for the launcher's start screen. They cover build and environment flags, device
 * and locale checks, filling placeholders in outgoing URLs, input validation, yyyyMMdd date
 * strings, and small pieces of saved state. Every stored value lives in the single private
 * SharedPreferences file named by KISEKAE_PREFERENCE, each under its own key. Every update calls
 * commit, so the write finishes before the method returns. The last-date getters default to
 * yesterday, so comparisonDateStr(lastDate, getTodayStr()) reports a pending daily task until the
 * matching update method stores today. The hour-window methods set one of two flags per window,
 * and the reset methods clear both.
 */
package tv.calriza.launcher.kirahime;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * KIRAHIME起動画面の各種機能の共通クラス
 */
public class Kisekae {
       
    /**
     * １．アプリ製品区分
     **/ 
    //本番環境フラグ　true ：本番環境　false：ステージング環境
    private static final boolean ENVIRONMENT_PRODUCTION = true ;
    //デバッグフラグ
    //保存情報確認
    public static final boolean DEBUG_SHOW_INFO = false;
    //全広告表示
    public static final boolean DEBUG_ALL_AD = false;
    //バージョンアップ
    public static final boolean DEBUG_APP_VERSION_CHECK = false;
    //お知らせ今日取得可能
    public static final boolean DEBUG_GET_INFO = false;
    //お知らせ遅い設定だと動かないデバッグ用
    public static final boolean DEBUG_GET_WAITINFO = false;
    //お知らせ確認の日付取得した事にするデバッグ用
     public static final boolean DEBUG_TIME = false;
    //広告設定変更
    public static final boolean DEBUG_AD_SETTING = false;
    public static final int DEBUG_NOW_TIME = 20;//DEBUG_TIME==trueの時の擬似時間指定

    
    public static final Date DEBUG_DATE = new Date(112,4,23);
    
    //製品区分の判定
    public static boolean isProduction(){
    	// Returns the compile-time constant, so with ENVIRONMENT_PRODUCTION set to true it always
    	// returns true.
    	return ENVIRONMENT_PRODUCTION;
    }
    
    /**I．LOG　**/
    //LOG 出力 true ：表示　false：非表示
    public static final boolean LOG = false;
    
    /**
     * ２．アプリ固有
     **/
    public static final int APP_ID = 1;

    //アプリダウンロードURL
    public static final String APP_DOWNLOAD_URL = "market://details?id=tv.calriza.launcher.kirahime";
    public static final String CONTACT_URL = "support@launcher.example";
    
    //環境別ルートディレクトリ
    public static final String STAGING_ROOT = "http://sp.launcher.example/";
    public static final String PRODUCTION_ROOT = "http://launcher.example/";
    
 // --------------------------------------
     
    /*** 共通メソッド    **/
    // 環境チェック
    public static boolean isNetworkConnected(Context context) {
	    ConnectivityManager cm = 
	    (ConnectivityManager) context.getSystemService(
	            Context.CONNECTIVITY_SERVICE);
	    // A null active network means no connection. Otherwise the result follows isConnected, so
	    // a network that exists but is still connecting counts as offline.
	    return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnected() : false;
	 }
	
  //日本ロケールのチェック
  public static boolean isLocalJa() {
      Locale locale = Locale.getDefault();
      // Matches only the full Japanese-language, Japan-country locale. Plain Japanese with no
      // country, or Japanese with another region, returns false.
      return Locale.JAPAN.equals(locale);
  }
  
  public static void clearDefaultApp(Context context,String packageName) {
    	// Clearing is skipped unless isDefaultApp finds at least one preferred activity, so for a
    	// package with none this is a no-op.
    	if(isDefaultApp(context,packageName)){
    		PackageManager packages = context.getPackageManager();
    		packages.clearPackagePreferredActivities(packageName);	
    	}
  }
  
  public static boolean isDefaultApp(Context context,String packageName){
  	PackageManager pm = context.getPackageManager();
  	List<ComponentName>prefActList = new ArrayList<ComponentName>(); 
  	List<IntentFilter> intentList = new ArrayList<IntentFilter>();
  
  	// getPreferredActivities fills both lists with the filters and components registered as
  	// preferred for packageName. Only the size of the component list decides the result.
  	pm.getPreferredActivities(intentList, prefActList, packageName);
  	if(prefActList.size()>0){
  		return true;
  	}
  	return false;
  }
  
  //遷移先URLへの各種付帯情報付加
  public static String replaceRequestUrl(Context context,String linkUrl) {
      // Each step fills only its own token and returns the URL unchanged when that token is
      // absent. For example, a link ending in ?#VER#&#SER# becomes
      // ?ver=<calriza_version>&ser=<ANDROID_ID>.
      String reLinkUrl = linkUrl;
      reLinkUrl = replaceVersion(context,reLinkUrl);
      reLinkUrl = replaceCarrier(context,reLinkUrl);
      reLinkUrl = replaceSerial(context,reLinkUrl);
      
      return reLinkUrl;
  }  
  //アプリバージョン
  private static String replaceVersion(Context context,String linkUrl) {
      String rtnUrl = linkUrl;
      String version = context.getResources().getString(R.string.calriza_version);
      String param = "ver";
      String repStr = "#VER#";
      // String.replace swaps every occurrence of the token, not just the first.
      if(rtnUrl.contains(repStr)){
    	  rtnUrl = rtnUrl.replace(
    		repStr, param+"="+version);
      }
      return rtnUrl;
  }
  
  public static String getAppVersion(Context context){
	  return context.getResources().getString(R.string.calriza_version);
  }
      
  //携帯会社
  private static String replaceCarrier(Context context,String linkUrl) {
      String rtnUrl = linkUrl;
      String param = "carr";
      String repStr = "#CARR#";
      if(rtnUrl.contains(repStr)){
	      TelephonyManager tm = (TelephonyManager) context.
	      getSystemService(Context.TELEPHONY_SERVICE);
	      // When the telephony service is missing or the SIM is not ready, the #CARR# token stays
	      // in the URL as it is rather than being removed.
	      if(tm != null){
	    	  if(tm.getSimState() == TelephonyManager.SIM_STATE_READY){
	    		  rtnUrl = 
	    		  rtnUrl.replace(
	    				  repStr, param+"="+tm.getSimOperatorName());
	    	  }
		  }
      }
	  return rtnUrl;      
  }
  
  public static String getCarrier(Context context){
	  TelephonyManager tm = (TelephonyManager) context.
	      getSystemService(Context.TELEPHONY_SERVICE);
	  if(tm != null){
	          if(tm.getSimState() == TelephonyManager.SIM_STATE_READY){
	                  String name = tm.getSimOperatorName();
	                  // Never returns null: a missing operator name and a SIM that is not ready
	                  // both give an empty string.
	                  return name != null ? name : "";
	          }
	  }
	  return "";
  }
  
  /** 端末情報取得 */
  public static String getModel(){
	  String model = android.os.Build.MODEL;
	  // Falls back to the literal none, so callers always get a non-null model string.
	  if(model == null){
		  model = "none";
	  }
	  return model;
  }

  /**URLエンコーダ**/
  public static String urlEncode(String str){
	  String rtnStr = "none";
	  try {
	        // Any exception raised while encoding leaves the result at none instead of
	        // propagating.
	        rtnStr = URLEncoder.encode(str,"utf-8");
	    }catch (Exception e){
	    	rtnStr = "none";
	    }
	  return rtnStr;
  }

 //シリアル
  private static String replaceSerial(Context context,String linkUrl) {
      String rtnUrl = linkUrl;
      String param = "ser";
      String repStr = "#SER#";
      if(rtnUrl.contains(repStr)){
          // The ANDROID_ID string is inserted exactly as returned, without going through
          // urlEncode.
          String androidId = getAndroidID(context);
          rtnUrl = rtnUrl.replace(
    		  repStr, param+"="+androidId);
      }
      return rtnUrl;
  }

  //ANDROID_ID
  public static String getAndroidID(Context context){
      return Settings.Secure.getString(context.getContentResolver(), 
       		   Settings.Secure.ANDROID_ID);
  }
  
  //半角英数字チェック（アルファベットは大文字も）
  public static boolean checkHankakuEisu(String str){
      // The + needs at least one character, so an empty string fails. matches must cover the whole
      // string, so any symbol, space or full-width character makes the result false.
      if(str.matches("[0-9a-zA-Z]+")){
          return true;
      }
      return false;
  }
  
  //空文字チェック
  public static boolean isEmpty(String str){
      // Only null and the empty string count as empty; a string of spaces is not empty.
      if(str == null || str.equals("")){
          return true;
      }
      return false;
  }
  
  //文字長さチェック
  public static boolean checkStrLength(String str,int minLength,int maxLength){
      boolean checkFlg = false;
      
      // Null or empty fails even when minLength is 0. Length counts UTF-16 chars and both bounds
      // are inclusive, so with bounds 1 and 8, lengths 1 through 8 pass.
      if(isEmpty(str)){
    	  return false;
      }
      
      if(str.length() >= minLength && str.length() <= maxLength
)      {
          checkFlg = true;
          }
      
      return checkFlg;
  }
  
  //文字バイト数チェック
  public static boolean checkStrMaxLength(String str,int maxLength){
	  boolean checkFlg = false;
      int length;
      
      if(isEmpty(str)){
    	  return false;
      }
      
      try {
    	  // Counts UTF-8 bytes, not characters. Three Japanese kana take 9 bytes, so they fail a
    	  // maxLength of 8, while eight ASCII letters pass.
    	  length = str.getBytes("UTF-8").length;
    	  if(length <= maxLength){
    		checkFlg = true;  
    	  }
      } catch (UnsupportedEncodingException e) {
		return false;
      }
      
      return checkFlg;
  }

  //日付→long変換
  //日付取り扱い
  private static final  SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMdd");
  
  /**
   * Parses with the shared yyyyMMdd format in the default time zone and returns the epoch
   * milliseconds of local midnight. A string that cannot be parsed gives 0 instead of an
   * exception.
   */
  public static long convertLong(String dateStr){
	  long time = 0;
	  try {
	    	java.util.Date date = SDF.parse(dateStr);
	    	time = date.getTime();
	    } catch (ParseException e) {
	    	
	    }
	  return time;
  }
  
  //日付比較（dateStr2がdateStr1より未来の時のみtrueを返す）
  public static boolean comparisonDateStr(String dateStr1,String dateStr2){
	 // The comparison is strict, so equal dates give false. Because unparsable strings become 0,
	 // an unreadable dateStr1 against any valid dateStr2 gives true.
	 if(convertLong(dateStr1) < convertLong(dateStr2)){
		 return true;
	 } 
	 return false;
  }

  public static String getTodayStr(){
      Date now = new Date(); 
      return SDF.format(now);  
  }
  
  //昨日の日付を取得（各処理の初回時専用）
  public static String getYesterdayStr(){
      Calendar cal = Calendar.getInstance();
      cal.add(Calendar.DATE, -1);
      // Calendar.add carries across month and year boundaries, so on the first day of a month this
      // gives the last day of the previous month.
      return SDF.format(cal.getTime());  
  }
 
  
//--------------------------------------
//保存情報取得/更新
  
  /**お知らせのID管理保存領域**/

  //保存情報のファイル名
  public static final String KISEKAE_PREFERENCE = "tv.calriza.launcher.kirahime.preference";
  
  public static String getInfoMsgId(Context context){
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      // The id is stored as a string. Anything that does not parse as an int, such as text or a
      // number beyond int range, is treated as 0.
      String msgId = sp.getString("msgId","0");
    	  
      try { 
    	  Integer.parseInt(msgId);
      } catch(NumberFormatException e){
    	  return "0";
      }
      
      
      //テスト用保存領域からの情報引継ぎ
      if(msgId.equals("0")){
	      // The separate infotest file is read only when no id is stored (value 0). A valid
	      // non-zero id found there is copied into the main file with saveInfoMsgId, so later
	      // calls read it directly.
	      SharedPreferences spTest = context.
	      getSharedPreferences("infotest",Context.MODE_PRIVATE);
	      String msgIdTest = spTest.getString("msgId","0");
    	  try { 
	          Integer.parseInt(msgIdTest);
	      } catch(NumberFormatException e){
	    	return msgId;
	      }
	    	  
	      if(!msgIdTest.equals("0")){
	    	  saveInfoMsgId(context,msgIdTest);
	    	  msgId = msgIdTest;
	      }
      }
      
      return msgId;

  }  
  
  public static void saveInfoMsgId(Context context,String msgId){
      try { 
    	  // Ids that are not valid ints are dropped without a write, so this method only puts
    	  // parseable ids under the msgId key.
    	  Integer.parseInt(msgId);
      } catch(NumberFormatException e){
    	  return;
      }
	  SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
	  SharedPreferences.Editor editor = sp.edit();
      editor.putString("msgId",msgId);
      editor.commit();
  }
  
//-----------------------------------------------    
  /**最終お知らせ取得日 lastInfoGetDate**/
  public static String getLastInfoGetDate(Context context) {
       SharedPreferences sp = context.
       getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
       //初期値は昨日の日付を入れておく（毎日実行したいだけなのでその日の情報に上書きしたいのでTODAYではない）
       return sp.getString("lastInfoGetDate",getYesterdayStr());   
  }  
  
  //お知らせ取得アクセス日の更新（当日取得時のみ）
  public static void updateLastInfoGetDate(Context context){
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      // Stores today in yyyyMMdd form, so comparing getLastInfoGetDate with getTodayStr turns
      // false until the calendar date changes.
      editor.putString("lastInfoGetDate",getTodayStr());
      editor.commit();
  }
  
//---------------------------------------------
  
  //アクセス時間
  public static int INFO_ACCESS_TIME_1 = 11;
  /**
   * Hours on the 24-hour clock. These are mutable statics, not constants, and updateInfoGetAccess
   * reads their current values on every call.
   */
  public static int INFO_ACCESS_TIME_2 = 17;
  
  //取得時のリセット（1,2どちらかの取得時）
  public static void resetInfoGetAccess(Context context){
	  // Clears both window flags together, so after a fetch in either window both read false until
	  // updateInfoGetAccess sets one again.
	  updateInfoGetAccess1(context,false);
	  updateInfoGetAccess2(context,false);
  }
  
  //アクセス更新時間ならばアクセス時間更新
  public static void updateInfoGetAccess(Context context){
	  Calendar cal = Calendar.getInstance();
	  cal.setTime(new Date());
	  int hour=cal.get(Calendar.HOUR_OF_DAY);
	  // With thresholds 11 and 17, hour 14 sets infoGetAccess1, hour 20 sets infoGetAccess2 and
	  // hour 9 sets neither. Flags are only ever set to true here; clearing happens in
	  // resetInfoGetAccess.
	  if(hour >= INFO_ACCESS_TIME_1 && hour < INFO_ACCESS_TIME_2){
		  updateInfoGetAccess1(context,true);
	  }else if(hour >= INFO_ACCESS_TIME_2){
		  updateInfoGetAccess2(context,true);
	  }
  }

  
  //アクセス時間1以降
  public static boolean isInfoGetAccess1(Context context) {
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      
      //初期値は未アクセス
      return sp.getBoolean("infoGetAccess1",false);   
  }  
  
  public static void updateInfoGetAccess1(Context context,boolean flg){
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putBoolean("infoGetAccess1",flg);
      editor.commit();
  }
 
  //アクセス時間2以降
  public static boolean isInfoGetAccess2(Context context) {
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      
      //初期値は未アクセス
      return sp.getBoolean("infoGetAccess2",false);   
  }  
  
  public static void updateInfoGetAccess2(Context context,boolean flg){
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putBoolean("infoGetAccess2",flg);
      editor.commit();
  }
  
// --------------------------------------------------  
  /**最終お知らせ表示日 lastInfoShowDate**/
  public static String getLastInfoShowDate(Context context) {
       SharedPreferences sp = context.
       getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
       //初期値は昨日の日付を入れておく（毎日実行したいだけなのでその日の情報に上書きしたいのでTODAYではない）
       return sp.getString("lastInfoShowDate",getYesterdayStr());   
  }  
  
  //お知らせ表示日の更新
  public static void updateLastInfoShowDate(Context context){
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putString("lastInfoShowDate",getTodayStr());
      editor.commit();
  }
  
//---------------------------------------------

	  //アクセス時間
	  public static int INFO_SHOW_TIME_1 = 12;
	  /**
	   * Same scheme as the access hours: 12 through 17 sets infoShowTime1, 18 onward sets
	   * infoShowTime2, and earlier hours set nothing.
	   */
	  public static int INFO_SHOW_TIME_2 = 18;
	  
	  //取得時のリセット（1,2どちらかの取得時）
	  public static void resetInfoShowTime(Context context){
		  // Both display flags are cleared together, matching resetInfoGetAccess for the fetch
		  // flags.
		  updateInfoShowTime1(context,false);
		  updateInfoShowTime2(context,false);
	  }
	  
	  //アクセス更新時間ならばアクセス時間更新
	  public static void updateInfoShowTime(Context context){
		  Calendar cal = Calendar.getInstance();
		  cal.setTime(new Date());
		  int hour=cal.get(Calendar.HOUR_OF_DAY);
		  // For example, hour 12 sets infoShowTime1, hour 18 sets infoShowTime2 and hour 11
		  // changes nothing.
		  if(hour >= INFO_SHOW_TIME_1 && hour < INFO_SHOW_TIME_2){
			  updateInfoShowTime1(context,true);
		  }else if(hour >= INFO_SHOW_TIME_2){
			  updateInfoShowTime2(context,true);
		  }
	  }
	  
	  //アクセス時間1以降
	  public static boolean isInfoShowTime1(Context context) {
	      SharedPreferences sp = context.
	      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
	      
	      //初期値は未アクセス
	      return sp.getBoolean("infoShowTime1",false);   
	  }  
	  
	  public static void updateInfoShowTime1(Context context,boolean flg){
	      SharedPreferences sp = context.
	      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = sp.edit();
	      editor.putBoolean("infoShowTime1",flg);
	      editor.commit();
	  }
	 
	  //アクセス時間2以降
	  public static boolean isInfoShowTime2(Context context) {
	      SharedPreferences sp = context.
	      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
	      
	      //初期値は未アクセス
	      return sp.getBoolean("infoShowTime2",false);   
	  }  
	  
	  public static void updateInfoShowTime2(Context context,boolean flg){
	      SharedPreferences sp = context.
	      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
	      SharedPreferences.Editor editor = sp.edit();
	      editor.putBoolean("infoShowTime2",flg);
	      editor.commit();
	  }
	  
//--------------------------------------------------  	  
  /**広告タイプ adType**/
  
  //デフォルトの広告値を返す
  public static int getAdType(Context context) {
      return 6;
  }
  
  //広告値の設定・保存
  public static void setAdType(Context context,int adType){
      
	  //エラー値を受け取ってしまった場合は変更しない
	  if(adType!=1 && 
		 adType!=2 && 
	     adType!=3 && 
	     adType!=4 && 
	     adType!=5 && 
	     adType!=6){
	    	  return;
	  }
	  
      // Only values 1 to 6 get this far and are written under adType. Any other value returned
      // early above, keeping the previously stored value.
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putInt("adType",adType);
      editor.commit();
  }
  
  /**広告率 adRate**/
  
  //デフォルトの広告値を返す
  public static float getAdRate(Context context) {
      return 0.0f;
  }
  
  //広告値の設定・保存
  public static void setAdRate(Context context,float adRate){
      
	  // Bounds are inclusive, so 0.0 and 1.0 are stored, while 1.01 or -0.1 leave the saved rate
	  // unchanged.
	  if(adRate < 0.0f || adRate > 1.0f ){
		  return;
	  }
	  SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      editor.putFloat("adRate",adRate);
      editor.commit();
  }
  
//----------------------------------------------------------------
// 広告設定取得日//
  public static String getLastAdSettingDate(Context context) {
       SharedPreferences sp = context.
       getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
       //初期値は昨日の日付を入れておく（毎日実行したいだけなのでその日の情報に上書きしたいのでTODAYではない）
       return sp.getString("lastAdSettingDate",getYesterdayStr());   
  }  
  
  //広告設定取得日の更新（当日取得時のみ）//
  public static void updateLastAdSettingDate(Context context){
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      // Writing today makes comparisonDateStr(getLastAdSettingDate, getTodayStr) false for the
      // rest of the day.
      editor.putString("lastAdSettingDate",getTodayStr());
      editor.commit();
  }
  
//----------------------------------------------------------------
// アプリバージョンチェック日//
  public static String getLastAppVersionCheckDate(Context context) {
       SharedPreferences sp = context.
       getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
       //初期値は昨日の日付を入れておく（毎日実行したいだけなのでその日の情報に上書きしたいのでTODAYではない）
       return sp.getString("lastAppVersionCheckDate",getYesterdayStr());   
  }  
  
  //アプリバージョンチェック日の更新//
  public static void updateLastAppVersionCheckDate(Context context){
      SharedPreferences sp = context.
      getSharedPreferences(KISEKAE_PREFERENCE,Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sp.edit();
      // Writing today makes comparisonDateStr(getLastAppVersionCheckDate, getTodayStr) false for
      // the rest of the day.
      editor.putString("lastAppVersionCheckDate",getTodayStr());
      editor.commit();
  }
  
//--------------------------
}

/*
 * Reads look-and-feel resources by name from an installed theme package, whose package name for
 * the current theme comes from AlmostNexusSettingsHelper. getResource turns a package name into
 * that package's Resources. When the package cannot be found, it falls back to the launcher's own
 * Resources. Each typed getter resolves a name with getIdentifier in the given package. When the
 * name is absent, the getter returns a neutral value (0, false, empty string or null) or a
 * launcher default resource. Each getter has a shorter form that fills in the current theme's
 * package name.
 */
package tv.calriza.launcher.kirahime;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * KIRAHIMEテーマ用 定数クラス
 * 
 */
public class KisekaeTheme {

	// ▼ リソースキー
	// アプリ名(文字列)
	public static final String STRING_APP_NAME = "app_name";
	// テーマ名(文字列)
	public static final String STRING_THEME_NAME = "theme_name";

	// ▼テーマ設定
	public static final String INTEGER_THEME_ID = "theme_id";
	/**
	 * These constants are resource names passed to getIdentifier, not the values themselves; the
	 * prefix shows which typed getter reads each one.
	 */
	public static final String COLOR_THEME_NAME = "theme_font_color";
	// インジケータのタイプ(数値：0~n
	// 0 -> pager_dots.png dpiごとに最適なものが選択)
	// 1 -> pager_dots1.png
	// 2 -> pager_dots2.png
	// 3 -> pager_dots3.png
	public static final String INTEGER_INDICATOR_TYPE = "indicator_type";
	/**
	 * Indexed by the theme's indicator_type integer in getIndicatorId; entry 0 is also the
	 * fallback.
	 */
	public static final int[] INDICATORS = { R.drawable.pager_dots,
			R.drawable.pager_dots1, R.drawable.pager_dots2,
			R.drawable.pager_dots3 };

	// ライブ壁紙かどうか
	public static final String BOOL_LIVE_WALL_PAPER = "live_wall_paper";

    // お知らせの色
    public static final String COLOR_INFO_OUTER_COLOR = "info_outer_color";
    public static final String COLOR_INFO_INNER_COLOR = "info_inner_color";
    public static final String COLOR_INFO_TEXT = "info_text_color";

	// icon.png
	public static final String DRAWABLE_ICON = "icon";

	// メインメニューの十字ボタン 通常時とタップ時
	public static final String DRAWABLE_HANDLE_NORMAL_0 = "handle_normal0";
	public static final String DRAWABLE_HANDLE_PRESSED_0 = "handle_pressed0";

	// メインメニューの背景.png
	public static final String DRAWABLE_BG_0 = "bg0";

	// box0.png
	public static final String DRAWABLE_BOX_0 = "box0";

	// スクリーンショット
	public static final String DRAWABLE_SS1 = "ss1";
	public static final String DRAWABLE_SS2 = "ss2";

	/**
	 * テーマがインストールされているか調べる
	 * 
	 * @param context
	 * @return true:インストールされている
	 */
	public static boolean checkCurrentThemeInstalled(Context context) {
		boolean result = false;
		String packagename = getCurrentThemePackageName(context);
		try {
			// getApplicationInfo throws NameNotFoundException for a package that is not installed;
			// that exception is the only path to false.
			context.getPackageManager().getApplicationInfo(
					packagename, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			result = false;
		}
		return result;
	}

	/**
	 * 現在選択されているテーマのパッケージ名を取得する
	 * 
	 * @param context
	 * @return
	 */
	public static String getCurrentThemePackageName(Context context) {
		return AlmostNexusSettingsHelper.getCurrentThemePackageName(context);

	}

	/**
	 * 現在選択されているテーマを設定する
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void setCurrentTheme(Context context, String packageName) {
		AlmostNexusSettingsHelper.setCurrentTheme(context, packageName);
	}

	/**
	 * デフォルトのテーマに戻す
	 * 
	 * @param context
	 */
	public static void setDefaultTheme(Context context) {
		// The launcher's own package acts as the default theme, so getResource then returns the
		// launcher's own Resources.
		setCurrentTheme(context, context.getPackageName());
	}

	// ---------------------------------------------------
	// 以下テーマ取得用ヘルパー
	/**
	 * リソースを取得する
	 * 
	 * @param context
	 * @param packName
	 * @return
	 */
	public static Resources getResource(Context context, String packName) {
		Resources themeRes = null;

		try {
			// A missing package is logged and then replaced below by the launcher's own Resources,
			// so callers get the launcher's resources rather than null.
			themeRes = context.getPackageManager()
					.getResourcesForApplication(packName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// テーマリソースの取得に失敗
		if (themeRes == null) {
			themeRes = context.getResources();
		}

		return themeRes;
	}

	/**
	 * リソースを取得する
	 * 
	 * @param context
	 * @return
	 */
	public static Resources getResource(Context context) {
		String packName = getCurrentThemePackageName(context);
		return getResource(context, packName);
	}

	/**
	 * インジケータ画像の取得
	 * 
	 * @param context
	 * @param packName
	 * @return
	 */
	public static int getIndicatorId(Context context, String packName) {
		Resources res = getResource(context, packName);
		int indicator = res.getIdentifier(INTEGER_INDICATOR_TYPE, "integer",
				packName);
		int result = 0;

		// 設定されていない リソース０番を参照
		if (indicator == 0) {
			result = INDICATORS[0];
		} else {
			// A theme value of 2 gives pager_dots2. A value of 4 or more is past the four entries
			// and falls back to pager_dots.
			int id = res.getInteger(indicator);

			// 範囲外の設定値はリソース０番を参照
			if (id >= INDICATORS.length) {
				result = INDICATORS[0];
			} else {
				result = INDICATORS[id];
			}
		}
		return result;
	}

	/**
	 * インジケータ画像の取得
	 * 
	 * @param context
	 * @return
	 */
	public static int getIndicatorId(Context context) {
		String packName = getCurrentThemePackageName(context);
		return getIndicatorId(context, packName);
	}

    //ドロアブル
    public static BitmapDrawable getBitmapDrawable(Context context,String packName,
    		String resName,int defId){
        Resources res = getResource(context,packName);
        BitmapDrawable drawable = null;
        if(res != null){
          // getIdentifier returns 0 when the theme has no drawable with this name, which sends
          // control to the defId fallback below.
          int resId = res.getIdentifier(resName, "drawable", packName);
          if(resId != 0){
        	  Bitmap resBmp = BitmapFactory.decodeResource(res,resId);
        	  drawable = new BitmapDrawable(resBmp);
              // When the decoded bitmap's width differs from the drawable's intrinsic width, the
              // bitmap is rescaled on each axis by bitmap size over intrinsic size. For example, a
              // bitmap 96 px wide whose drawable reports 64 gives scaleW 1.5 and a new bitmap 144
              // px wide.
              if(resBmp.getWidth() != drawable.getIntrinsicWidth()){
                  Matrix matrix = new Matrix();
                  float scaleW = (resBmp.getWidth()*1.0f)/drawable.getIntrinsicWidth();
                  float scaleH = (resBmp.getHeight()*1.0f)/drawable.getIntrinsicHeight();
                  
                  matrix.postScale(scaleW,scaleH);
                  Bitmap newBmp = Bitmap.createBitmap(resBmp,0,0,
                  resBmp.getWidth(),resBmp.getHeight(),matrix,true);
                  
                  drawable = new BitmapDrawable(newBmp);
              }
        	  return drawable;
          }
        }
        
        // Reached only when the theme lacks the drawable. A defId of 0 means no fallback, so the
        // result stays null.
        if(defId != 0){
      	  drawable = 
      	  new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), defId));
        }

        return drawable;
  }
    
    // 指定したリソースの Drawable を取得する
    public static BitmapDrawable getBitmapDrawable(Context context, String resName) {
		// Uses the current theme, with no launcher fallback and no rescaling, unlike the
		// four-argument form.
		Resources res = KisekaeTheme.getResource(context);
		int resId = res.getIdentifier(resName, "drawable", KisekaeTheme.getCurrentThemePackageName(context));
		Bitmap bmp = BitmapFactory.decodeResource(res, resId);
		return new BitmapDrawable(bmp);
    }

    //ビットマップ
    public static Bitmap getBitmap(Context context,String packName,
    		String resName,int defId){
        Resources res = getResource(context,packName);
        Bitmap resBmp = null;
        if(res != null){
          int resId = res.getIdentifier(resName, "drawable", packName);
          if(resId != 0){
        	  resBmp = BitmapFactory.decodeResource(res,resId);
                BitmapDrawable drawable = new BitmapDrawable(resBmp);
                // Same width check and rescaling as getBitmapDrawable, but the Bitmap itself is
                // returned instead of a wrapper.
                if(resBmp.getWidth() != drawable.getIntrinsicWidth()){
                    Matrix matrix = new Matrix();
                    float scaleW = (resBmp.getWidth()*1.0f)/drawable.getIntrinsicWidth();
                    float scaleH = (resBmp.getHeight()*1.0f)/drawable.getIntrinsicHeight();
                    
                    matrix.postScale(scaleW,scaleH);
                    
                    resBmp = Bitmap.createBitmap(resBmp,0,0,
                    resBmp.getWidth(),resBmp.getHeight(),matrix,true);
                }
        	  return resBmp;
          }
        }
        
        if(defId != 0){
      	  resBmp = 
      	  BitmapFactory.decodeResource(context.getResources(), defId);
        }
        return resBmp;
    }
    
    public static Bitmap getBitmap(Context context, String resName) {
		Resources res = KisekaeTheme.getResource(context);
		if(res != null){
			int resId = res.getIdentifier(resName, "drawable", KisekaeTheme.getCurrentThemePackageName(context));
              if(resId != 0){
        	   Bitmap resBmp = BitmapFactory.decodeResource(res,resId);
                BitmapDrawable drawable = new BitmapDrawable(resBmp);
                if(resBmp.getWidth() != drawable.getIntrinsicWidth()){
                    Matrix matrix = new Matrix();
                      float scaleW = (resBmp.getWidth()*1.0f)/drawable.getIntrinsicWidth();
                      float scaleH = (resBmp.getHeight()*1.0f)/drawable.getIntrinsicHeight();
                      
                      matrix.postScale(scaleW,scaleH);
                      resBmp = Bitmap.createBitmap(resBmp,0,0,
                      resBmp.getWidth(),resBmp.getHeight(),matrix,true);
                  }
	        	  return resBmp;
	          }
          }
        // Returns null when the current theme has no drawable by this name; this form has no
        // launcher fallback.
        return null;
    }
    
    //inputStream
    public static InputStream getInputStream(Context context,String packName,
    		String resName,int defId){
        Resources res = getResource(context,packName);
        InputStream stream = null;
        if(res != null){
            int resId = res.getIdentifier(resName, "drawable", packName);
            if(resId != 0){
                // The caller owns the returned stream and must close it. The drawable is opened as
                // raw bytes, so it is neither decoded nor scaled.
                return res.openRawResource(resId);
            }
        }
        if(defId != 0){
                 stream = 
                context.getResources().openRawResource(defId);
        }
        return stream;
    }
    
    //InputStream
    public static InputStream getInputStream(Context context, String resName) {
		Resources res = KisekaeTheme.getResource(context);
		InputStream stream = null;
		if(res != null){
			int resId = res.getIdentifier(resName, "drawable", KisekaeTheme.getCurrentThemePackageName(context));
			if(resId != 0){
				stream = res.openRawResource(resId);
			}
        }
        return stream;
    }

	/**
	 * 文字列を取得する
	 * 
	 * @param context
	 * @param packName
	 * @param resName
	 * @return
	 */
	public static String getString(Context context, String packName,
			String resName) {
		Resources res = getResource(context, packName);
		if (res == null) {
			return "";
		}

		// A missing string resource gives an empty string, so callers never get null from either
		// getString form.
		int id = res.getIdentifier(resName, "string", packName);
		if (id == 0) {
			return "";
		}
		return res.getString(id);
	}

	/**
	 * 文字列リソースを取得する
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static String getString(Context context, String resName) {
		String packName = getCurrentThemePackageName(context);
		return getString(context, packName, resName);
	}

	/**
	 * 値を取得する
	 * 
	 * @param context
	 * @param packName
	 * @param resName
	 * @return
	 */
	public static int getInteger(Context context, String packName,
			String resName) {
		int result = 0;
		Resources res = getResource(context, packName);

		if (res != null) {
			int id = res.getIdentifier(resName, "integer", packName);
			if (id != 0) {
				result = res.getInteger(id);
			}
		}
		return result;
	}

	/**
	 * 値を取得する
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static int getInteger(Context context, String resName) {
		String packName = getCurrentThemePackageName(context);
		return getInteger(context, packName, resName);
	}

	/**
	 * ブール値を取得する
	 * 
	 * @param context
	 * @param packName
	 * @param resName
	 * @return
	 */
	public static boolean getBool(Context context, String packName,
			String resName) {
		boolean result = false;
		Resources res = getResource(context, packName);

		if (res != null) {
			int id = res.getIdentifier(resName, "bool", packName);
			if (id != 0) {
				result = res.getBoolean(id);
			}
		}
		return result;
	}

	/**
	 * ブール値を取得する
	 * 
	 * @param context
	 * @param resName
	 * @return
	 */
	public static boolean getBool(Context context, String resName) {
		String packName = getCurrentThemePackageName(context);
		return getBool(context, packName, resName);
	}

	/**
	 * カラーを取得する
	 * 
	 * @param context
	 * @param packName
	 * @param resFileName
	 * @return
	 */
	public static int getColor(Context context, String packName,
			String resFileName) {
		Resources res;
		int result = 0;
		res = getResource(context, packName);

		if (res != null) {
			int id = res.getIdentifier(resFileName, "color", packName);
			if (id != 0) {
				// Color resources are read through getInteger, which yields the packed ARGB int. A
				// missing name leaves 0.
				result = res.getInteger(id);
			}
		}

		return result;
	}

	/**
	 * カラーを取得する
	 * 
	 * @param context
	 * @param resFileName
	 * @return
	 */
	public static int getColor(Context context, String resFileName) {
		String packName = KisekaeTheme.getCurrentThemePackageName(context);
		return getColor(context, packName, resFileName);
	}

}

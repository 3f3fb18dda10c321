/*
 * Grid screen for choosing a theme. The grid lists packages with an activity for the THEMES
 * action, plus this launcher's own package at position 0. Each onResume rebuilds that list and
 * resets mPos. A tap stores its position in mPos and opens a dialog, whose apply, uninstall and
 * close buttons act on mThemeList.get(mPos). Applying saves the package through
 * KisekaeTheme.setCurrentTheme, may open the live-wallpaper chooser, and finishes the screen. A
 * carrier link is shown only for two carrier names, and two public View-taking methods open the
 * theme site or a market search.
 */
package tv.calriza.launcher.kirahime;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeSelect extends Activity {

    /**
     * Prefix for the market search URI; showMarketForThemeDL appends the search word to it.
     */
    private static final String MARKET_SEARCH_URL = "market://search?q=";
    private static final int REQUEST_LIVE_WALLPAPER_CHOOSE = 1;
    /**
     * Intent action a theme package must handle to be listed; getThemeApps queries for it with the
     * default category.
     */
    static final private String THEME_LOAD_ACTION = "tv.calriza.launcher.kirahime.THEMES";
    /**
     * Icon cache keyed by package name, filled by ThemeListAdapter.getView and never cleared while
     * the activity lives, so rebuilt adapters reuse it.
     */
    private HashMap<String, BitmapDrawable> mIconMaps = new HashMap<String, BitmapDrawable>();

    private GridView mGridView;
    private TextView mCarrierLink;

    /**
     * After loadThemeAppList, index 0 is the entry for this launcher's own package, and the rest
     * come from the package query.
     */
    private List<ResolveInfo> mThemeList;
    /**
     * Index into mThemeList; onResume sets -1 and a grid tap sets the tapped position.
     */
    private int mPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_grid_select);
        setupViews();
    }

    private void setupViews() {
        // setup gridview
        mGridView = (GridView)findViewById(R.id.gridview);
        mGridView.setNumColumns(3);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // クリック押下時、Dialogを表示する。
                mPos = position;
                showCustomDialog();
            }
        });
        // setup carrier TextView
        mCarrierLink = (TextView)findViewById(R.id.carrier_link);
        // Upper-casing lets the comparison match whatever case the carrier name comes in; only
        // "NTT DOCOMO" and "KDDI" show the link.
        String carrier = Kisekae.getCarrier(this).toUpperCase();

        // キャリア毎のサイトURL
        String rootUrl = null;
        // Kisekae.isProduction picks which of the two site roots the carrier link starts from.
        if (Kisekae.isProduction()) {
            rootUrl = "http://www.theme-portal.example/";
        } else {
            rootUrl = "http://sp.theme-portal.example/";
        }
        if (carrier.equals("NTT DOCOMO")) {
            SpannableString content = new SpannableString(getResources().getString(R.string.carrier_link_title_sp));
            // The underline covers the whole title, from 0 to its length.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mCarrierLink.setText(getResources().getString(R.string.carrier_link_title_sp));
            mCarrierLink.setText(content);
            // リスナーの作成
            final String s = rootUrl;
            mCarrierLink.setOnClickListener(new TextView.OnClickListener() {
                public void onClick(View v) {
                    // The docomo path is appended to the root chosen above.
                    String url = s + "sp/?bc=am_apptheme";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
        } else if (carrier.equals("KDDI")) {
            SpannableString content = new SpannableString(getResources().getString(R.string.carrier_link_title_au));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            mCarrierLink.setText(getResources().getString(R.string.carrier_link_title_au));
            mCarrierLink.setText(content);
            // リスナーの作成
            final String s = rootUrl;
            mCarrierLink.setOnClickListener(new TextView.OnClickListener() {
                public void onClick(View v) {
                    // Same pattern as the docomo branch, with the au path instead.
                    String url = s + "au/?bc=am_apptheme";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            });
        } else {
            // For any other carrier the link is hidden and takes no space.
            mCarrierLink.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list must be rebuilt before the adapter is made, because the adapter keeps a
        // reference to mThemeList; mPos is reset so no stale position survives a return.
        loadThemeAppList();
        mPos = -1;
        mGridView.setAdapter(new ThemeListAdapter(this, mThemeList));
    }

    private void loadThemeAppList() {
        getThemeApps();
        // This entry sets only activityInfo.packageName, which is the only field the rest of this
        // class reads.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = getPackageName();
        // Inserting at 0 puts this launcher first; the else branch covers a null query result,
        // leaving it as the only entry.
        if (mThemeList != null) {
        	mThemeList.add(0, info);
        } else {
        	mThemeList = new ArrayList<ResolveInfo>();
        	mThemeList.add(info);
        }
    }

    public void getThemeApps() {
        Intent intent = new Intent(THEME_LOAD_ACTION);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Each call replaces mThemeList, so themes installed or removed while away show up on the
        // next onResume.
        mThemeList = getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * テーマの適用を行う。
     */
    private void changeTheme() {
        // Callers only get here with mPos set by a grid tap; the apply button also checks for -1.
        String packageName = mThemeList.get(mPos).activityInfo.packageName;
        KisekaeTheme.setCurrentTheme(this, packageName);
        // ライブ壁紙の場合、表示する
        if (KisekaeTheme.getBool(this, packageName, "live_wall_paper")) {
            Intent intent = new Intent();
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            startActivityForResult(intent, REQUEST_LIVE_WALLPAPER_CHOOSE);
            String themeName = KisekaeTheme.getString(this, packageName, "theme_name");
            String message = themeName + "を選んでください";
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        // Runs in both cases, so the screen closes right after the theme is applied.
        finish();
    }

    private void uninstallTheme () {
        String packageName = mThemeList.get(mPos).activityInfo.packageName;
        // A package: URI tells ACTION_DELETE which package the system uninstall prompt should
        // remove.
        Uri uri = Uri.fromParts("package", packageName, null);
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            startActivity(intent);
        }
    }

    /**
     * 独自ダイアログを表示する。
     */
    private void showCustomDialog() {
        // カスタムダイアログのオブジェクト生成
        final Dialog dialog = new Dialog(this, R.style.Theme_CustomDialog);
        dialog.setContentView(R.layout.custom_theme_select_dialog);

        // パッケージ名取得
        ResolveInfo appInfo = mThemeList.get(mPos);
        String packageName = appInfo.activityInfo.packageName;

        // テーマアイコン設定
        ImageView icon = (ImageView)dialog.findViewById(R.id.theme_icon);
        icon.setImageDrawable(KisekaeTheme.getBitmapDrawable(this, packageName, "icon",0));

        // テーマ名設定
        TextView name = (TextView)dialog.findViewById(R.id.theme_name);
        name.setText(KisekaeTheme.getString(this, packageName, "theme_name"));

        // スクリーンショット 1
        ImageView ss1 = (ImageView)dialog.findViewById(R.id.ss1);
        Drawable d1 = KisekaeTheme.getBitmapDrawable(this, packageName, "ss1",0);
        // A missing screenshot hides its view rather than showing an empty frame.
        if (d1 != null) {
            ss1.setImageDrawable(d1);
        } else {
            ss1.setVisibility(View.GONE);
        }

        // スクリーンショット 2
        ImageView ss2 = (ImageView)dialog.findViewById(R.id.ss2);
        Drawable d2 = KisekaeTheme.getBitmapDrawable(this, packageName, "ss2",0);
        if (d2 != null) {
            ss2.setImageDrawable(d2);
        } else {
            ss2.setVisibility(View.GONE);
        }

        // 適用ボタン
        Button applyBtn = (Button)dialog.findViewById(R.id.apply_btn);
        applyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mPos != -1) {
                    changeTheme();
                }
                dialog.dismiss();
            }
        });

        // アンインストールボタン
        Button uninstallBtn = (Button)dialog.findViewById(R.id.uninstall_btn);
        if (mPos != -1) {
            String themePackageName = mThemeList.get(mPos).activityInfo.packageName;
            // Uninstall is offered only for theme packages, never for the entry standing for this
            // launcher's own package.
            if (!(themePackageName.equals(getApplicationContext().getPackageName()))) {
                uninstallBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        uninstallTheme();
                        dialog.dismiss();
                    }
                });
            } else {
                uninstallBtn.setVisibility(View.GONE);
            }
        } else {
            uninstallBtn.setVisibility(View.GONE);
        }

        // 閉じるボタン
        Button closeBtn = (Button)dialog.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 「気になるテーマが無い方は…」押下時
     * @param v
     */
    public void goKirahimeSite (View v) {
        // サイトへ遷移する
        String url = null;
        if (Kisekae.isProduction()) {
            url = "http://www.theme-portal.example/";
        } else {
            url = "http://sp.theme-portal.example/";
        }
        // 誘導文字列
        url += "?theme=1";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 「テーマリストに無いテーマを入手する」押下時
     * @param v
     */
    public void showMarketForThemeDL (View v) {
        // 検索ワード
        String key = getResources().getString(R.string.theme_search_word);
        // market://search?q=検索ワード
        Uri uri = Uri.parse(MARKET_SEARCH_URL+key);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    /**
     * Adapter over the list reference it is given; item ids are just positions.
     */
    public class ThemeListAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<ResolveInfo> mItems;
        private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

        public ThemeListAdapter(Context context, List<ResolveInfo> items) {
            mContext = context;
            mItems = items;
            mInflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ResolveInfo appInfo = mItems.get(position);
            // Views are recycled, so only a new cell is inflated.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.theme_gridview_item, null);

            ImageView icon = (ImageView)convertView.findViewById(R.id.theme_icon);
            TextView name = (TextView)convertView.findViewById(R.id.theme_name);

            // パッケージ名(=テーマ名)を取得
            String packageName = appInfo.activityInfo.packageName;

            // テーマのアイコンを設定(assetsから取得)
            BitmapDrawable bmp = mIconMaps.get(packageName);
            // The first display of a package loads its icon and caches it; a null icon is stored
            // too, but get still returns null, so that icon is loaded again next time.
            if (bmp == null) {
                bmp = KisekaeTheme.getBitmapDrawable(ThemeSelect.this, packageName, "icon",0);
                mIconMaps.put(packageName, bmp);
            }
            icon.setImageDrawable(bmp);
            name.setText(KisekaeTheme.getString(ThemeSelect.this, packageName, "theme_name"));
            return convertView;
        }

    }

}

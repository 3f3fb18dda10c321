/*
 * Robolectric tests of the theme picker. installTheme registers a theme package with the shadow
 * package manager and gives it a Resources object that answers identifier and value lookups. The
 * grid then lists the built-in theme first and the installed one second. Tapping an entry opens a
 * dialog whose buttons apply or uninstall that theme: applying the installed theme stores it and
 * opens the live wallpaper chooser, and the built-in theme offers no uninstall. The carrier link
 * depends on the SIM operator name, so setUp fixes a ready SIM before each test.
 */
package tv.calriza.launcher.kirahime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeSelectTest {

	static final String THEME = "com.example.theme.sakura";

	/** An installed theme package: answers THEMES, names itself "Sakura", live wallpaper, given indicator_type (-1: none). */
	static void installTheme(final int indicator) {
		Context c = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(c.getPackageManager());
		PackageInfo p = new PackageInfo();
		p.packageName = THEME;
		// Installing alone doesn't make the package a theme. The ResolveInfo below lets a query
		// for the THEMES action with the default category find it.
		pm.installPackage(p);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = THEME;
		ri.activityInfo.name = THEME + ".Main";
		pm.addResolveInfoForIntent(new Intent("tv.calriza.launcher.kirahime.THEMES").addCategory(Intent.CATEGORY_DEFAULT), ri);
		Resources r = c.getResources();
		// Robolectric hands out this object as the theme package's resources, so every value the
		// picker reads comes from these overrides.
		ShadowPackageManager.resources.put(THEME, new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
			@Override
			public int getIdentifier(String name, String type, String pkg) {
				// Returns 0 (not found) for any name in another package, for any drawable, and for
				// indicator_type when indicator is negative; every other name gets 1. For example,
				// installTheme(-1) leaves indicator_type missing, while installTheme(2) resolves
				// it and getInteger returns 2.
				return !THEME.equals(pkg) || type.equals("drawable") || indicator < 0 && name.equals("indicator_type") ? 0 : 1;
			}
			@Override
			public String getString(int id) {
				return "Sakura";
			}
			@Override
			public boolean getBoolean(int id) {
				// Every boolean lookup is true, which applyInstalledLiveTheme relies on to reach
				// the live wallpaper chooser.
				return true;
			}
			@Override
			public int getInteger(int id) {
				return indicator;
			}
		});
	}

	private TelephonyManager tm;

	@Before
	public void setUp() {
		// a phone with a ready SIM of an operator without a carrier link
		tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperatorName("SoftBank");
	}

	private Dialog tap(ThemeSelect a, int pos) {
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		// The dialog opened by the item click is fetched as the latest dialog Robolectric saw.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	private String name(Dialog d) {
		return ((TextView) d.findViewById(R.id.theme_name)).getText().toString();
	}

	@Test
	public void applyInstalledLiveTheme() {
		installTheme(-1);
		ThemeSelect a = Robolectric.buildActivity(ThemeSelect.class).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(a.getPackageName(), ((ResolveInfo) grid.getAdapter().getItem(0)).activityInfo.packageName);
		assertEquals(THEME, ((ResolveInfo) grid.getAdapter().getItem(1)).activityInfo.packageName);
		Dialog d = tap(a, 1);
		assertEquals("Sakura", name(d));
		d.findViewById(R.id.apply_btn).performClick();
		// Drains the looper so work posted by the apply click has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(THEME, KisekaeTheme.getCurrentThemePackageName(a));
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
		assertFalse(d.isShowing());
		assertTrue(a.isFinishing());
	}

	@Test
	public void builtInStaysAndThemeUninstalls() {
		installTheme(-1);
		// The installed theme is current beforehand, so applying the built-in one must switch back
		// to the launcher's own package.
		KisekaeTheme.setCurrentTheme(RuntimeEnvironment.getApplication(), THEME);
		ThemeSelect a = Robolectric.buildActivity(ThemeSelect.class).setup().get();
		tap(a, 1).findViewById(R.id.uninstall_btn).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, i.getAction());
		assertEquals("package:" + THEME, i.getDataString());
		Dialog d = tap(a, 0);
		assertEquals("KIRAHIME標準テーマ", name(d));
		assertEquals(View.GONE, d.findViewById(R.id.uninstall_btn).getVisibility());
		d.findViewById(R.id.apply_btn).performClick();
		assertEquals(a.getPackageName(), KisekaeTheme.getCurrentThemePackageName(a));
		// Applying the built-in theme starts no activity, unlike the live theme, which opened the
		// chooser.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	/**
	 * Clicks a view and returns the data URI of the ACTION_VIEW intent it started.
	 */
	private String click(ThemeSelect a, View v) {
		v.performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	@Test
	public void carrierAndFooterLinks() {
		ThemeSelect a = Robolectric.buildActivity(ThemeSelect.class).setup().get();
		// With the operator name from setUp, the carrier link stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.carrier_link).getVisibility());
		shadowOf(tm).setSimOperatorName("NTT DOCOMO");
		// Changes the operator and builds a new activity, so the carrier link is decided afresh.
		a = Robolectric.buildActivity(ThemeSelect.class).setup().get();
		TextView link = (TextView) a.findViewById(R.id.carrier_link);
		assertEquals(View.VISIBLE, link.getVisibility());
		assertEquals("docomoのテーマサイトへ", link.getText().toString());
		assertEquals("http://www.theme-portal.example/sp/?bc=am_apptheme", click(a, link));
		// The footer links are the third and fourth children of the link's parent layout.
		ViewGroup root = (ViewGroup) link.getParent();
		assertEquals("http://www.theme-portal.example/?theme=1", click(a, root.getChildAt(2)));
		assertEquals("market://search?q=KIRAHIME テーマ", click(a, root.getChildAt(3)));
	}
}

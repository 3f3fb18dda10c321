package tv.calriza.launcher.kirahime;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KisekaeThemeTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void builtInThemeLookupsAndFallbacks() {
		String own = c.getPackageName();
		assertEquals("KIRAHIME標準テーマ", KisekaeTheme.getString(c, own, KisekaeTheme.STRING_THEME_NAME));
		assertEquals("KIRAHIMEランチャー", KisekaeTheme.getString(c, KisekaeTheme.STRING_APP_NAME));
		assertEquals(0xCCD63384, KisekaeTheme.getColor(c, KisekaeTheme.COLOR_INFO_OUTER_COLOR));
		assertEquals("", KisekaeTheme.getString(c, own, "missing"));
		assertEquals(0, KisekaeTheme.getInteger(c, own, KisekaeTheme.INTEGER_THEME_ID));
		assertFalse(KisekaeTheme.getBool(c, own, KisekaeTheme.BOOL_LIVE_WALL_PAPER));
		assertEquals(0, KisekaeTheme.getColor(c, own, "missing"));
		assertEquals(R.drawable.pager_dots, KisekaeTheme.getIndicatorId(c));
		// a theme package that is gone: the app's own resources, where its names find nothing
		assertEquals("", KisekaeTheme.getString(c, "com.example.gone", KisekaeTheme.STRING_THEME_NAME));
	}

	@Test
	public void themePackageValuesAndIndicator() {
		ThemeSelectTest.installTheme(2);
		String t = ThemeSelectTest.THEME;
		assertEquals("Sakura", KisekaeTheme.getString(c, t, KisekaeTheme.STRING_THEME_NAME));
		assertEquals(2, KisekaeTheme.getInteger(c, t, KisekaeTheme.INTEGER_THEME_ID));
		assertTrue(KisekaeTheme.getBool(c, t, KisekaeTheme.BOOL_LIVE_WALL_PAPER));
		assertEquals(R.drawable.pager_dots2, KisekaeTheme.getIndicatorId(c, t));
		ThemeSelectTest.installTheme(4);
		assertEquals(R.drawable.pager_dots, KisekaeTheme.getIndicatorId(c, t));
	}

	@Test
	public void bitmapFallbackAndInstalledCheck() {
		String own = c.getPackageName();
		assertNotNull(KisekaeTheme.getBitmapDrawable(c, own, KisekaeTheme.DRAWABLE_ICON, 0).getBitmap());
		assertNotNull(KisekaeTheme.getBitmapDrawable(c, own, KisekaeTheme.DRAWABLE_SS1, R.drawable.icon).getBitmap());
		assertNull(KisekaeTheme.getBitmapDrawable(c, own, KisekaeTheme.DRAWABLE_SS1, 0));
		// a drawable the theme lacks: the default resource, else null
		assertNotNull(KisekaeTheme.getInputStream(c, own, KisekaeTheme.DRAWABLE_SS1, R.drawable.icon));
		assertNull(KisekaeTheme.getInputStream(c, own, KisekaeTheme.DRAWABLE_SS1, 0));
		assertNull(KisekaeTheme.getInputStream(c, KisekaeTheme.DRAWABLE_SS1));
		assertTrue(KisekaeTheme.checkCurrentThemeInstalled(c));
		KisekaeTheme.setCurrentTheme(c, "com.example.gone");
		assertFalse(KisekaeTheme.checkCurrentThemeInstalled(c));
	}
}

package tv.calriza.launcher.kirahime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.preference.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import tv.calriza.launcher.kirahime.billing.Supporters;

@RunWith(RobolectricTestRunner.class)
public class CalrizaLauncherSettingsTest {

	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	private static SharedPreferences file() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("launcher.preferences.almostnexus", 0);
	}

	private static void pick(CalrizaLauncherSettings a, String key, String value) {
		// as a user: tap the list's row, then the value in its dialog
		ListPreference p = (ListPreference) a.findPreference(key);
		android.widget.ListView list = a.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == p) list.performItemClick(null, i, i);
		}
		ShadowLooper.idleMainLooper();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(p.findIndexOfValue(value));
		ShadowLooper.idleMainLooper();
		assertFalse(d.isShowing());
	}

	private static void click(CalrizaLauncherSettings a, String key) {
		Preference p = a.findPreference(key);
		p.getOnPreferenceClickListener().onPreferenceClick(p);
	}

	@Test
	public void defaultScreenPastCountIsResetAfterChange() {
		ActivityController<CalrizaLauncherSettings> c = Robolectric.buildActivity(CalrizaLauncherSettings.class).setup();
		pick(c.get(), "desktopScreens", "4");
		pick(c.get(), "defaultScreen", "4");
		assertEquals("4", file().getString("defaultScreen", null));
		c.pause();
		assertEquals("4", file().getString("desktopScreens", null));
		assertEquals("2", file().getString("defaultScreen", null));
	}

	@Test
	public void valuesInRangePersistUnchanged() {
		ActivityController<CalrizaLauncherSettings> c = Robolectric.buildActivity(CalrizaLauncherSettings.class).setup();
		pick(c.get(), "desktopColumns", "5");
		pick(c.get(), "desktopRows", "3");
		pick(c.get(), "desktopScreens", "7");
		pick(c.get(), "defaultScreen", "6");
		c.pause();
		assertEquals("5", file().getString("desktopColumns", null));
		assertEquals("3", file().getString("desktopRows", null));
		assertEquals("7", file().getString("desktopScreens", null));
		assertEquals("6", file().getString("defaultScreen", null));
	}

	@Test
	public void noResetWithoutChange() {
		file().edit().putString("desktopScreens", "3").putString("defaultScreen", "5").commit();
		Robolectric.buildActivity(CalrizaLauncherSettings.class).setup().pause();
		assertEquals("5", file().getString("defaultScreen", null));
	}

	@Test
	public void infoShowsVersionDialog() {
		CalrizaLauncherSettings a = Robolectric.buildActivity(CalrizaLauncherSettings.class).setup().get();
		click(a, "kisekae_main_info");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		String msg = shadowOf(d).getMessage().toString();
		assertTrue(msg, msg.contains(a.getString(R.string.about_version) + a.getString(R.string.calriza_version)));
	}

	@Test
	public void clearDefaultFollowsPreferredActivity() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		CalrizaLauncherSettings a = Robolectric.buildActivity(CalrizaLauncherSettings.class).setup().get();
		assertFalse(a.findPreference("clear_default").isEnabled());

		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_HOME);
		pm.addPreferredActivity(f, IntentFilter.MATCH_CATEGORY_EMPTY, null, new ComponentName(pkg, Launcher.class.getName()));
		a = Robolectric.buildActivity(CalrizaLauncherSettings.class).setup().get();
		Preference clear = a.findPreference("clear_default");
		assertTrue(clear.isEnabled());
		click(a, "clear_default");
		assertFalse(clear.isEnabled());
		List<ComponentName> acts = new ArrayList<>();
		pm.getPreferredActivities(new ArrayList<IntentFilter>(), acts, pkg);
		assertTrue(acts.isEmpty());
	}

	@Test
	public void japanEntriesDisabledElsewhere() {
		Locale.setDefault(Locale.JAPANESE);
		CalrizaLauncherSettings a = Robolectric.buildActivity(CalrizaLauncherSettings.class).setup().get();
		assertFalse(a.findPreference("kisekae_supporters").isEnabled());
		assertFalse(a.findPreference("kisekae_old_info").isEnabled());
	}

	@Test
	public void japanEntriesStartTheirScreens() {
		Locale.setDefault(Locale.JAPAN);
		String[] keys = { "kisekae_supporters", "kisekae_old_info" };
		Class<?>[] targets = { Supporters.class, OldInfoList.class };
		for (int i = 0; i < 2; i++) {
			CalrizaLauncherSettings a = Robolectric.buildActivity(CalrizaLauncherSettings.class).setup().get();
			assertTrue(a.findPreference(keys[i]).isEnabled());
			click(a, keys[i]);
			assertEquals(targets[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}
}

/*
 * Robolectric tests of the Launcher home screen: the search bar's text and tap, the two options
 * menu items and the activities they start, Back hiding the notice overlay without finishing, and
 * how resuming treats a chosen theme package that is or isn't installed. Views are reached by
 * position: the content view's first child is the root, whose first child holds the search text
 * and whose second child is the notice overlay.
 */
package tv.calriza.launcher.kirahime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Counts onSearchRequested calls and returns true, so a tap on the search bar can be observed
	 * without starting a search.
	 */
	public static class L extends Launcher {
		int searches;
		@Override
		public boolean onSearchRequested() {
			searches++;
			return true;
		}
	}

	private static ViewGroup root(Launcher a) {
		return (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static View overlay(Launcher a) {
		return root(a).getChildAt(1);
	}

	@Test
	public void searchBarTapAndHiddenNotice() {
		L a = Robolectric.buildActivity(L.class).setup().get();
		assertEquals(R.layout.widget_search, Widget.makeSearch().layoutResource);
		TextView search = (TextView) ((ViewGroup) root(a).getChildAt(0)).getChildAt(0);
		assertEquals(a.getString(R.string.search_hint), search.getText().toString());
		assertEquals(0, a.searches);
		assertTrue(search.performClick());
		assertEquals(1, a.searches);
		// assertNotEquals accepts the overlay as either GONE or INVISIBLE.
		assertNotEquals(View.VISIBLE, overlay(a).getVisibility());
	}

	@Test
	public void optionsMenuStartsThemeSelectAndSettings() {
		Launcher a = Robolectric.buildActivity(Launcher.class).setup().get();
		RoboMenu menu = new RoboMenu(a);
		assertTrue(a.onCreateOptionsMenu(menu));
		assertEquals(2, menu.size());
		String[] titles = { a.getString(R.string.menu_theme), a.getString(R.string.menu_settings) };
		Class<?>[] targets = { ThemeSelect.class, CalrizaLauncherSettings.class };
		for (int i = 0; i < 2; i++) {
			MenuItem item = menu.getItem(i);
			assertEquals(titles[i], item.getTitle().toString());
			assertTrue(a.onOptionsItemSelected(item));
			// getNextStartedActivity removes the intent it returns, so each pass sees only the one
			// started by its own item.
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(targets[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void backClosesVisibleNotice() {
		Launcher a = Robolectric.buildActivity(Launcher.class).setup().get();
		overlay(a).setVisibility(View.VISIBLE);
		a.onBackPressed();
		assertNotEquals(View.VISIBLE, overlay(a).getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void missingThemeFallsBackOnResume() {
		ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
		Launcher a = c.get();
		// This package is never added to the package manager, so the resume is expected to fall
		// back to the launcher's own package.
		KisekaeTheme.setCurrentTheme(a, "tv.calriza.theme.absent");
		c.pause().resume();
		assertEquals(a.getPackageName(), KisekaeTheme.getCurrentThemePackageName(a));
	}

	@Test
	public void installedThemeStaysOnResume() {
		ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
		Launcher a = c.get();
		shadowOf(a.getPackageManager()).addPackage("tv.calriza.theme.pink");
		KisekaeTheme.setCurrentTheme(a, "tv.calriza.theme.pink");
		c.pause().resume();
		assertEquals("tv.calriza.theme.pink", KisekaeTheme.getCurrentThemePackageName(a));
	}
}

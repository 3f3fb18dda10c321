/*
 * Robolectric tests of the Supporters screen, plus helpers that SupportersServerTest also uses.
 * start gives each run a new ANDROID_ID and seeds db_initialized before setup, assertView checks
 * the supporter and non-supporter layouts, and idle and tick drain the main looper. The tests
 * cover a buy with nothing paid, a paid buy, a refund, and restoring a purchase on a first start.
 */
package tv.calriza.launcher.kirahime.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.calriza.launcher.kirahime.R;
import tv.calriza.stubs.store.StoreStub;

@RunWith(RobolectricTestRunner.class)
public class SupportersTest {

	static final String ITEM = "supporters_01";
	ActivityController<Supporters> c;

	@Before
	public void setUp() {
		StoreStub.reset();
	}

	@After
	public void tearDown() {
		if (c != null) {
			c.pause().stop().destroy();
		}
		StoreStub.reset();
	}

	/** Starts the screen on a phone with a fresh ser; restored sets db_initialized. */
	static ActivityController<Supporters> start(boolean restored) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "s" + System.nanoTime());
		ActivityController<Supporters> ac = Robolectric.buildActivity(Supporters.class);
		// get() creates the activity without running onCreate, so this preference is in place
		// before setup runs it.
		ac.get().getPreferences(0).edit().putBoolean("db_initialized", restored).commit();
		ac.setup();
		idle();
		return ac;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work post its result, 50 ms at a time. */
	static void tick() throws Exception {
		// Background threads need real time to finish, so the thread sleeps before posted results
		// are drained.
		Thread.sleep(50);
		idle();
	}

	static SharedPreferences pref(Context a) {
		// A different file from getPreferences(0), the activity's own preferences that hold
		// db_initialized.
		return a.getSharedPreferences("supporters_pref", 0);
	}

	static void assertView(Supporters a, boolean supporter) {
		assertEquals(a.getString(supporter ? R.string.kirahime_supporters : R.string.not_kirahime_supporters),
				((TextView) a.findViewById(R.id.supporters)).getText().toString());
		assertEquals(supporter ? View.GONE : View.VISIBLE, a.findViewById(R.id.buy_layout).getVisibility());
		assertEquals(supporter ? View.VISIBLE : View.GONE, a.findViewById(R.id.supporters_info).getVisibility());
		assertEquals(supporter, Supporters.isSupporter(a));
	}

	@Test
	public void buyThenRefund() {
		c = start(true);
		Supporters a = c.get();
		assertView(a, false);
		a.findViewById(R.id.buy_button).performClick();
		// With no paid item, the buy click leaves the user a non-supporter.
		idle();
		assertView(a, false);
		StoreStub.setPaid(ITEM);
		a.findViewById(R.id.buy_button).performClick();
		idle();
		assertView(a, true);
		StoreStub.refund(ITEM);
		assertFalse(Supporters.isSupporter(a));
		assertTrue(pref(a).getBoolean("need_account_delete", false));
	}

	@Test
	public void restoreOnFirstStart() throws Exception {
		StoreStub.setPaid(ITEM);
		StoreStub.purchase(ITEM, null); // bought before this install
		// an account kept from before; the server has none for this ser
		pref(RuntimeEnvironment.getApplication()).edit().putString("supporters_uid", "oldid123").commit();
		// Passing false makes this the first start, which must restore the earlier purchase.
		c = start(false);
		Supporters a = c.get();
		assertView(a, true);
		assertTrue(a.getPreferences(0).getBoolean("db_initialized", false));
		// The server has no account for this fresh ser, so the kept uid is expected to be removed.
		for (int i = 0; i < 200 && pref(a).contains("supporters_uid"); i++) {
			tick();
		}
		assertFalse(pref(a).contains("supporters_uid"));
	}
}

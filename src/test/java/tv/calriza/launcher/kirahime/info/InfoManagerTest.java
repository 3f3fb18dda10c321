/*
 * Robolectric tests of the launcher's notice fetch and display. startAt picks a fixed-offset time
 * zone in which the current time is hour:30, sets a Japanese locale, starts the Launcher and polls
 * until Kisekae reports the first fetch done. The tests check which notices are stored, which id
 * is kept for the next fetch, and the notice panel's paging, colours and action link. They also
 * check that the panel shows only in certain hours and only once a window. The default zone,
 * Kisekae's date format and the locale are restored after each test.
 */
package tv.calriza.launcher.kirahime.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tv.calriza.launcher.kirahime.Kisekae;
import tv.calriza.launcher.kirahime.Launcher;
import tv.calriza.launcher.kirahime.R;

@RunWith(RobolectricTestRunner.class)
public class InfoManagerTest {

	private final TimeZone mZone = TimeZone.getDefault();

	private final Locale mLocale = Locale.getDefault();

	@Before
	@After
	public void resetDb() throws Exception {
		InfoDaoTest.resetDbHelper();
	}

	@After
	public void restore() throws Exception {
		TimeZone.setDefault(mZone);
		sdf().setTimeZone(mZone);
		Locale.setDefault(mLocale);
	}

	/** Kisekae's date format, which keeps the zone that was the default when it was made. */
	private static DateFormat sdf() throws Exception {
		Field f = Kisekae.class.getDeclaredField("SDF");
		f.setAccessible(true);
		return (DateFormat) f.get(null);
	}

	/**
	 * Starts the Launcher in a fixed-offset zone where it is now hour:30, with the stored dates in
	 * that zone too so no date changes during the test, and waits for the fetch.
	 */
	private ActivityController<Launcher> startAt(int hour) throws Exception {
		long day = 86400000L;
		// The offset from UTC that puts local time at hour:30. For hour 11 the target is
		// 41,400,000 ms into the day; if UTC is 50,000,000 ms into the day, off is -8,600,000,
		// since Java's % keeps the sign of the dividend and leaves off within (-day, day).
		long off = ((hour * 60 + 30) * 60000L - System.currentTimeMillis() % day) % day;
		// Folds the offset into half a day either way so it stays within ±12 h. For example,
		// 50,400,000 (14 h) becomes -36,000,000 (-10 h).
		TimeZone zone = new SimpleTimeZone((int) (off > day / 2 ? off - day : off < -day / 2 ? off + day : off), "T");
		TimeZone.setDefault(zone);
		sdf().setTimeZone(zone);
		Locale.setDefault(Locale.JAPAN);
		ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
		fetched(c.get());
		return c;
	}

	private static void fetched(Launcher l) throws Exception {
		// Up to 100 passes of 100 ms, about 10 s, draining the looper each time so the fetch
		// result can be posted.
		for (int i = 0; i < 100 && !Kisekae.isInfoGetAccess1(l); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(Kisekae.isInfoGetAccess1(l));
	}

	private static String text(Launcher l, int id) {
		return ((TextView) l.findViewById(id)).getText().toString();
	}

	@Test
	public void fetchStoresNewNotices() throws Exception {
		ActivityController<Launcher> c = startAt(11);
		Launcher l = c.get();
		InfoDao dao = new InfoDao(l);
		assertEquals(3, dao.findAll().size());
		// The highest fetched id is kept as the point to fetch after.
		assertEquals("3", Kisekae.getInfoMsgId(l));
		assertFalse(Kisekae.isInfoGetAccess2(l));
		// 11 o'clock is in no show window
		assertFalse(l.findViewById(R.id.info_title).isShown());

		// fetching again asks only for ids above 3
		dao.deleteAll();
		// Clearing the flag lets the resume fetch again. Because the table was emptied, finding it
		// still empty shows that only ids above 3 were asked for.
		Kisekae.updateInfoGetAccess1(l, false);
		c.pause().resume();
		fetched(l);
		assertEquals(0, dao.findAll().size());
		assertEquals("3", Kisekae.getInfoMsgId(l));
	}

	@Test
	public void showsUnreadNotices() throws Exception {
		// ANDROID_ID and the operator name fill the action link's parameters checked below.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "s1");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperatorName("au");
		ActivityController<Launcher> c = startAt(12);
		Launcher l = c.get();
		View prev = l.findViewById(R.id.info_prev_btn);
		View next = l.findViewById(R.id.info_next_btn);
		View image = l.findViewById(R.id.info_image);
		View action = l.findViewById(R.id.info_action_btn);
		assertTrue(l.findViewById(R.id.info_title).isShown());
		assertEquals("メンテナンスのお知らせ", text(l, R.id.info_title));
		assertEquals("12月28日の午前2時から4時まで\nサーバーのメンテナンスを行います。", text(l, R.id.info_message));
		assertEquals("1 / 3", text(l, R.id.info_page));
		assertEquals(0xFF333333, ((TextView) l.findViewById(R.id.info_message)).getCurrentTextColor());
		assertEquals(0xCCD63384, ((ColorDrawable) l.findViewById(R.id.info_outer).getBackground()).getColor());
		assertEquals(View.GONE, image.getVisibility());
		assertEquals(View.INVISIBLE, action.getVisibility());
		// All three notices were on show, and none is left unread.
		assertEquals(0, new InfoDao(l).findByUnReadInfoList().size());

		// Prev moves to the higher page number and next to the lower, each stopping at the ends:
		// next on page 1 stays at 1, and prev twice from page 2 stops at 3.
		next.performClick();
		assertEquals("1 / 3", text(l, R.id.info_page));
		prev.performClick();
		assertEquals("冬の新テーマのお知らせ", text(l, R.id.info_title));
		assertEquals("2 / 3", text(l, R.id.info_page));
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals("ダウンロード", text(l, R.id.info_action_btn));
		action.performClick();
		Intent view = shadowOf(l).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.launcher-site.example/info/?ver=1.0.0&carr=au&ser=s1", view.getDataString());
		prev.performClick();
		prev.performClick();
		assertEquals("3 / 3", text(l, R.id.info_page));
		assertEquals("詳しく見る", text(l, R.id.info_action_btn));
		next.performClick();
		assertEquals("2 / 3", text(l, R.id.info_page));

		l.onBackPressed();
		assertFalse(l.findViewById(R.id.info_title).isShown());
		assertFalse(l.isFinishing());
		// shown once a window, even with a new unread notice
		InfoDto dto = new InfoDto();
		dto.id = "4";
		dto.message = "";
		new InfoDao(l).insert(dto);
		c.pause().resume();
		// Idles so any posted show has run before checking that the panel stays hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(l.findViewById(R.id.info_title).isShown());
	}
}

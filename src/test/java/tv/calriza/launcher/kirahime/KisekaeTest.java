package tv.calriza.launcher.kirahime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KisekaeTest {

	private final Context c = RuntimeEnvironment.getApplication();

	@Test
	public void replaceRequestUrl() {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setSimOperatorName("NTT DOCOMO");
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("http://x/?ver=1.0.0&carr=NTT DOCOMO&ser=a1b2c3", Kisekae.replaceRequestUrl(c, "http://x/?#VER#&#CARR#&#SER#"));
		assertEquals("http://x/?a=1", Kisekae.replaceRequestUrl(c, "http://x/?a=1"));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("http://x/?#CARR#", Kisekae.replaceRequestUrl(c, "http://x/?#CARR#"));
	}

	@Test
	public void inputChecksAtTheirBounds() {
		assertTrue(Kisekae.checkHankakuEisu("azAZ09"));
		assertFalse(Kisekae.checkHankakuEisu("ab-1"));
		assertFalse(Kisekae.checkHankakuEisu("ａｂ"));
		assertFalse(Kisekae.checkHankakuEisu(""));
		assertTrue(Kisekae.checkStrLength("abc", 3, 5));
		assertTrue(Kisekae.checkStrLength("abcde", 3, 5));
		assertFalse(Kisekae.checkStrLength("ab", 3, 5));
		assertFalse(Kisekae.checkStrLength("abcdef", 3, 5));
		assertFalse(Kisekae.checkStrLength("", 0, 5));
		assertTrue(Kisekae.checkStrMaxLength("あいう", 9));
		assertFalse(Kisekae.checkStrMaxLength("あいう", 8));
		assertFalse(Kisekae.checkStrMaxLength("", 9));
	}

	@Test
	public void comparisonDateStr() {
		assertTrue(Kisekae.comparisonDateStr("20231231", "20240101"));
		assertFalse(Kisekae.comparisonDateStr("20240101", "20240101"));
		assertFalse(Kisekae.comparisonDateStr("20240102", "20240101"));
		assertTrue(Kisekae.comparisonDateStr("bad", "20240101"));
	}

	@Test
	public void infoMsgId() {
		c.getSharedPreferences("infotest", Context.MODE_PRIVATE).edit().putString("msgId", "42").commit();
		assertEquals("42", Kisekae.getInfoMsgId(c));
		assertEquals("42", c.getSharedPreferences(Kisekae.KISEKAE_PREFERENCE, Context.MODE_PRIVATE).getString("msgId", null));
		Kisekae.saveInfoMsgId(c, "x");
		assertEquals("42", Kisekae.getInfoMsgId(c));
		c.getSharedPreferences(Kisekae.KISEKAE_PREFERENCE, Context.MODE_PRIVATE).edit().putString("msgId", "x").commit();
		assertEquals("0", Kisekae.getInfoMsgId(c));
	}
}

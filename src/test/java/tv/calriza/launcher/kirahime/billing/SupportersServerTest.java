/*
 * Robolectric tests of the supporters account flow. setUp makes the user a paid supporter, and
 * register fills in and confirms the account dialog. The tests then poll with tick until
 * background replies change the preferences or show a toast. One test registers, confirms the
 * account again on resume and deletes it after a refund. The other checks rejected input and a uid
 * already held under another ser.
 */
package tv.calriza.launcher.kirahime.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.calriza.launcher.kirahime.billing.SupportersTest.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.calriza.launcher.kirahime.R;
import tv.calriza.stubs.store.StoreStub;

@RunWith(RobolectricTestRunner.class)
public class SupportersServerTest {

	ActivityController<Supporters> c;
	Supporters a;
	SharedPreferences p;

	/** A paid supporter without an account. */
	@Before
	public void setUp() {
		// Clears StoreStub and marks the item paid before the activity starts, so the buy click
		// below completes a purchase.
		StoreStub.reset();
		StoreStub.setPaid(ITEM);
		c = start(true);
		a = c.get();
		p = pref(a);
		a.findViewById(R.id.buy_button).performClick();
		idle();
	}

	@After
	public void tearDown() {
		// Takes the activity through pause, stop and destroy before the next test.
		c.pause().stop().destroy();
		StoreStub.reset();
	}

	static String id() {
		// A new uid on each call, so repeated runs against the same server don't collide. It is k
		// plus 11 hex digits, 12 characters in all.
		return "k" + UUID.randomUUID().toString().replace("-", "").substring(0, 11);
	}

	void register(String uid, String pass, String nickname) {
		idle();
		a.findViewById(R.id.supporters).performClick();
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((EditText) d.findViewById(R.id.supporters_uid)).setText(uid);
		((EditText) d.findViewById(R.id.supporters_pass)).setText(pass);
		((EditText) d.findViewById(R.id.supporters_nickname)).setText(nickname);
		// Cleared so that a toast shown by this registration can be told apart from an earlier
		// one.
		ShadowToast.reset();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// only up to OK's own work: no server reply can have arrived yet
		while (d.isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	/** Idles until the flag is cleared, at most 10 s. */
	void waitCleared(String flag) throws Exception {
		// 200 passes of tick at 50 ms each make up the 10 s bound.
		for (int i = 0; i < 200 && p.getBoolean(flag, false); i++) {
			tick();
		}
		assertFalse(p.getBoolean(flag, false));
	}

	void confirmOnResume() throws Exception {
		// Resuming with need_account_confirm set is expected to run the account check, which
		// clears the flag once it is done.
		p.edit().putBoolean("need_account_confirm", true).commit();
		c.pause().resume();
		waitCleared("need_account_confirm");
	}

	@Test
	public void registerConfirmAndDeleteAfterRefund() throws Exception {
		String uid = id(), pass = id();
		register(uid, pass, "nick");
		for (int i = 0; i < 200 && !p.contains("supporters_uid"); i++) {
			tick();
		}
		assertEquals(uid, p.getString("supporters_uid", null));
		assertEquals(pass, p.getString("supporters_pass", null));
		assertEquals("UserID : " + uid, ((TextView) a.findViewById(R.id.supporters_uid)).getText().toString());
		Intent site = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.launcher-site.example/supporters/", site.getDataString());
		// an earlier confirm failed and left no account here
		p.edit().remove("supporters_uid").remove("supporters_pass").commit();
		// The confirm restores uid and pass from the server for this ser.
		confirmOnResume();
		assertEquals(uid, p.getString("supporters_uid", null));
		assertEquals(pass, p.getString("supporters_pass", null));
		StoreStub.refund(ITEM);
		idle();
		assertView(a, false);
		// The refund set need_account_delete, which is cleared once the delete request completes.
		waitCleared("need_account_delete");
		// the server no longer knows this ser
		confirmOnResume();
		assertNull(p.getString("supporters_uid", null));
	}

	@Test
	public void rejectedInputAndTakenUid() throws Exception {
		String uid = id();
		// Three inputs that must be refused with the input error toast: an empty nickname, a uid
		// ending in an underscore, and a seven-character pass.
		String[][] bad = { { uid, "pass1234", "" }, { uid + "_", "pass1234", "n" }, { uid, "pass123", "n" } };
		for (String[] b : bad) {
			register(b[0], b[1], b[2]);
			assertEquals(a.getString(R.string.supporters_regist_ng_input), ShadowToast.getTextOfLatestToast());
		}
		// another phone holds this uid
		final String[] code = new String[1];
		// A separate SupportersRegister with another ser takes the uid first; code 2 means it
		// registered.
		SupportersRegister other = new SupportersRegister();
		other.addRegisterListener(new SupportersRegister.OnRegisterListener() {
			public void receiveRegisterCode(String registerCode) {
				code[0] = registerCode;
			}
		});
		other.regist(new SupportersAccount(uid, "pass1234", "n", "o" + uid));
		for (int i = 0; i < 200 && code[0] == null; i++) {
			tick();
		}
		assertEquals("2", code[0]);
		register(uid, "pass5678", "n");
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			tick();
		}
		assertEquals(a.getString(R.string.supporters_regist_ng_repetiton), ShadowToast.getTextOfLatestToast());
		// A rejected uid leaves no account stored.
		assertFalse(p.contains("supporters_uid"));
	}
}

/*
 * Robolectric end-to-end test of the old notice screens. Three notices inserted through InfoDao
 * are listed newest first, and tapping one starts OldInfoDetail and finishes the list. The detail
 * marks the notice read, shows its message with line breaks, builds its action link and returns to
 * the list on Back. The database helper is reset before and after the test so it starts from an
 * empty database.
 */
package tv.calriza.launcher.kirahime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.calriza.launcher.kirahime.info.InfoDaoTest;
import tv.calriza.launcher.kirahime.info.InfoDao;
import tv.calriza.launcher.kirahime.info.InfoDto;

@RunWith(RobolectricTestRunner.class)
public class OldInfoTest {

	@Before
	@After
	public void resetDb() throws Exception {
		InfoDaoTest.resetDbHelper();
	}

	@Test
	public void listOpensDetailAndBack() {
		// ANDROID_ID and the SIM operator name feed the link parameters checked near the end.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "s1");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperatorName("au");
		InfoDao dao = new InfoDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 3; i++) {
			InfoDto dto = new InfoDto();
			dto.id = String.valueOf(i);
			dto.date = "2026120" + i;
			dto.title = "t" + i;
			dto.message = "m<br>" + i;
			dto.linkUrl = "http://x/?#VER#&#CARR#&#SER#";
			dto.btnActionId = "1";
			dao.insert(dto);
		}
		OldInfoList list = Robolectric.buildActivity(OldInfoList.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.info_list);
		assertEquals(3, lv.getCount());
		TextView title = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.info_title);
		// Newest first: position 0 shows the highest id, and position 2 holds id 1.
		assertEquals("t3", title.getText().toString());
		assertEquals(0xFF333333, title.getCurrentTextColor());
		assertEquals("1", ((InfoDto) lv.getItemAtPosition(2)).id);

		// Position 1 is id 2, so the detail should show its title.
		lv.performItemClick(null, 1, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(OldInfoDetail.class.getName(), intent.getComponent().getClassName());
		assertTrue(list.isFinishing());

		OldInfoDetail detail = Robolectric.buildActivity(OldInfoDetail.class, intent).setup().get();
		assertEquals("t2", ((TextView) detail.findViewById(R.id.info_title)).getText().toString());
		// The stored br tag becomes a newline in the displayed message.
		assertEquals("m\n2", ((TextView) detail.findViewById(R.id.info_message)).getText().toString());
		Button btn = (Button) detail.findViewById(R.id.info_action_btn);
		assertEquals("ダウンロード", btn.getText().toString());
		assertEquals(1, dao.findById("2").readFlg);
		// Opening the detail set readFlg on id 2 alone, leaving ids 1 and 3 unread.
		assertEquals(2, dao.findByUnReadInfoList().size());
		btn.performClick();
		// The three placeholders in the link become the app version, the SIM operator name and the
		// ANDROID_ID set at the start.
		assertEquals("http://x/?ver=1.0.0&carr=au&ser=s1", shadowOf(detail).getNextStartedActivity().getDataString());

		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(OldInfoList.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}
}

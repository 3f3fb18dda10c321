/*
 * Tests InfoDao on an SQLite database: the unread query returns at most ten, newest first;
 * deleteOldInfo keeps the ten newest rows; and deleteAll empties the table. resetDbHelper clears
 * DBHelper's static sDbHelper by reflection, so the next use builds a helper on the current test's
 * context.
 */
package tv.calriza.launcher.kirahime.info;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoDaoTest {

	/** DBHelper keeps the first test's context, and with it that test's database. */
	public static void resetDbHelper() throws Exception {
		Field f = DBHelper.class.getDeclaredField("sDbHelper");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Before
	@After
	public void resetDb() throws Exception {
		resetDbHelper();
	}

	@Test
	public void keepsTenNewestAndFindsUnread() {
		InfoDao dao = new InfoDao(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 13; i++) {
			InfoDto dto = new InfoDto();
			dto.id = String.valueOf(i);
			dao.insert(dto);
		}
		InfoDto read = dao.findById("5");
		read.readFlg = 1;
		dao.update(read, "5");
		// 12 unread, newest first, at most 10: 13..6, 4, 3
		List<InfoDto> unread = dao.findByUnReadInfoList();
		assertEquals(10, unread.size());
		assertEquals("6", unread.get(7).id);
		// Index 8 is 4 because 5 was marked read and skipped.
		assertEquals("4", unread.get(8).id);

		dao.deleteOldInfo();
		List<InfoDto> all = dao.findAll();
		assertEquals(10, all.size());
		assertEquals("13", all.get(0).id);
		// Ids 1 to 3 are dropped and 10 rows stay, 9 of them unread because 5 is read.
		assertEquals("4", all.get(9).id);
		assertEquals(9, dao.findByUnReadInfoList().size());

		dao.deleteAll();
		assertEquals(0, dao.findAll().size());
	}
}

/*
 * Checks the key-lock table that the Application sets up at start-up. It starts empty, takes two
 * inserts, and SQL_SELECT_NEWEST_KEYLOCK returns a single row: the one inserted last.
 * SQL_SELECT_KEYLOCK finds a row by its sn, and SQL_DELETE_KEYLOCK empties the table.
 */
package com.example.wisdomhouse.db;

import static org.junit.Assert.assertEquals;

import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagementTest {

	@Test
	public void keyTableInsertNewestAndDeleteAll() {
		// the Application created the key table at start-up
		DBManagement db = WisdomHouseApplication.dbManagement;
		assertEquals(0, db.queryMultiMaps(StaticStateUtils.SQL_SELECT_ALL_KEYLOCK, null).size());
		// The first value is keysid and the third lockid; name, sn, pwd and date are the last
		// four, as the reads at 533-538 show.
		db.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK,
				new Object[] { "11", "3", "L1", "7", "5", "东门", "SN-A", "pw1", "2015-06-01" });
		db.updateBySQL(StaticStateUtils.SQL_INSERT_KEYLOCK,
				new Object[] { "12", "3", "L2", "7", "5", "北门", "SN-B", "pw2", "2015-06-02" });

		List<Map<String, String>> newest = db.queryMultiMaps(StaticStateUtils.SQL_SELECT_NEWEST_KEYLOCK, null);
		// The second row has both the larger keysid and the later date, so this test cannot tell
		// which of them decides "newest".
		assertEquals(1, newest.size());
		Map<String, String> row = newest.get(0);
		assertEquals("12", row.get("keysid"));
		assertEquals("L2", row.get("lockid"));
		assertEquals("北门", row.get("name"));
		assertEquals("SN-B", row.get("sn"));
		assertEquals("pw2", row.get("pwd"));
		assertEquals("2015-06-02", row.get("date"));
		// The single parameter of SQL_SELECT_KEYLOCK is matched against sn.
		assertEquals("pw1", db.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK, new String[] { "SN-A" }).get(0).get("pwd"));

		// Called with the statement alone, without parameters; it clears every row.
		db.updateBySQL(StaticStateUtils.SQL_DELETE_KEYLOCK);
		assertEquals(0, db.queryMultiMaps(StaticStateUtils.SQL_SELECT_ALL_KEYLOCK, null).size());
	}
}

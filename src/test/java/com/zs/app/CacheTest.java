/*
 * Tests the response cache in the common_data table: saving, reading and removing through
 * CacheManager, CacheService clearing rows by type, and CommonDao keeping one row per key. Rows
 * are keyed by the MD5 of the URL and hold the value in encoded form, which the test decodes with
 * Utilities.decryptionCache. Each test reads the table through its own DatabaseHelper connection.
 */
package com.zs.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.zs.service.CacheService;

import cache.CacheManager;
import cache.CommonDao;
import cache.DatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import util.MD5;
import util.Utilities;

public class CacheTest extends AppTestBase {
	private static final String A = "http://www.hospital.example/plus/list.php?tid=14&PageNo=1";
	private static final String B = "http://www.hospital.example/plus/list.php?tid=12&PageNo=1";
	/**
	 * Opened lazily by db() and closed in closeDb, so a test that never queries the table opens no
	 * connection.
	 */
	private SQLiteDatabase db;

	@After
	public void closeDb() {
		if (db != null) {
			db.close();
		}
	}

	@Test
	public void savedResponseIsStoredEncodedReadBackAndRemoved() {
		String json = "{\"typename\":\"健康资讯\",\"list\":[]}";
		CacheManager.saveCacheInfo(app, A, json);
		assertEquals(json, CacheManager.getCacheInfo(app, A));
		Cursor c = db().rawQuery("select common_value from common_data where common_key=?",
				new String[] { MD5.toMD5(A) });
		assertTrue(c.moveToNext());
		String stored = c.getString(0);
		c.close();
		assertNotEquals(json, stored);
		assertEquals(json, Utilities.decryptionCache(stored));
		CacheManager.removeCacheInfo(app, A);
		assertNull(CacheManager.getCacheInfo(app, A));

		// With no active network, saveCacheInfo must store nothing, so B reads back null.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		CacheManager.saveCacheInfo(app, B, json);
		assertNull(CacheManager.getCacheInfo(app, B));
	}

	@Test
	public void cacheServiceTypeOneClearsEverything() {
		CacheManager.saveCacheInfo(app, A, "a");
		CacheManager.saveCacheInfo(app, B, "b");
		runCacheService(1);
		assertTrue(waitFor(() -> rows() == 0));
	}

	@Test
	public void cacheServiceTypeTwoDropsOnlyEntriesOlderThan72Hours() {
		CacheManager.saveCacheInfo(app, A, "old");
		CacheManager.saveCacheInfo(app, B, "new");
		// Backdates A by 73 * 3600 * 1000L = 262,800,000 ms, one hour past the 72-hour cutoff,
		// while B keeps its fresh save time.
		db().execSQL("update common_data set record_time=? where common_key=?",
				new Object[] { System.currentTimeMillis() - 73 * 3600 * 1000L, MD5.toMD5(A) });
		runCacheService(2);
		assertTrue(waitFor(() -> CacheManager.getCacheInfo(app, A) == null));
		assertEquals("new", CacheManager.getCacheInfo(app, B));
		assertEquals(1, rows());
	}

	@Test
	public void savingAKeyAgainUpdatesItsOneRow() {
		CommonDao dao = CommonDao.getInstance(app);
		dao.saveData(A, "first");
		dao.saveData(A, "second");
		assertEquals(1, DatabaseUtils.longForQuery(db(),
				"select count(*) from common_data where common_key=?", new String[] { MD5.toMD5(A) }));
		assertEquals("second", dao.get(A));
	}

	/**
	 * startService only queues the intent; building the service from it and calling startCommand
	 * runs it here, and the callers' waitFor allows for its work finishing later.
	 */
	private void runCacheService(int type) {
		CacheService.startService(app, type);
		Robolectric.buildService(CacheService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
	}

	private long rows() {
		return DatabaseUtils.queryNumEntries(db(), "common_data");
	}

	private SQLiteDatabase db() {
		if (db == null) {
			db = new DatabaseHelper(app).getWritableDatabase();
		}
		return db;
	}
}

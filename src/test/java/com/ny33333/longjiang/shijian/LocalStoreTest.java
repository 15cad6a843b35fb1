/*
 * Tests DataSynchronous, the local copy of the backend's tables, against a backend started before
 * each test. Some rows are written straight into local tables through DB, to check that a sync
 * replaces them. Reads go through getDataList, getAll, getRow and getValue with query maps built
 * by q. They are checked for the list shape: a map with status, count and list, plus p and
 * listRows for pages.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.Context;

import com.ny33333.longjiang.shijian.db.DB;
import com.ny33333.longjiang.shijian.db.DataSynchronous;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J23: the local store copies the backend's tables and reads them back in its list shape. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
	private final Context ctx = RuntimeEnvironment.getApplication();
	private final DataSynchronous store = new DataSynchronous(ctx);
	private BackendServer server;

	@Before
	public void up() throws Exception {
		server = TestBackend.start();
	}

	@After
	public void down() {
		server.stop();
	}

	/**
	 * Builds a query map from alternating keys and values, so q("m", "News", "id", "9") gives
	 * m=News and id=9. An odd number of arguments throws at kv[i + 1].
	 */
	private static Map<String, Object> q(String... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
		return map;
	}

	/**
	 * Returns a field of the first row in a page's list, and throws if the list is empty.
	 */
	private static Object first(Map<String, Object> page, String field) {
		return ((List<Map<String, Object>>) page.get("list")).get(0).get(field);
	}

	/**
	 * Writes a row into a local table by its table name without the backend, so a test can see
	 * whether a sync keeps it or drops it.
	 */
	private void local(String table, String id, String status) {
		ContentValues row = new ContentValues();
		row.put("id", id);
		row.put("status", status);
		new DB(ctx).open().insert(table, row);
	}

	@Test
	public void updatesReplaceLocalRowsWithTheBackendsAndReadBack() {
		// Row 99 exists only locally. After updates the Comment count is 2 and the first id is 2,
		// so the local-only row is gone.
		local("dipon_comment", "99", null);
		assertTrue(store.updates());
		Map<String, Object> page = store.getDataList(q("m", "Comment"));
		assertEquals(1, page.get("status"));
		assertEquals(2, page.get("count"));
		assertEquals("2", first(page, "id"));
		assertEquals(5, store.getAll(q("m", "NewsCat", "parent_id", "0")).size());
		// Ids order as numbers: cat_id desc puts 11 before 9.
		assertEquals("11", ((Map<?, ?>) store.getAll(q("m", "NewsCat")).get(0)).get("cat_id"));
		assertEquals("企业登记办事指南发布", store.getRow(q("m", "News", "id", "9")).get("title"));
		assertEquals("新华社：质量强省", store.getValue(q("m", "News", "_field", "title", "id", "11")));
	}

	@Test
	public void pagesCountsStatusAndTables() {
		// updateByModule syncs one module, and updateByTbName syncs one table by its database
		// name. A query with table in place of m reads that table directly.
		store.updateByModule("Comment", 1, null);
		assertEquals("1", store.getRow(q("table", "dipon_comment")).get("id"));
		store.updateByTbName("dipon_comment", null, null);
		// With one row per page, page 2 returns the second of the 2 comments, id 1, and the page
		// map echoes p and listRows.
		Map<String, Object> page = store.getDataList(q("m", "Comment", "p", "2", "listRows", "1"));
		assertEquals(2, page.get("count"));
		assertEquals("1", first(page, "id"));
		assertEquals("2", String.valueOf(page.get("p")));
		assertEquals("1", String.valueOf(page.get("listRows")));

		// Ad 7 has status 1 and ad 8 has status 0. A query without status returns only ad 7, while
		// status=0 returns ad 8.
		local("dipon_ad", "7", "1");
		local("dipon_ad", "8", "0");
		page = store.getDataList(q("m", "Ad"));
		assertEquals(1, page.get("count"));
		assertEquals("7", first(page, "id"));
		assertEquals("8", first(store.getDataList(q("m", "Ad", "status", "0")), "id"));

		// An unknown module gives status 0 rather than an exception.
		assertEquals(0, store.getDataList(q("m", "Nope")).get("status"));
	}
}

/*
 * Tests Model and Common directly, without an activity. Model's calls run against a backend that
 * each test starts and stops inside try/finally. Common converts between JSON text, JSONObject,
 * maps and beans. The second test then points the app at a closed port to check what Model holds
 * after a failed request.
 */
package com.ny33333.longjiang.shijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.ny33333.longjiang.shijian.beans.News;
import com.ny33333.longjiang.shijian.beans.PostData;
import com.ny33333.longjiang.shijian.common.Common;
import com.ny33333.longjiang.shijian.model.Model;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the news lists rest on: Model's paging and reply reading, Common's JSON conversions. */
@RunWith(RobolectricTestRunner.class)
public class ModelCommonTest {

	/**
	 * Builds a new Model on each call, so state such as the current page does not carry over
	 * between tests.
	 */
	private static Model model() {
		return new Model(RuntimeEnvironment.getApplication(), true);
	}

	@Test
	public void updateDataAsksPage1Then2() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			Model model = model();
			PostData post = new PostData().add("m", "News").add("cat_id", "1").add("listRows", "2");
			// Each updateData call fetches the next page. With listRows 2, page 1 holds 2 of the 3
			// rows of cat 1, and page 2 starts with id 7.
			model.updateData(post);
			assertEquals(1, model.getPage());
			assertEquals(2, model.getList().size());
			assertEquals(3, model.getCount());
			assertEquals(2, model.getListRows());
			model.updateData(post);
			assertEquals(2, model.getPage());
			assertEquals("7", model.getList().get(0).get("id"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void readsStatusInfoListAndDefaultsMissingFields() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			Model model = model();
			model.select(new PostData().add("m", "News").add("id", "9"));
			assertEquals(1, model.getStatus());
			// A reply without info reads as the empty string, not null.
			assertEquals("", model.getInfo());
			assertEquals("企业登记办事指南发布", model.getList().get(0).get("title"));
			// The backend refuses an empty comment: status 0 and its message in info. The list and
			// count are reset to empty and 0.
			model.insert(new PostData().add("m", "Comment").add("a", "insert").add("content", ""));
			assertEquals(0, model.getStatus());
			assertEquals("评论内容不能为空", model.getInfo());
			assertTrue(model.getList().isEmpty());
			assertEquals(0, model.getCount());
		} finally {
			server.stop();
		}
		// With nothing listening on the host, every field falls back to its default, and listRows
		// reads 0.
		TestBackend.down();
		Model model = model();
		model.updateData(new PostData().add("m", "News"));
		assertEquals(0, model.getStatus());
		assertEquals("", model.getInfo());
		assertTrue(model.getList().isEmpty());
		assertEquals(0, model.getListRows());
	}

	@Test
	public void commonConvertsJsonToMapsAndBeans() throws Exception {
		// Nested arrays become lists and nested objects become maps. A JSON null stays as a key
		// with a null value.
		Map<String, Object> map = Common.stringToMap(
				"{\"status\":1,\"list\":[{\"id\":\"7\",\"cat\":{\"n\":\"a\"}}],\"gone\":null}");
		List<?> list = (List<?>) map.get("list");
		assertEquals("a", ((Map<?, ?>) ((Map<?, ?>) list.get(0)).get("cat")).get("n"));
		assertTrue(map.containsKey("gone") && map.get("gone") == null);
		// Text that is not JSON gives null rather than an exception.
		assertNull(Common.stringToMap("connect error"));
		assertTrue(Common.JSONObjectToMap(null, null).isEmpty());
		// The second argument keeps only the named keys, so x is dropped.
		assertEquals("[id]", Common.JSONObjectToMap(new JSONObject("{\"id\":1,\"x\":2}"), new String[] { "id" })
				.keySet().toString());

		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", 12);
		row.put("title", "t");
		row.put("other", "o");
		// MapToBean copies matching keys into the bean and turns the number 12 into the string
		// "12". Keys the bean lacks are ignored, and fields with no key stay null.
		News news = (News) Common.MapToBean(row, News.class);
		assertEquals("12", news.getId());
		assertEquals("t", news.getTitle());
		assertNull(news.getSavename());
		// JSONArrayToBean converts each array element the same way.
		News first = (News) Common.JSONArrayToBean(new JSONArray("[{\"savename\":\"a.txt\"}]"), News.class).get(0);
		assertEquals("a.txt", first.getSavename());
	}
}

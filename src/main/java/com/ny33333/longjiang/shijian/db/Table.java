/*
 * Holds the fixed schema facts for the local tables: column lists, primary keys, the mapping
 * between remote module names and prefixed table names, image size suffixes and default sort
 * orders. Each lookup builds a fresh HashMap on every call and answers from it, so no state is
 * kept between calls. DataSynchronous uses the column lists to filter query keys and convert rows,
 * the module/table mapping to talk to the remote service, and the table list and sort orders to
 * drive syncing and paging.
 */
package com.ny33333.longjiang.shijian.db;

import java.util.HashMap;
import java.util.Map;

public class Table {
	/**
	 * Prepended to each table suffix below; getTableNames spells the same prefixed names out
	 * literally, so both must change together.
	 */
	private static String _prefix = "dipon_";
	
	/**
	 * 返回空数组
	 * @return
	 */
	public static String[] getTableString(){
		String[] list = {};
		return list;
	}
	
	/**
	 * 根据TABLENAME得到字段名信息
	 * @param tbName
	 * @return
	 */
	public static Object getFieldsByTbName(String tbName){
		Map<String, String[]> map = new HashMap<String, String[]>();
		// The return type is Object, but every path ends with a String[], which callers cast to.
		Object value = map;
		map.put(_prefix+"ad", new String[]{
				"id",
				"title",
				"title_en",
				"image",
				"link",
				"listorder",
				"create_time",
				"status",
				});
		map.put(_prefix+"comment", new String[]{
				"id",
				"nickname",
				"module",
				"item_id",
				"content",
				"comment_ip",
				"create_time",
				"reply",
				"reply_ip",
				"update_time",
				});
		map.put(_prefix+"contactus", new String[]{
				"id",
				"telephone1",
				"telephone2",
				"address",
				"email",
				"intro",
				"intro_en",
				"website",
				"status",
				"create_time",
				});
		map.put(_prefix+"news", new String[]{
				"id",
				"title",
				"title_en",
				"content",
				"content_en",
				"summary",
				"summary_en",
				"image",
				"cat_id",
				"is_top",
				"status",
				"create_time",
				"msg_count",
				"update_time",
				});
		map.put(_prefix+"news_cat", new String[]{
				"cat_id",
				"cat_name",
				"cat_name_en",
				"image",
				"parent_id",
				"arrparent_id",
				"child",
				"arrchild_id",
				"listorder",
				"status",
				"create_time",
				});
		map.put(_prefix+"product", new String[]{
				"id",
				"name",
				"name_en",
				"describe",
				"describe_en",
				"cat_id",
				"image",
				"price",
				"other",
				"listorder",
				"recommend",
				"status",
				"create_time",
				"msg_count",
				"update_time",
				});
		map.put(_prefix+"product_cat", new String[]{
				"cat_id",
				"cat_name",
				"cat_name_en",
				"image",
				"parent_id",
				"arrparent_id",
				"child",
				"arrchild_id",
				"listorder",
				"status",
				"create_time",
				});
		map.put(_prefix+"product_img", new String[]{
				"id",
				"product_id",
				"image",
				"listorder",
				});
		map.put(_prefix+"video", new String[]{
				"id",
				"title",
				"title_en",
				"describe",
				"describe_en",
				"image",
				"url",
				"total_time",
				"listorder",
				"status",
				"create_time",
				"msg_count",
				});
		
		// A known name returns its column array; an unknown or null name returns an empty array,
		// so callers looping over fields simply match nothing.
		value = map.get(tbName)==null?new String[]{}:tbName!=null?map.get(tbName):value;
		return value;
	}
	
	/**
	 * 根据TABLENAME得到主键
	 * @param tbName
	 * @return
	 */
	public static String getPkName(String tbName){
		Map<String, String> map = new HashMap<String, String>();
		map.put(_prefix+"ad", "id");
		map.put(_prefix+"comment", "id");
		map.put(_prefix+"contactus", "id");
		map.put(_prefix+"news", "id");
		map.put(_prefix+"news_cat", "cat_id");
		map.put(_prefix+"product", "id");
		map.put(_prefix+"product_cat", "cat_id");
		map.put(_prefix+"product_img", "id");
		map.put(_prefix+"video", "id");
		
		// Unknown names map to "" rather than null; news_cat and product_cat use cat_id as their
		// key.
		String value = map.get(tbName)==null?"":map.get(tbName).toString();
		return value;
	}
	
	/**
	 * 根据表名得到模块名
	 * @param tbName
	 * @return
	 */
	public static String getModuleByTbName(String tbName){
		Map<String, String> map = new HashMap<String, String>();
		map.put(_prefix+"ad", "Ad");
		map.put(_prefix+"comment", "Comment");
		map.put(_prefix+"contactus", "Contactus");
		map.put(_prefix+"news", "News");
		map.put(_prefix+"news_cat", "NewsCat");
		map.put(_prefix+"product", "Product");
		map.put(_prefix+"product_cat", "ProductCat");
		map.put(_prefix+"product_img", "ProductImg");
		map.put(_prefix+"video", "Video");
		// An unknown table name gives "", which DataSynchronous then sends as the module.
		String value = map.get(tbName)==null?"":map.get(tbName).toString();
		return value;
	}
	
	/**
	 * 根据模块名得到表名
	 * @param module
	 * @return
	 */
	public static String getTbNameByModule(String module){
		Map<String, String> map = new HashMap<String, String>();
		map.put("Ad", _prefix+"ad");
		map.put("Comment", _prefix+"comment");
		map.put("Contactus", _prefix+"contactus");
		map.put("News", _prefix+"news");
		map.put("NewsCat", _prefix+"news_cat");
		map.put("Product", _prefix+"product");
		map.put("ProductCat", _prefix+"product_cat");
		map.put("ProductImg", _prefix+"product_img");
		map.put("Video", _prefix+"video");
		// An unknown module gives "" rather than null.
		String value = map.get(module)==null?"":map.get(module).toString();
		return value;
	}
	
	/**
	 * 获取表名
	 * @return
	 */
	public static String[] getTableNames(){
		// This order sets the order in which DataSynchronous.updates syncs the tables, stopping at
		// the first failure.
		String[] arr = {
	"dipon_ad",
	"dipon_comment",
	"dipon_contactus",
	"dipon_news",
	"dipon_news_cat",
	"dipon_product",
	"dipon_product_cat",
	"dipon_product_img",
	"dipon_video",
				};
		return arr;
	}
	
	/**
	 * 获取各个TABLE中字段需要改变大小的图片的尺寸，当不需要修改尺寸的时，返回NULL
	 * @return
	 */
	public static String[] getImgSizeByModule(String module){
		Map<String, String[]> map = new HashMap<String, String[]>();
		// Each entry is a field name followed by one or more size suffixes, so Product resizes its
		// image field to two sizes; Attach has no table in this class.
		map.put("Ad", new String[]{"image","!480x800"});
		map.put("Attach", new String[]{"savename","!320x160"});
		map.put("NewsCat", new String[]{"image","!65x65"});
		map.put("Product", new String[]{"image","!65x65", "!480x800"});
		map.put("ProductCat", new String[]{"image","!128x128"});
		map.put("ProductImg", new String[]{"image","!480x800"});
		map.put("Video", new String[]{"image","!320x160"});
		// Modules without an entry get null, meaning no resizing.
		String[] value = map.get(module)!=null?map.get(module):null;
		return value;
	}
		
	/**
	 * 获取模块默认排序方式
	 * @return
	 */
	public static String getSortByModule(String module){
		Map<String, String> map = new HashMap<String, String>();
		// These strings go straight into ORDER BY and name columns of the module's table; modules
		// not listed get null and no ordering.
		map.put("NewsCat", "listorder asc,cat_id desc");
		map.put("News", "is_top desc,update_time desc");
		map.put("ProductCat", "listorder asc,cat_id desc");
		map.put("Product", "listorder asc,id desc");
		map.put("ProductImg", "listorder asc,id desc");
		map.put("Video", "listorder asc,id desc");
		map.put("Ad", "listorder asc,id desc");
		map.put("Contactus", "id desc");
		map.put("Comment", "id desc");
		String value = map.get(module)!=null?map.get(module):null;
		return value;
	}
	
	
}

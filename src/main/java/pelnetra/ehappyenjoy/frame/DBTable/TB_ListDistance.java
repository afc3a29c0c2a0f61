/*
 * Stores a flat list of distance options as index/text pairs in one SQLite table and reads it back
 * either as ListDistanceMod objects or as FirstClassItem entries for a popup list. Reads take a
 * read handle from App._dbMn and pass the cursor to parseModList or walk it in getFirstList; both
 * go from the first row and close the cursor. InsertDistance builds one escaped insert per item
 * and runs them through inertOrUpdateDateBatch in a single transaction.
 */
package pelnetra.ehappyenjoy.frame.DBTable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.LogHelper;
import pelnetra.ehappyenjoy.frame.dal.DbHelper;
import pelnetra.ehappyenjoy.frame.dal.Query;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.module.baseMod.ListDistanceMod;

import java.util.ArrayList;
import java.util.List;

/**
 * 此为里程列表表对象
 */
public class TB_ListDistance {
	/** 表名 **/
	public static final String TABLE_NAME = "listdistance";

	/** 自增ID 整型 **/
	public static final String KEY_ID = "id";

	/** 里程ID **/
	public static final String KEY_disIndex = "disIndex";

	/** 里程名 **/
	public static final String KEY_disText = "disText";


	/** 创建table */
	public static final String CREATE_TABLE = "create table " + " " + TABLE_NAME + " ( " + KEY_ID + " integer, " + KEY_disIndex + " text, " + KEY_disText
			+ " text, " + "primary key ( " + KEY_ID
			+ " )  );";

	/**
	 * 解析单个数据模块
	 */
	public ListDistanceMod parseMod(Cursor cursor) {
		// 判断游标是否为空
		if (cursor == null || cursor.getCount() == 0) {
			// Null for an empty cursor; otherwise it reads the row the cursor already sits on.
			LogHelper.yLog().w("cursor is null can not parse");
			return null;
		}
		ListDistanceMod mod = new ListDistanceMod();
		mod.setDisIndex(cursor.getString(cursor.getColumnIndex(KEY_disIndex)));

		mod.setDisText(cursor.getString(cursor.getColumnIndex(KEY_disText)));

		return mod;
	}

	/**
	 * 解析数据模块列表
	 */
	public List<ListDistanceMod> parseModList(Cursor cursor) {

		List<ListDistanceMod> listMod = null;

		try {
			// 判断游标是否为空
			if (cursor == null || cursor.getCount() == 0) {
				// An empty table gives null rather than an empty list; finally still closes the
				// cursor.
				return null;
			}
			listMod = new ArrayList<ListDistanceMod>();
			while (cursor.moveToNext()) {
				ListDistanceMod item = parseMod(cursor);

				listMod.add(item);
			}
			return listMod;

		} catch (Exception e) {

			// A read error discards partial results and returns null.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}


	/***
	 * 获取第一层级集合
	 */
	public List<FirstClassItem> getFirstList() {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(false);
		Query qy = new Query(db);
		Cursor c = qy.from(TABLE_NAME).select();

		try {
			if (c != null) {
				// 判断游标是否为空
				if (c.getCount() == 0) {
					return null;
				}
				List<FirstClassItem> listMod = new ArrayList<FirstClassItem>();
				while (c.moveToNext()) {
					FirstClassItem item = new FirstClassItem();

					// disIndex is stored as text but read with getInt, so it must hold a number: a
					// stored 3 gives the popup item id 3, with disText as its label.
					item.setId(c.getInt(c.getColumnIndex(KEY_disIndex)));
					item.setName(c.getString(c.getColumnIndex(KEY_disText)));

					listMod.add(item);
				}
				return listMod;
			}

		} catch (Exception e) {

			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// Reached only when the cursor is null, since each non-null path returns inside the try.
		return null;
	}






	/***
	 * 获取里程列表
	 */
	public List<ListDistanceMod> getAllOrderList() {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(false);
		Query qy = new Query(db);
		Cursor c = qy.select(TABLE_NAME);
		return parseModList(c);
	}

	/***
	 * 插入里程列表
	 */
	public void InsertDistance(List<ListDistanceMod> items) {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(true);
		Query qy = new Query(db);

		List<String> sqlList = new ArrayList<String>();
		for (ListDistanceMod mod : items) {

			// Id is left out so SQLite assigns it as the integer primary key; both values are
			// escaped for their quoted literals.
			String sql = "insert into " + TABLE_NAME
					+ "(disIndex,disText) values ('" + escapeSql(String.valueOf(mod.getDisIndex())) + "','"
					+ escapeSql(String.valueOf(mod.getDisText())) + "')";
			sqlList.add(sql);
		}
		inertOrUpdateDateBatch(sqlList);
	}

	/***
	 * 清空集合
	 */
	public void DeleteData() {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(true);
		Query qy = new Query(db);
		qy.delete(TABLE_NAME, "");
	}

	/**
	 * 批量插入数据
	 * 
	 * @param sqlList
	 *            要执行的SQL语句列表
	 */
	public void inertOrUpdateDateBatch(List<String> sqlList) {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(true);

		// 开启事务
		db.beginTransaction();
		try {

			// 执行一个集合片段
			for (String sql : sqlList) {
				db.execSQL(sql);
			}

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			// The write handle is closed after every batch.
			db.close();
		}
	}

	/***
	 * 判断是否本地已经存在里程数据
	 */
	public Boolean IshaveData() {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(false);
		Query qy = new Query(db);
		Cursor cursor = qy.select(TABLE_NAME);
		// True when at least one row exists.
		if (cursor == null || cursor.getCount() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 转义单引号，防止拼接SQL时被篡改
	 */
	private static String escapeSql(String value) {
		// Doubles single quotes so the value stays inside its literal, e.g. 10' becomes 10''; null
		// stays null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 通过名称 获取 Dis列表
	 */
	public List<ListDistanceMod> getDisModByName(String DisName) {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(false);
		Query qy = new Query(db);


        // Exact match on the display text; an empty result returns null before parseModList is
        // reached.
        Cursor cursor = qy.select(TABLE_NAME, KEY_disText + "='" + escapeSql(DisName) + "'");
        // 判断游标是否为空
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        return parseModList(cursor);
	}

}

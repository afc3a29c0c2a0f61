/*
 * Holds a flat list of order options as index/text pairs in one SQLite table, mirroring the
 * distance table: rows come back as ListOrderMod objects through parseModList or as FirstClassItem
 * entries for a popup through getFirstList. Both readers start from a read handle off App._dbMn,
 * walk the cursor from its first row and close it. InsertOrder turns each item into an escaped
 * insert and runs the lot in one transaction via inertOrUpdateDateBatch, which closes the write
 * handle afterwards.
 */
package pelnetra.ehappyenjoy.frame.DBTable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.LogHelper;
import pelnetra.ehappyenjoy.frame.dal.DbHelper;
import pelnetra.ehappyenjoy.frame.dal.Query;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.module.baseMod.ListOrderMod;

import java.util.ArrayList;
import java.util.List;

/**
 * 此为订单列表表对象
 */
public class TB_ListOrder {
	/** 表名 **/
	public static final String TABLE_NAME = "listorder";

	/** 自增ID 整型 **/
	public static final String KEY_ID = "id";

	/** 订单ID **/
	public static final String KEY_orderIndex = "orderIndex";

	/** 订单名 **/
	public static final String KEY_orderText = "orderText";

	/** 创建table */
	public static final String CREATE_TABLE = "create table " + " " + TABLE_NAME + " ( " + KEY_ID + " integer, " + KEY_orderIndex + " text, " + KEY_orderText
			+ " text, " + "primary key ( " + KEY_ID
			+ " )  );";

	/**
	 * 解析单个数据模块
	 */
	public ListOrderMod parseMod(Cursor cursor) {
		// 判断游标是否为空
		if (cursor == null || cursor.getCount() == 0) {
			// A null or empty cursor logs a warning and returns null; a non-empty one must already
			// be positioned on a row.
			LogHelper.yLog().w("cursor is null can not parse");
			return null;
		}
		ListOrderMod mod = new ListOrderMod();
		mod.setOrderIndex(cursor.getString(cursor.getColumnIndex(KEY_orderIndex)));

		mod.setOrderText(cursor.getString(cursor.getColumnIndex(KEY_orderText)));

		return mod;
	}

	/**
	 * 解析数据模块列表
	 */
	public List<ListOrderMod> parseModList(Cursor cursor) {

		List<ListOrderMod> listMod = null;

		try {
			// 判断游标是否为空
			if (cursor == null || cursor.getCount() == 0) {
				// Returns null for no rows; the cursor is closed by finally on every path.
				return null;
			}
			listMod = new ArrayList<ListOrderMod>();
			while (cursor.moveToNext()) {
				ListOrderMod item = parseMod(cursor);

				listMod.add(item);
			}
			return listMod;

		} catch (Exception e) {

			// Errors while reading lose the partial list and yield null.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/***
	 * 获取订单列表
	 */
	public List<ListOrderMod> getAllOrderList() {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(false);
		Query qy = new Query(db);
		Cursor c = qy.select(TABLE_NAME);
		return parseModList(c);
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

                    // orderIndex is text in the table but read with getInt, so a stored 5 becomes
                    // id 5; the value must be numeric for the id to carry it.
                    item.setId(c.getInt(c.getColumnIndex(KEY_orderIndex)));
                    item.setName(c.getString(c.getColumnIndex(KEY_orderText)));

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

        // Only reached when the cursor itself is null.
        return null;
    }


    /***
	 * 插入订单列表
	 */
	public void InsertOrder(List<ListOrderMod> items) {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(true);
		Query qy = new Query(db);

		List<String> sqlList = new ArrayList<String>();
		for (ListOrderMod mod : items) {

			// No id column is given, so SQLite fills it in as the integer primary key.
			String sql = "insert into " + TABLE_NAME
					+ "(orderIndex,orderText) values ('" + escapeSql(String.valueOf(mod.getOrderIndex())) + "','"
					+ escapeSql(String.valueOf(mod.getOrderText())) + "')";
			sqlList.add(sql);
		}
		inertOrUpdateDateBatch(sqlList);
	}

	/**
	 * 转义单引号，用于拼接SQL字符串常量
	 */
	private static String escapeSql(String value) {
		// Doubling single quotes keeps a value inside its quoted literal: it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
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
			db.close();
		}
	}

	/***
	 * 判断是否本地已经存在订单数据
	 */
	public Boolean IshaveData() {
		DbHelper helper = App._dbMn;
		SQLiteDatabase db = helper.getDb(false);
		Query qy = new Query(db);
		Cursor cursor = qy.select(TABLE_NAME);
		// At least one row means data exists; a null cursor counts as none.
		if (cursor == null || cursor.getCount() == 0) {
			return false;
		}
		return true;
	}

}

/*
 * Stores two-level trade categories in the SQLite table "listtrade" and reads them back as
 * ListTradeMod objects or as first- and second-level popup items. Rows whose tradeBigIndex is '0'
 * are top level; other rows are listed under the code held in their tradeBigIndex. Writes open the
 * database with getDb(true) and reads with getDb(false). Where clauses and insert values are built
 * by string concatenation, with each value passed through escape. The list readers return null on
 * no rows or on an exception, and close their cursor in finally.
 */
package pelnetra.ehappyenjoy.frame.DBTable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.LogHelper;
import pelnetra.ehappyenjoy.frame.dal.DbHelper;
import pelnetra.ehappyenjoy.frame.dal.Query;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.FirstClassItem;
import pelnetra.ehappyenjoy.frame.widget.PopupWindow.model.SecondClassItem;
import pelnetra.ehappyenjoy.module.baseMod.ListTradeMod;

import java.util.ArrayList;
import java.util.List;

public class TB_ListTrade {
	public static final String TABLE_NAME = "listtrade";

	public static final String KEY_ID = "id";
	public static final String KEY_tradeIndex = "tradeIndex";
	public static final String KEY_tradeName = "tradeName";
	public static final String KEY_tradeBigIndex = "tradeBigIndex";

	/**
	 * id is declared "integer" and made the primary key, so SQLite treats it as the rowid;
	 * InsertTradeList omits id, and SQLite then assigns one itself.
	 */
	public static final String CREATE_TABLE = "create table " + " "
			+ TABLE_NAME + " ( " + KEY_ID + " " + "integer, " + KEY_tradeIndex
			+ " text, " + KEY_tradeName + " text, " + KEY_tradeBigIndex
			+ " text," + "primary key ( " + KEY_ID + " ) " + " );";

	public TB_ListTrade() {

	}

	/**
	 * Reads only the row the cursor currently points at, so the caller must position it first; id
	 * is never copied into the model.
	 */
	public ListTradeMod parseMod(Cursor cursor) {
		if (null == cursor | 0 == cursor.getCount()) {
			LogHelper.yLog().w("cursor is null can not parse");
			return null;
		}
		ListTradeMod mod = new ListTradeMod();

		mod.setTradeIndex(cursor.getString(cursor
				.getColumnIndex(TB_ListTrade.KEY_tradeIndex)));
		mod.setTradeName(cursor.getString(cursor
				.getColumnIndex(TB_ListTrade.KEY_tradeName)));
		mod.setTradeBigIndex(cursor.getString(cursor
				.getColumnIndex(TB_ListTrade.KEY_tradeBigIndex)));
		return mod;
	}

	/**
	 * 解析行业列表的信息
	 */
	public List<ListTradeMod> parseModList(Cursor cursor) {
		try {
			if (null == cursor || 0 == cursor.getCount()) {
				return null;
			}
			List<ListTradeMod> infoMods = new ArrayList<ListTradeMod>();
			// A newly returned cursor sits before its first row, so the first moveToNext lands on
			// row 0 and the loop visits every row once.
			while (cursor.moveToNext()) {
				ListTradeMod mo = parseMod(cursor);
				infoMods.add(mo);
			}
			return infoMods;
		} catch (Exception ex) {
			return null;
		} finally {
			// Runs on every path, including the early null return and the exception return, so the
			// cursor is released after parsing.
			cursor.close();
		}
	}

	public List<FirstClassItem> getFirstList() {
		SQLiteDatabase sd = App._dbMn.getDb(false);
		Query query = new Query(sd);
		Cursor cursor = query.from(TB_ListTrade.TABLE_NAME).where(KEY_tradeBigIndex+"='0'").select();
		try {
			if (null == cursor || 0 == cursor.getCount()) {
				return null;
			}
			List<FirstClassItem> infoMods = new ArrayList<FirstClassItem>();
			while (cursor.moveToNext()) {
				FirstClassItem mo = new FirstClassItem();
				// tradeIndex is a text column but is read with getInt; SQLite converts numeric
				// text, so "12" gives 12.
				mo.setId(cursor.getInt(cursor.
						getColumnIndex(TB_ListTrade.KEY_tradeIndex))); 
				mo.setName(cursor.getString(cursor.
						getColumnIndex(TB_ListTrade.KEY_tradeName)));
				infoMods.add(mo);
			}
			return infoMods;
		} catch (Exception ex) {
			return null;
		} finally {
			cursor.close();
		}
		
	}
	

	/**
	 * Returns the children of one first-level item: rows whose tradeBigIndex equals firstCode,
	 * with the same id and name mapping as getFirstList.
	 */
	public List<SecondClassItem> getSecondList(String firstCode) {
		SQLiteDatabase sd = App._dbMn.getDb(false);
		Query query = new Query(sd);
		Cursor cursor = query.from(TB_ListTrade.TABLE_NAME).where(KEY_tradeBigIndex+"='"+escape(firstCode)+"'").select();
		try {
			if (null == cursor || 0 == cursor.getCount()) {
				return null;
			}
			List<SecondClassItem> infoMods = new ArrayList<SecondClassItem>();
			while (cursor.moveToNext()) {
				SecondClassItem mo = new SecondClassItem();
				mo.setId(cursor.getInt(cursor.
						getColumnIndex(TB_ListTrade.KEY_tradeIndex)));
				mo.setName(cursor.getString(cursor.
						getColumnIndex(TB_ListTrade.KEY_tradeName)));
				infoMods.add(mo);
			}
			return infoMods;
		} catch (Exception ex) {
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * No where clause, so both levels come back in one list.
	 */
	public List<ListTradeMod> getAllTradeList() {
		SQLiteDatabase sd = App._dbMn.getDb(false);
		Query query = new Query(sd);
		Cursor cursor = query.select(TB_ListTrade.TABLE_NAME);
		return parseModList(cursor);
	}

	/**
	 * Gives the same rows as getFirstList, but as ListTradeMod objects.
	 */
	public List<ListTradeMod> getAllBigTradeList() {
		SQLiteDatabase sd = App._dbMn.getDb(false);
		Query query = new Query(sd);
		Cursor cursor = query.from(TB_ListTrade.TABLE_NAME)
				.where(TB_ListTrade.KEY_tradeBigIndex + "='0'").select();
		return parseModList(cursor);
	}

	public List<ListTradeMod> getAllSmallTradeByBigIndex(String index) {
		SQLiteDatabase sd = App._dbMn.getDb(false);
		Query query = new Query(sd);
		Cursor cursor = query.from(TB_ListTrade.TABLE_NAME)
				.where(TB_ListTrade.KEY_tradeBigIndex + "='" + escape(index) + "'")
				.select();
		return parseModList(cursor);
	}

	/**
	 * 将行业的信息添加到数据库中
	 */
	public void InsertTradeList(List<ListTradeMod> lists) {
		SQLiteDatabase sd = App._dbMn.getDb(true);
		Query query = new Query(sd);
		List<String> sqls = new ArrayList<String>();
		for (ListTradeMod mod : lists) {
			String sql = "insert into listtrade("
					+ TB_ListTrade.KEY_tradeIndex + ","
					+ TB_ListTrade.KEY_tradeName + ","
					+ TB_ListTrade.KEY_tradeBigIndex + ") values ('"
					+ escape(mod.getTradeIndex()) + "','" + escape(mod.getTradeName()) + "','"
					+ escape(mod.getTradeBigIndex()) + "')";
			sqls.add(sql);
		}
		inertOrUpdateDateBatch(sqls);
	}

	public void DeleteData() {
		SQLiteDatabase sd = App._dbMn.getDb(true);
		Query query = new Query(sd);
		query.delete(TB_ListTrade.TABLE_NAME, "");
	}

	/**
	 * If any statement throws, setTransactionSuccessful is skipped, so endTransaction rolls back
	 * every statement in the batch; the database is closed afterwards either way.
	 */
	public void inertOrUpdateDateBatch(List<String> sqlList) {

		SQLiteDatabase db = App._dbMn.getDb(true);
		db.beginTransaction();
		try {
			for (String sql : sqlList)
				db.execSQL(sql);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * True when a select over the whole table returns at least one row.
	 */
	public Boolean IshaveData() {
		SQLiteDatabase sd = App._dbMn.getDb(false);
		Query query = new Query(sd);
		Cursor cursor = query.select(TB_ListTrade.TABLE_NAME);
		if (null == cursor | 0 == cursor.getCount()) {
			return false;
		}
		return true;
	}

	// Get listTradeMod by tradeName
	public List<ListTradeMod> getListTradeModByName(String name) {
		SQLiteDatabase sd = App._dbMn.getDb(false);
		Query query = new Query(sd);
		Cursor cursor = query.select(TABLE_NAME, KEY_tradeName + "='" + escape(name)
				+ "'");
		if (null == cursor | 0 == cursor.getCount()) {
			return null;
		}
		return parseModList(cursor);
	}

	// 转义单引号，用于拼接到SQL字符串字面量中
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

}

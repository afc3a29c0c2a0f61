/*
 * Supplies the single database helper for eHappyEnjoy.db and the schema of its four tables. getDB
 * lazily creates this class and a DbHelper, handing the helper this instance, the create
 * statements and version 8. update drops and rebuilds every table when the version rises.
 */
package pelnetra.ehappyenjoy.frame.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import pelnetra.ehappyenjoy.frame.dal.DbHelper;
import pelnetra.ehappyenjoy.frame.dal.IDbManage;

import java.util.ArrayList;
import java.util.List;

public class DBManage implements IDbManage {

	private static final String DATABASE_NAME = "eHappyEnjoy.db";
	private static final int DBVERSION = 8;
	private static   DBManage dbManage = null;
	private static	Context mContext;
	private static  DbHelper _dbMn;

	public static DbHelper getDB(Context context) {
		// The context is overwritten on every call, but the helper is built only on the first
		// call, so later contexts never reach it.
		mContext=context;
		if (dbManage == null)
			dbManage = new DBManage();
		if (_dbMn == null)
			_dbMn = new DbHelper(context, dbManage, getCreateTableSql(),
					DBVERSION, DATABASE_NAME);
		return _dbMn;
	}

	// 需要添加的表
	public static List<String> getCreateTableSql() {
		List<String> lstSql = new ArrayList<String>();
		lstSql.add("create table  listcity ( id integer, cityIndex text, cityName text, letter text,orderVal text, parentCity text, type text,primary key ( id )  );");
		lstSql.add("create table  listtrade ( id integer, tradeIndex text, tradeName text, tradeBigIndex text,primary key ( id )  );");
		lstSql.add("create table  listorder ( id integer, orderIndex text, orderText text, primary key ( id )  );");
		lstSql.add("create table  listdistance ( id integer, disIndex text, disText text, primary key ( id )  );");
		return lstSql;
	}

	// 删除表 , 用于修改表结构的时候用
	public static List<String> getTableName() {
		// Lists the same four tables, in the same order, as the create statements, so update drops
		// exactly what it recreates.
		List<String> lstTableName = new ArrayList<String>();
		lstTableName.add("listcity");
		lstTableName.add("listtrade");
		lstTableName.add("listorder");
		lstTableName.add("listdistance");
		return lstTableName;
	}

	public void update(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an upgrade does anything: the tables are dropped and recreated empty, so any stored
		// rows are lost. An equal or lower version leaves the schema unchanged.
		if (newVersion > oldVersion) {
			for (int i = 0; i < getTableName().size(); i++) {
				db.execSQL("DROP TABLE IF EXISTS " + getTableName().get(i));
			}
			for (int i = 0; i < getCreateTableSql().size(); i++) {
				db.execSQL(getCreateTableSql().get(i));
			}
		}
	}


}

/*
 * Keeps one SQLite open helper in static state so that static query, insert, update and delete
 * calls can reach the database. The constructor must run first to set that helper. Reads use the
 * readable database and writes the writable one, and each call builds a Query around it. Rows come
 * back as lists of maps from column name to string value.
 */
package pelnetra.ehappyenjoy.frame.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这是一个数据库帮助类
 */
public class DbHelper {
	/**
	 * Shared by every static method. It is replaced each time the constructor runs and is null
	 * until then, so a static call before construction throws NullPointerException.
	 */
	private static DbOpenHelper mOpenHelper = null;

	/** 数据库操作 */
	public static final String TAG = "eHappyEnjoyDB";

	private static DbHelper instance = null;

	/**
	 * 创建数据库帮助类
	 * 
	 * @param context
	 *            上下文
	 * @param iDbManage
	 *            统一数据库升级接口
	 * @param lstCreateTableSql
	 *            创建表的语句的列表
	 * @param dbVersion
	 *            数据库版本
	 * @param databaseName
	 *            数据库名字
	 */
	public DbHelper(Context context, IDbManage iDbManage, List<String> lstCreateTableSql, int dbVersion,
			String databaseName) {
		mOpenHelper = new DbOpenHelper(context, iDbManage, lstCreateTableSql, dbVersion, databaseName);
		// Marks the helper as open. close checks this flag, so a second close does nothing.
		instance = this;
	}

	/**
	 * Each call asks the open helper again rather than keeping the connection in a field.
	 */
	public static SQLiteDatabase getDb(boolean writeable) {
		if (writeable) {
			return mOpenHelper.getWritableDatabase();
		} else {
			return mOpenHelper.getReadableDatabase();
		}
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		if (instance != null) {
			mOpenHelper.close();
			instance = null;
		}
	}

	/**
	 * 查询多行数据表全字段
	 * 
	 * @param tableName
	 *            表名
	 * @param where
	 *            查询条件
	 * @param orderby
	 *            排序
	 * @param limit
	 *            条数限制
	 * @return
	 */
	public static List<HashMap<String, String>> selectTable(String tableName, String where, String orderby, String limit) {
		Query query = new Query(DbHelper.getDb(false));
		List<HashMap<String, String>> lstData = new ArrayList<HashMap<String, String>>();

		// The Query builder sets order and limit before select runs with the where clause. Every
		// column value is read as a string and keyed by its column name.
		Cursor cursor = query.orderBy(orderby).limit(limit).select(tableName, where);
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			lstData.add(row);
		}
		// The cursor is closed only after all rows are copied into the maps.
		cursor.close();
		return lstData;
	}

	/**
	 * 执行查询语句,返回多行数据
	 * 
	 * @param sql
	 *            查询语句
	 * @return
	 */
	public static List<HashMap<String, String>> select(String sql) {
		List<HashMap<String, String>> lstData = new ArrayList<HashMap<String, String>>();

		// Runs the raw SQL with an empty argument array, so any values must already be written
		// into the sql text.
		Cursor cursor = DbHelper.getDb(false).rawQuery(sql, new String[] {});
		while (cursor.moveToNext()) {
			HashMap<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			lstData.add(row);
		}
		cursor.close();
		return lstData;
	}

	/**
	 * 删除数据
	 * 
	 * @param tableName
	 *            表名
	 * @param where
	 *            查询条件
	 * @return
	 */
	public static int delete(String tableName, String where) {
		Query query = new Query(DbHelper.getDb(true));
		int rows = query.delete(tableName, where);
		return rows;
	}

	/**
	 * 添加数据
	 * 
	 * @param tableName
	 *            表名
	 * @param values
	 *            要插入的字段
	 * @return
	 */
	public static Long insert(String tableName, ContentValues values) {
		Query query = new Query(DbHelper.getDb(true));
		Long rowId = query.insert(tableName, values);
		return rowId;
	}

	/**
	 * 更新数据
	 * 
	 * @param tableName
	 *            表名
	 * @param values
	 *            要更新的字段
	 * @param where
	 *            更新条件
	 * @return
	 */
	public static int update(String tableName, ContentValues values, String where) {
		Query query = new Query(DbHelper.getDb(true));
		int rows = query.update(tableName, values, where);
		return rows;
	}

}

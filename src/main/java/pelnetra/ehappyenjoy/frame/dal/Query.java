package pelnetra.ehappyenjoy.frame.dal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * 简单的SQL查询构造类，条件语句由调用者给出
 */
public class Query {

	private SQLiteDatabase db;

	private String table;
	private String where;
	private String orderBy;
	private String limit;

	public Query(SQLiteDatabase db) {
		this.db = db;
	}

	public Query from(String table) {
		this.table = table;
		return this;
	}

	public Query where(String where) {
		this.where = where;
		return this;
	}

	public Query orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public Query limit(String limit) {
		this.limit = limit;
		return this;
	}

	/**
	 * 按已设置的表、条件、排序和条数查询
	 */
	public Cursor select() {
		return db.query(table, null, emptyToNull(where), null, null, null, emptyToNull(orderBy), emptyToNull(limit));
	}

	/**
	 * 查询整张表
	 */
	public Cursor select(String table) {
		return from(table).select();
	}

	/**
	 * 按条件查询
	 */
	public Cursor select(String table, String where) {
		return from(table).where(where).select();
	}

	/**
	 * 删除数据，条件为空时删除所有行
	 */
	public int delete(String table, String where) {
		return db.delete(table, emptyToNull(where), null);
	}

	public Long insert(String table, ContentValues values) {
		return db.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where) {
		return db.update(table, values, emptyToNull(where), null);
	}

	private static String emptyToNull(String value) {
		return TextUtils.isEmpty(value) ? null : value;
	}
}

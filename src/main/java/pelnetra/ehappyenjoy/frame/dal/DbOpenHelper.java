/*
 * Creates, upgrades and opens the SQLite database for DbHelper and logs each step. A new database
 * runs the supplied create-table statements in list order, and a version change goes to the
 * IDbManage callback.
 */
package pelnetra.ehappyenjoy.frame.dal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import pelnetra.ehappyenjoy.frame.appComm.LogHelper;

import java.util.List;

public class DbOpenHelper extends SQLiteOpenHelper {
	List<String> lstCreateTableSql;
	private IDbManage iDbManage;

	public DbOpenHelper(Context context, IDbManage iDbManage, List<String> lstCreateTableSql, int dbVersion,
			String databaseName) {
		super(context, databaseName, null, dbVersion);
		this.lstCreateTableSql = lstCreateTableSql;
		this.iDbManage = iDbManage;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogHelper.bLog().w("create database");
		// An empty list leaves the new database with no tables.
		for (int i = 0; i < lstCreateTableSql.size(); i++) {
			db.execSQL(lstCreateTableSql.get(i));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogHelper.bLog().w("upgrade database");
		// The callback gets both versions, for example 1 and 3, and must do every step between
		// them itself.
		iDbManage.update(db, oldVersion, newVersion);
	}

	@Override
	public synchronized void close() {
		LogHelper.bLog().w("close database");
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		LogHelper.bLog().w("Open database");
		super.onOpen(db);
	}
}

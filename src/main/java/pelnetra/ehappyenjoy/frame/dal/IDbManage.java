package pelnetra.ehappyenjoy.frame.dal;

import android.database.sqlite.SQLiteDatabase;

/**
 * 
 * 数据库操作统一接口
 * 
 */
public interface IDbManage{
	/**
	 * 升级数据库
	 * @param db 数据库连接
	 * @param oldVersion 老版本
	 * @param newVersion 新版本
	 */
	void update(SQLiteDatabase db, int oldVersion, int newVersion);
}

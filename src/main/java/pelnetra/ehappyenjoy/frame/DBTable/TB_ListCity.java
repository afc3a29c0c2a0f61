/*
 * Keeps a local SQLite table of administrative regions in three levels (type 1, 2, 3) linked by
 * parentCity, and turns its rows into CityModel objects. Each query takes the shared helper from
 * App._dbMn and builds a where clause by concatenation, with values passed through escapeSql. Most
 * readers hand the cursor to parseModList, which walks it and closes it. Writes build one insert
 * per item and run them all in a single transaction through inertOrUpdateDateBatch.
 */
package pelnetra.ehappyenjoy.frame.DBTable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import pelnetra.ehappyenjoy.frame.app.App;
import pelnetra.ehappyenjoy.frame.appComm.LogHelper;
import pelnetra.ehappyenjoy.frame.dal.DbHelper;
import pelnetra.ehappyenjoy.frame.dal.Query;
import pelnetra.ehappyenjoy.module.baseMod.ListCityMod;
import pelnetra.ehappyenjoy.module.city.Model.CityModel;

import java.util.ArrayList;
import java.util.List;

/** 
 * 此为城市列表表对象
 */
public class TB_ListCity
{
    /**表名 **/
    public static final String TABLE_NAME = "listcity";

    /**自增ID 整型 **/
    public static final String KEY_ID = "id";

    /**城市ID **/
    public static final String KEY_cityIndex = "cityIndex";

    /**城市名 **/
    public static final String KEY_cityName = "cityName";

    /**首字母 **/
    public static final String KEY_letter = "letter";

    /**排序 **/
    public static final String KEY_orderVal = "orderVal";

    /**所属上级 **/
    public static final String KEY_parentCity = "parentCity";

    /**城市层级 1为省级 2为市级 3为区县 **/
    public static final String KEY_type = "type";

    /** 创建table*/
    public static final String CREATE_TABLE = "create table " + " " + TABLE_NAME + " ( " + KEY_ID + " integer, " + KEY_cityIndex + " text, " + KEY_cityName
            + " text, " + KEY_letter + " text," + KEY_orderVal + " text, " + KEY_parentCity + " text, " + KEY_type + " text," + "primary key ( " + KEY_ID
            + " )  );";


    /**
     * 解析单个数据模块
     */
    public CityModel parseMod(Cursor cursor)
    {
        // 判断游标是否为空
        if (cursor == null || cursor.getCount() == 0)
        {
            // An empty cursor yields null, so callers must null-check; a non-empty cursor must
            // already sit on a row, since this reads the current row without moving it.
            LogHelper.yLog().w("cursor is null can not parse");
            return null;
        }
        CityModel mod = new CityModel();
        mod.setCityIndex(cursor.getString(cursor.getColumnIndex(KEY_cityIndex)));

        mod.setCityName(cursor.getString(cursor.getColumnIndex(KEY_cityName)));

        mod.setLetter(cursor.getString(cursor.getColumnIndex(KEY_letter)));

        mod.setOrderVal(cursor.getString(cursor.getColumnIndex(KEY_orderVal)));

        mod.setParentCity(cursor.getString(cursor.getColumnIndex(KEY_parentCity)));

        mod.setType(cursor.getString(cursor.getColumnIndex(KEY_type)));


        return mod;
    }

    /**
     * 解析数据模块列表
     */
    public List<CityModel> parseModList(Cursor cursor)
    {

        List<CityModel> listMod = null;

        try
        {
            // 判断游标是否为空
            if (cursor == null || cursor.getCount() == 0)
            {
                // No rows give null rather than an empty list, and the finally block still closes
                // the cursor.
                return null;
            }
            listMod = new ArrayList<CityModel>();
            // moveToNext starts from before the first row, so a fresh cursor is read from its
            // first row; a cursor already moved forward would skip rows.
            while (cursor.moveToNext())
            {
                CityModel item = parseMod(cursor);

                listMod.add(item);
            }
            return listMod;

        } catch (Exception e)
        {

            // Any error while reading drops the partial list and returns null; the cursor is still
            // closed in finally.
            return null;
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

    }

    /**
     * 转义单引号，防止拼接SQL时被篡改
     */
    private static String escapeSql(String value)
    {
        // Doubling each single quote lets the value sit inside a quoted SQL literal, e.g. O'Neil
        // becomes O''Neil; null passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    /***
     * 获取第二级别列表 城市集合
     */
    public List<CityModel> getAllCityList(String parentIndex){
        DbHelper helper = App._dbMn;
        SQLiteDatabase db = helper.getDb(false);
        Query qy = new Query(db);
        // Level 2 rows only; with an empty parentIndex the level is the only filter, so every
        // level-2 row is returned.
        String where = "type='2' ";
        //添加上级行政地区条件
        if(!TextUtils.isEmpty(parentIndex)){
            where +=" and parentCity='"+escapeSql(parentIndex)+"'";
        }
        Cursor c = qy.select(TABLE_NAME,where);
        return parseModList(c);
    }


    /***
     * 获取第三级别 地区集合
     */
    public List<CityModel> getAllAreaList(String parent_city_Index){
        DbHelper helper = App._dbMn;
        SQLiteDatabase db = helper.getDb(false);
        Query qy = new Query(db);
        String where = "type='3' ";

        //添加上级行政地区条件
        if(!TextUtils.isEmpty(parent_city_Index)){
            where +=" and parentCity='"+escapeSql(parent_city_Index)+"'";
        }
        Cursor c = qy.select(TABLE_NAME,where);
        return parseModList(c);
    }

    /***
     * 根据城市ID 获取所属省级地区
     */
    public CityModel getProvinceByCityIndex(String cityIndex){
        if(TextUtils.isEmpty(cityIndex)){return null;}
        DbHelper helper = App._dbMn;
        SQLiteDatabase db = helper.getDb(false);
        Query qy = new Query(db);
        // The subquery finds the parentCity of the given row, and the outer select returns the row
        // whose cityIndex equals it, one level up: for a row with cityIndex B and parentCity A,
        // the row with cityIndex A comes back. No match gives an empty cursor, which parseMod
        // turns into null.
        Cursor c = qy.select(TABLE_NAME, KEY_cityIndex + "=(select " +  KEY_parentCity + " from " + TABLE_NAME + " where "  + KEY_cityIndex + "='" + escapeSql(cityIndex) + "')");
        // parseMod does not move the cursor and does not close it, so the cursor is put on the row
        // here.
        if (c != null)
        {
            c.moveToFirst();
        }
        return parseMod(c);
    }


    /***
     * 获取第一级别列表 地区集合
     */
    public List<CityModel> getAllProvince(){
        DbHelper helper = App._dbMn;
        SQLiteDatabase db = helper.getDb(false);
        Query qy = new Query(db);
        Cursor c = qy.select(TABLE_NAME, KEY_type + "='1'");
        return parseModList(c);
    }

    /***
     * 插入城市列表
     */
    public void InsertCityList(List<ListCityMod> items){
        DbHelper helper = App._dbMn;
        SQLiteDatabase db = helper.getDb(true);
        Query qy = new Query(db);

        List<String> sqlList = new ArrayList<String>();
        for(ListCityMod mod:items){
            // The id column is left out, so SQLite assigns it as the integer primary key; each
            // field is made text by String.valueOf and then escaped.
            String sql = "insert into "+TABLE_NAME+"(cityIndex,cityName,letter,orderVal,parentCity,type) values ('"+escapeSql(String.valueOf(mod.getCityIndex()))+"','"+escapeSql(String.valueOf(mod.getCityName()))+"','"+escapeSql(String.valueOf(mod.getLetter()))+"','"+escapeSql(String.valueOf(mod.getOrderVal()))+"','"+escapeSql(String.valueOf(mod.getParentCity()))+"','"+escapeSql(String.valueOf(mod.getType()))+"')";
            sqlList.add(sql);
        }
        // All inserts for the list run in one transaction; an empty list commits nothing.
        inertOrUpdateDateBatch(sqlList);
    }

    /***
     * 清空集合
     */
    public void DeleteData(){
        DbHelper helper = App._dbMn;
        SQLiteDatabase db = helper.getDb(true);
        Query qy = new Query(db);
        qy.delete(TABLE_NAME,"");
    }

    /**批量插入数据
     * @param  sqlList 要执行的SQL语句列表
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
            // The handle from getDb(true) is closed after every batch, on success or failure.
            db.close();
        }
    }

    /***
     * 判断是否本地已经存在地址数据
     */
    public Boolean IshaveData(){
       DbHelper helper = App._dbMn;
       SQLiteDatabase db = helper.getDb(false);
       Query qy = new Query(db);
       Cursor cursor = qy.select(TABLE_NAME);
       // True once the table has at least one row; a null cursor counts as no data.
       if(cursor == null || cursor.getCount() == 0){
           return false;
       }
        return  true;
    }

    /**
     * 通过名称 获取 城市列表
     */
    public  List<CityModel> getCityListByName(String cityName){
        DbHelper helper = App._dbMn;
        SQLiteDatabase db = helper.getDb(false);
        Query qy = new Query(db);
        // Matches the exact name among level-2 rows only, so a province or district with the same
        // name is not returned.
        Cursor cursor = qy.select(TABLE_NAME, KEY_cityName + "='"+escapeSql(cityName)+"' and "+KEY_type+"='2'");
        // 判断游标是否为空
        if (cursor == null || cursor.getCount() == 0)
        {
            return null;
        }
        return parseModList(cursor);
    }

}

/*
 * Stores the aquarium calculator's saved results and a per-user post browsing history in one local
 * SQLite database, reached through a single shared helper. Callers get the helper from
 * getInstance, then call the insert_*, delete_* and query_* pairs that each target one calculator
 * table. Every write method opens the database, runs one statement and closes it again. Query
 * methods instead leave the database open because the returned Cursor reads from it. The schema is
 * built in onCreate, and any version bump drops the calculator tables and rebuilds them.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

/**
 * Each calculator table keys rows on _id and records a date string. Browsing history is keyed by
 * the pair of user and post.
 */
public class DBHelperCalculateTools extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which
     * discards every saved calculator record.
     */
    private static int VERSION = 12;
    private static final String DB_NAME = "ld_gsy.db";

    private static final String TB_browsedHistory = "browsedHistory";// 浏览历史表
    private static final String TB_fishBowl = "fishBowl";// 换水量计算表
    private static final String TB_salinity = "salinity";// 盐度计算表
    private static final String TB_fishMedicine = "fishMedicine";// 鱼药计算表
    private static final String TB_pump = "pump";// 水泵流量计算表
    private static final String TB_lighting = "lighting";// 照明计算表
    private static final String TB_filter = "filter";// 过滤器计算表

    /**
     * Column name shared by all tables as the primary key. The query methods sort on it
     * descending, so the newest rows come first.
     */
    private static final String ID = "_id";
    private static final String USER_ID = "user_id";
    private static final String POST_ID = "post_id";
    private static final String POST_TITLE = "post_title";

    /**
     * Holds the handle opened by the most recent method call. Each method reassigns it, so close()
     * only sees the last one.
     */
    private SQLiteDatabase myDatabase = null;
    // 存储数据的目录
    private static String DB_SDpath = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    /**
     * Lazily built shared helper. closeDB sets it back to null, so the next getInstance call
     * builds a fresh helper.
     */
    private static DBHelperCalculateTools instance = null;

    /**
     * The Context is used only on the first call, or the first call after closeDB. Later calls
     * return the existing helper and ignore their argument.
     */
    public static DBHelperCalculateTools getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelperCalculateTools(context);
        }
        return instance;
    }

    /**
     * Passes only DB_NAME, so SQLiteOpenHelper keeps the file in the app's default database
     * location rather than under DB_SDpath.
     */
    private DBHelperCalculateTools(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    // 数据库文件所在目录
    private static String getDirPath() {
        // Returns the external storage root that was captured once, when the class loaded.
        return DB_SDpath;
    }

    /**
     * The table name is joined straight into the SQL with no IF EXISTS, so a name that does not
     * exist raises an SQLException. A dropped table is only created again when onCreate next runs.
     */
    public void deleteTable(String table) {
        myDatabase = this.getWritableDatabase();
        myDatabase.execSQL("drop table " + table);
        myDatabase.close();
    }

    /**
     * Records that a user viewed a post. A repeat view replaces the old row, so only one row
     * exists per user and post pair.
     */
    public void insert(String user_id, String post_id, String post_title) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, user_id);
        values.put(POST_ID, post_id);
        values.put(POST_TITLE, post_title);

        myDatabase = this.getWritableDatabase();
        // Looks for an existing row for the same user and post. The UNIQUE constraint on that pair
        // would make a plain second insert fail.
        Cursor cursor = myDatabase.query(TB_browsedHistory, null, "user_id=? and post_id=?", new String[]{user_id, post_id}, null, null, null);
        // Deleting first and then inserting gives the row a new, highest _id. That moves it to the
        // top of query's newest-first order. For example, rows with _id 3 and 5, where 3 is viewed
        // again, leave 5 and 6 with the re-viewed post first.
        if (cursor.moveToNext()) {
            myDatabase.delete(TB_browsedHistory, "user_id=? and post_id=?", new String[]{user_id, post_id});
            myDatabase.insert(TB_browsedHistory, null, values);
        } else {
            myDatabase.insert(TB_browsedHistory, null, values);
        }
        cursor.close();
        myDatabase.close();
    }

    //鱼缸换水量
    public long insert_fishBowl(int unit1, double length, double width, double height, String volume, String weight, String date) {
        // Builds one tank water-change record. The double dimensions land in VARCHAR columns,
        // whose text affinity stores them as text, so 60.0 is read back as "60.0".
        ContentValues values = new ContentValues();
        values.put("unit1", unit1);
        values.put("length", length);
        values.put("width", width);
        values.put("height", height);
        values.put("volume", volume);
        values.put("weight", weight);
        values.put("date", date);
        myDatabase = this.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row's _id, or -1 if the row is rejected, for
        // example by a NOT NULL column receiving null.
        long id = myDatabase.insert(TB_fishBowl, null, values);
        myDatabase.close();
        return id;
    }

    //盐度计算
    public long insert_salinity(int unit1, double length, double width, double height, int concentrationType, Double concentration, String addSalt, String date) {
        // Same layout as the water-change record, plus the concentration and the salt to add.
        // concentrationType is an int but its column is VARCHAR, so 1 is stored as "1".
        ContentValues values = new ContentValues();
        values.put("unit1", unit1);
        values.put("length", length);
        values.put("width", width);
        values.put("height", height);
        values.put("concentrationType", concentrationType);
        // concentration is a boxed Double, so a null is put as SQL NULL. The NOT NULL column then
        // rejects the row and the method returns -1.
        values.put("concentration", concentration);
        values.put("addSalt", addSalt);
        values.put("date", date);
        myDatabase = this.getWritableDatabase();
        long id = myDatabase.insert(TB_salinity, null, values);
        myDatabase.close();
        return id;
    }

    //鱼药用量计算
    public long insert_fishMedicine(int unit1, double length, double width, double height, String standardWater, int unit2, String standardMedicine, String addMedicine, String date) {
        // unit2 goes into an INTEGER column, unlike unit1's dimensions, which are stored as text.
        // It sits beside the standard water and medicine amounts used for the dose.
        ContentValues values = new ContentValues();
        values.put("unit1", unit1);
        values.put("length", length);
        values.put("width", width);
        values.put("height", height);
        values.put("standardWater", standardWater);
        values.put("unit2", unit2);
        values.put("standardMedicine", standardMedicine);
        values.put("addMedicine", addMedicine);
        values.put("date", date);
        myDatabase = this.getWritableDatabase();
        long id = myDatabase.insert(TB_fishMedicine, null, values);
        myDatabase.close();
        return id;
    }

    //水泵流量计算
    public long insert_waterPump(int unit1, double length, double width, double height, String maxLength, String fishNum, String adviseFlow, String date) {
        // Stores tank dimensions with the largest fish length, fish count and resulting advised
        // flow. All three of those are kept as strings.
        ContentValues values = new ContentValues();
        values.put("unit1", unit1);
        values.put("length", length);
        values.put("width", width);
        values.put("height", height);
        values.put("maxLength", maxLength);
        values.put("fishNum", fishNum);
        values.put("adviseFlow", adviseFlow);
        values.put("date", date);
        myDatabase = this.getWritableDatabase();
        long id = myDatabase.insert(TB_pump, null, values);
        myDatabase.close();
        return id;
    }

    //照明功率计算
    public long insert_lighting(int unit1, double length, double width, double height, String power, String date) {
        // Stores tank dimensions and the computed lighting power. Every column is NOT NULL, so no
        // argument may be null.
        ContentValues values = new ContentValues();
        values.put("unit1", unit1);
        values.put("length", length);
        values.put("width", width);
        values.put("height", height);
        values.put("power", power);
        values.put("date", date);
        myDatabase = this.getWritableDatabase();
        long id = myDatabase.insert(TB_lighting, null, values);
        myDatabase.close();
        return id;
    }

    //水族过滤计算
    public long insert_filter(String length1, String width1, String height1, String length2, String width2, String height2, String length3,
                              String width3, String height3, String length4, String width4, String height4, String length5, String width5, String height5,
                              String length6, String width6, String height6, String length7, String width7, String height7, String length8, String width8,
                              String height8, String length9, String width9, String height9, String length10, String width10, String height10, String filterType,
                              String diameter, String columnHeight, String filterNum, String date) {
        // Takes up to ten tank size triples as strings. Their columns have no NOT NULL, so unused
        // triples may be passed as null.
        ContentValues values = new ContentValues();
        values.put("length1", length1);
        values.put("width1", width1);
        values.put("height1", height1);
        values.put("length2", length2);
        values.put("width2", width2);
        values.put("height2", height2);
        values.put("length3", length3);
        values.put("width3", width3);
        values.put("height3", height3);
        values.put("length4", length4);
        values.put("width4", width4);
        values.put("height4", height4);
        values.put("length5", length5);
        values.put("width5", width5);
        values.put("height5", height5);
        values.put("length6", length6);
        values.put("width6", width6);
        values.put("height6", height6);
        values.put("length7", length7);
        values.put("width7", width7);
        values.put("height7", height7);
        values.put("length8", length8);
        values.put("width8", width8);
        values.put("height8", height8);
        values.put("length9", length9);
        values.put("width9", width9);
        values.put("height9", height9);
        values.put("length10", length10);
        values.put("width10", width10);
        values.put("height10", height10);
        // filterType, diameter, filterNum and date are NOT NULL in the schema, but columnHeight
        // may be null.
        values.put("filterType", filterType);
        values.put("diameter", diameter);
        values.put("columnHeight", columnHeight);
        values.put("filterNum", filterNum);
        values.put("date", date);

        myDatabase = this.getWritableDatabase();
        long id = myDatabase.insert(TB_filter, null, values);
        myDatabase.close();
        return id;
    }

    /**
     * Removes one browsing-history entry. No error results when the pair has no row, since delete
     * just reports zero rows affected.
     */
    public void delete(String user_id, String post_id) {
        myDatabase = this.getWritableDatabase();
        myDatabase.delete(TB_browsedHistory, "user_id=? and post_id=?",
                new String[]{user_id, post_id});
        myDatabase.close();
    }

    //删除鱼缸换水量的某一条数据
    public void delete_fishbowl(String ID) {
        // The parameter ID hides the column-name constant, which is why the where clause spells
        // out _id itself. The same holds for the other single-row deletes below.
        myDatabase = this.getWritableDatabase();
        myDatabase.delete(TB_fishBowl, "_id=? ", new String[]{ID});
        myDatabase.close();
    }

    //删除记录的盐度的某一条数据
    public void delete_salinity(String ID) {
        myDatabase = this.getWritableDatabase();
        myDatabase.delete(TB_salinity, "_id=? ", new String[]{ID});
        myDatabase.close();
    }

    //删除鱼药用量的某一条数据
    public void delete_fishMedicine(String ID) {
        myDatabase = this.getWritableDatabase();
        myDatabase.delete(TB_fishMedicine, "_id=? ", new String[]{ID});
        myDatabase.close();
    }

    //删除记录的水泵流量的某一条数据
    public void delete_pumpFlow(String ID) {
        myDatabase = this.getWritableDatabase();
        myDatabase.delete(TB_pump, "_id=? ", new String[]{ID});
        myDatabase.close();
    }

    //删除所选记录的照明功率的某一条数据
    public void delete_lighting(String ID) {
        myDatabase = this.getWritableDatabase();
        myDatabase.delete(TB_lighting, "_id=? ", new String[]{ID});
        myDatabase.close();
    }

    //删除所选记录的过滤能力的某一条数据
    public void delete_filter(String ID) {
        myDatabase = this.getWritableDatabase();
        myDatabase.delete(TB_filter, "_id=? ", new String[]{ID});
        myDatabase.close();
    }

    /**
     * Returns only post_id and post_title for one user, newest view first. The caller must close
     * the cursor, and the database stays open until a later write or close().
     */
    public Cursor query(String user_id) {
        myDatabase = this.getReadableDatabase();
        return myDatabase.query(TB_browsedHistory, new String[]{POST_ID, POST_TITLE}, "user_id=?", new String[]{user_id}, null, null, ID + " desc");
    }

    //查询鱼缸换水量的所有数据
    public Cursor query_fishBowl() {
        // Returns every column of every saved water-change row, newest first. The other query_*
        // methods follow the same pattern for their own tables.
        myDatabase = this.getReadableDatabase();
        return myDatabase.query(TB_fishBowl, null, null, null, null, null, ID + " desc");
    }

    //查询记录的盐度的所有数据
    public Cursor query_salinity() {
        myDatabase = this.getReadableDatabase();
        return myDatabase.query(TB_salinity, null, null, null, null, null, ID + " desc");
    }

    //查询鱼药用量的所有数据
    public Cursor query_fishMedicine() {
        myDatabase = this.getReadableDatabase();
        return myDatabase.query(TB_fishMedicine, null, null, null, null, null, ID + " desc");
    }

    //查询记录的水泵流量的所有数据
    public Cursor query_pumpFlow() {
        myDatabase = this.getReadableDatabase();
        return myDatabase.query(TB_pump, null, null, null, null, null, ID + " desc");
    }

    //查询所选记录的照明功率的所有数据
    public Cursor query_lighting() {
        myDatabase = this.getReadableDatabase();
        return myDatabase.query(TB_lighting, null, null, null, null, null, ID + " desc");
    }

    //查询所选记录的过滤能力的所有数据
    public Cursor query_filter() {
        myDatabase = this.getReadableDatabase();
        return myDatabase.query(TB_filter, null, null, null, null, null, ID + " desc");
    }

    /**
     * Overrides the helper's close so the last handle kept in myDatabase is closed before
     * SQLiteOpenHelper releases its own.
     */
    @Override
    public synchronized void close() {
        if (myDatabase != null) {
            myDatabase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this only when the database file is first created, or when
        // onUpgrade calls it. IF NOT EXISTS lets tables that survive an upgrade be skipped without
        // error.
        String browsedHistory = "CREATE TABLE IF NOT EXISTS " + TB_browsedHistory
                + " (" + ID + " INTEGER PRIMARY KEY," + POST_ID + " VARCHAR NOT NULL,"
                + POST_TITLE + " VARCHAR NOT NULL," + USER_ID + " VARCHAR NOT NULL,"
                + "UNIQUE (" + POST_ID + "," + USER_ID + "))";
        db.execSQL(browsedHistory);

        //创建换水量计算表
        String fishBowl = "CREATE TABLE IF NOT EXISTS " + TB_fishBowl
                + " (" + ID + " INTEGER PRIMARY KEY,unit1 INTEGER NOT NULL,"
                + "length VARCHAR NOT NULL,width VARCHAR NOT NULL,height VARCHAR NOT NULL,volume VARCHAR NOT NULL,weight VARCHAR NOT NULL,"
                + "date VARCHAR NOT NULL)";
        // Dimension columns are VARCHAR while unit1 is INTEGER, matching the int and text values
        // the insert methods put.
        db.execSQL(fishBowl);
        //创建创建盐度计算表
        String salinity = "CREATE TABLE IF NOT EXISTS " + TB_salinity
                + " (" + ID + " INTEGER PRIMARY KEY,unit1 INTEGER NOT NULL,"
                + "length VARCHAR NOT NULL,width VARCHAR NOT NULL,height VARCHAR NOT NULL,concentrationType VARCHAR NOT NULL,concentration VARCHAR NOT NULL,"
                + "addSalt VARCHAR NOT NULL,date VARCHAR NOT NULL)";
        db.execSQL(salinity);
        //创建鱼药用量计算表
        String fishMedicine = "CREATE TABLE IF NOT EXISTS " + TB_fishMedicine
                + " (" + ID + " INTEGER PRIMARY KEY,unit1 INTEGER NOT NULL,"
                + "  length VARCHAR NOT NULL,width VARCHAR NOT NULL,height VARCHAR NOT NULL,standardWater VARCHAR NOT NULL,unit2 INTEGER NOT NULL,"
                + "standardMedicine VARCHAR NOT NULL,addMedicine VARCHAR NOT NULL,date VARCHAR NOT NULL)";
        db.execSQL(fishMedicine);
        //创建水泵流量计算表
        String pump = "CREATE TABLE IF NOT EXISTS " + TB_pump
                + " (" + ID + " INTEGER PRIMARY KEY,unit1 INTEGER NOT NULL,"
                + "length VARCHAR NOT NULL,width VARCHAR NOT NULL,height VARCHAR NOT NULL,maxLength VARCHAR NOT NULL,fishNum VARCHAR NOT NULL,"
                + "adviseFlow VARCHAR NOT NULL,date VARCHAR NOT NULL)";
        db.execSQL(pump);
        //创建照明功率计算表
        String lighting = "CREATE TABLE IF NOT EXISTS " + TB_lighting
                + " (" + ID + " INTEGER PRIMARY KEY,unit1 INTEGER NOT NULL,"
                + "length VARCHAR NOT NULL,width VARCHAR NOT NULL,height VARCHAR NOT NULL,"
                + "power VARCHAR NOT NULL,"
                + "date VARCHAR NOT NULL)";
        db.execSQL(lighting);
        // 创建过滤换气计算表
        String filter = "CREATE TABLE IF NOT EXISTS " + TB_filter
                + " (" + ID + " INTEGER PRIMARY KEY," +
                "length1 VARCHAR ,width1 VARCHAR ,height1 VARCHAR ,length2 VARCHAR L" +
                ",width2 VARCHAR ,height2 VARCHAR ," +
                "length3 VARCHAR ,width3 VARCHAR ,height3 VARCHAR ," +
                "length4 VARCHAR ,width4 VARCHAR ,height4 VARCHAR ," +
                "length5 VARCHAR ,width5 VARCHAR ,height5 VARCHAR ," +
                "length6 VARCHAR ,width6 VARCHAR ,height6 VARCHAR ," +
                "length7 VARCHAR ,width7 VARCHAR ,height7 VARCHAR ," +
                "length8 VARCHAR ,width8 VARCHAR ,height8 VARCHAR ," +
                "length9 VARCHAR ,width9 VARCHAR ,height9 VARCHAR ," +
                "length10 VARCHAR ,width10 VARCHAR ,height10 VARCHAR ," +
                "filterType VARCHAR NOT NULL,diameter VARCHAR NOT NULL,columnHeight VARCHAR ," +
                "filterNum VARCHAR NOT NULL,date VARCHAR NOT NULL)";
        // Creates the filter table. Unlike the other calculator tables, it has no unit1 column and
        // allows nulls in its size and columnHeight columns.
        db.execSQL(filter);

        // This statement has no IF NOT EXISTS, so it fails if the table already exists. onUpgrade
        // drops uers before calling onCreate for that reason.
        db.execSQL("CREATE TABLE uers ("
                + "nick TEXT, avatar TEXT, username TEXT PRIMARY KEY);");

        // 新建"新的朋友"
        db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "username TEXT, "
                + "groupid TEXT, "
                + "groupname TEXT, "
                + "reason TEXT, "
                + "status INTEGER, "
                + "isInviteFromMe INTEGER, "
                + "unreadMsgCount INTEGER, "
                + "time TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only on a version increase. Tables not dropped here, such as browsedHistory and
        // new_friends_msgs, keep their rows and are skipped by onCreate's IF NOT EXISTS.
        if (newVersion > oldVersion) {
            // Dropping the six calculator tables resets them to the current schema, which deletes
            // every saved result.
            db.execSQL("DROP TABLE IF EXISTS fishBowl");
            db.execSQL("DROP TABLE IF EXISTS salinity");
            db.execSQL("DROP TABLE IF EXISTS fishMedicine");
            db.execSQL("DROP TABLE IF EXISTS pump");
            db.execSQL("DROP TABLE IF EXISTS lighting");
            db.execSQL("DROP TABLE IF EXISTS filter");

            db.execSQL("DROP TABLE IF EXISTS uers");

            // Rebuilds the dropped tables with the same statements a fresh install uses.
            onCreate(db);
        }
    }

    /**
     * Closes the shared database and clears the singleton, so later calls must go through
     * getInstance again. Exceptions from opening or closing are printed and swallowed, and
     * instance is cleared in either case.
     */
    public void closeDB() {
        if (instance != null) {
            try {
                // Opening a writable handle here returns the helper's shared database, so closing
                // it releases the connection that earlier calls left open.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }
}

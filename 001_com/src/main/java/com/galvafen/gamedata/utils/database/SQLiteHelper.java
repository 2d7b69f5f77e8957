/*
 * Opens the game database through SQLiteOpenHelper at schema version 2. onCreate builds the table
 * from the create statement in Constant. onUpgrade drops batchperservedata and rebuilds it, so an
 * upgrade keeps none of its rows.
 */
package com.galvafen.gamedata.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvafen.gamedata.constant.Constant;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this above the version stored on the device triggers onUpgrade, which discards the
     * table's rows.
     */
    private final static int VERSION = 2;//指定数据库版本

    public SQLiteHelper(Context context, String name) {
        this(context, name,VERSION);
    }
    
    public SQLiteHelper(Context context, String name, int version) {
        this(context, name,null,version);
    }
    
    public SQLiteHelper(Context context, String name,
                        SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(Constant.report_data_talbe_sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL("DROP TABLE IF EXISTS batchperservedata");
    	onCreate(db);
    }
}

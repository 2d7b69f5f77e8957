/*
 * Holds one shared writable database and the table accessor built on it. init opens the database
 * file and then creates the accessor, so getBatchPerserve returns null until init has run.
 */
package com.galvafen.gamedata.utils.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.galvafen.gamedata.utils.database.table.BatchPerserveDataAP;

public class DataBaseUtil {

	private Activity mActivity;
	private static DataBaseUtil dataBaseUtil;

	
	private SQLiteDatabase db;
	
	private BatchPerserveDataAP batchPerserve;
	
	public static DataBaseUtil getInstance(){
		if(dataBaseUtil == null){
			dataBaseUtil = new DataBaseUtil();
		}
		return dataBaseUtil;
	}
	
	/**
	 * 操作数据库
	 */
	private void opDataBase(){
		SQLiteHelper helper = new SQLiteHelper(mActivity, "GalvaFenGame.db");
		db = helper.getWritableDatabase();
	}
	
	private void initAp(){
		batchPerserve = new BatchPerserveDataAP(db);
	}
	
	public BatchPerserveDataAP getBatchPerserve() {
		return batchPerserve;
	}


	public void init(Activity mActivity) {
		this.mActivity = mActivity;
		// The database must be opened before initAp, because initAp hands db to the table
		// accessor.
		opDataBase();
		initAp();
	}

	
}

package cn.uc.gamesdk.lib.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.uc.gamesdk.utils.base.AppContextHelper;

/**
 * A database file at a full path, opened on first use at the given version.
 */
public class Database extends SQLiteOpenHelper {

    public Database(String path, int version) {
        super(AppContextHelper.appContext(), path, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

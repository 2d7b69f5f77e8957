/*
 * A single SQLiteOpenHelper over two tables: session rows (autoincrement id, name, token, status,
 * config) and item rows linked to them by session id. Queries return the newest sessions first,
 * each with all its items loaded in insertion order. save inserts a session or updates its status,
 * addItem appends a step, and delete removes a session with its items. The transaction wrappers
 * all act on the same writable database, so a caller brackets several calls with begin,
 * setTransactionSuccessful and end.
 */
package com.uc.base.wa.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc.base.wa.adapter.WaApplication;
import com.uc.base.wa.session.SessionBean.SessionItem;
import com.uc.base.wa.session.SessionBean.SessionStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions database (wa_session.db): sessions and their items. Running sessions have status 1,
 * finished ones 2, and flushed or removed ones 3 or more.
 */
public class SessionDao extends SQLiteOpenHelper {
    private static SessionDao instance;

    private SessionDao(Context context) {
        super(context, "wa_session.db", null, 1);
    }

    public static synchronized SessionDao getInstance() {
        // Created lazily on first use with WaApplication's context, which must be available by
        // then; synchronization ensures only one helper is made.
        if (instance == null) instance = new SessionDao(WaApplication.getContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE session (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, token TEXT, status INTEGER, config INTEGER)");
        db.execSQL("CREATE TABLE item (session INTEGER, value BLOB, step INTEGER, start INTEGER, duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public void beginTransaction() { getWritableDatabase().beginTransaction(); }
    public void setTransactionSuccessful() { getWritableDatabase().setTransactionSuccessful(); }
    public boolean inTransaction() { return getWritableDatabase().inTransaction(); }
    public void endTransaction() { getWritableDatabase().endTransaction(); }

    public List<SessionStruct> getRunningSessions() { return query("status = 1", new String[0], null); }
    public List<SessionStruct> getFinishedSessions() { return query("status = 2", new String[0], null); }
    /**
     * Matches status 3 and above, covering both flushed (3) and removed (4) sessions.
     */
    public List<SessionStruct> getUploadingSessions() { return query("status >= 3", new String[0], null); }

    public SessionStruct getLatestSession(String name) {
        // Ordered by id DESC with limit 1, so this returns the most recently inserted session of
        // that name, or null.
        List<SessionStruct> r = query("name = ?", new String[] {name}, "1");
        return r.isEmpty() ? null : r.get(0);
    }

    /** where: a further condition the caller has escaped. */
    public SessionStruct getLatestSession(String name, String where) {
        // where goes into the SQL text as is; only name is bound, and the result is the newest
        // session matching both conditions.
        List<SessionStruct> r = query("name = ? AND " + where, new String[] {name}, "1");
        return r.isEmpty() ? null : r.get(0);
    }

    private List<SessionStruct> query(String where, String[] args, String limit) {
        SQLiteDatabase db = getWritableDatabase();
        List<SessionStruct> list = new ArrayList<SessionStruct>();
        Cursor c = db.query("session", new String[] {"id", "name", "token", "status", "config"}, where, args,
                null, null, "id DESC", limit);
        try {
            while (c.moveToNext()) {
                SessionStruct s = new SessionStruct(c.getString(1), c.getString(2), c.getInt(3), c.getInt(4));
                s.id = c.getLong(0);
                // Runs one extra query per session to load its items in rowid order, which is the
                // order addItem inserted them.
                Cursor i = db.query("item", new String[] {"value", "step", "start", "duration"}, "session = ?",
                        new String[] {String.valueOf(s.id)}, null, null, "rowid");
                try {
                    while (i.moveToNext()) {
                        s.getSessionItems().add(new SessionItem(s, i.getBlob(0), i.getInt(1), i.getInt(2), i.getInt(3)));
                    }
                } finally {
                    i.close();
                }
                list.add(s);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Inserts a new session (giving it its id) or updates a stored one's status. */
    public boolean save(SessionStruct s) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("status", s.getStatus());
        // A stored session only has its status updated; name, token and config stay as first
        // inserted. Returns true only if exactly one row changed.
        if (s.id > 0) {
            return db.update("session", v, "id = ?", new String[] {String.valueOf(s.id)}) == 1;
        }
        v.put("name", s.getName());
        v.put("token", s.getToken());
        v.put("config", s.getConfig());
        // insert returns -1 on failure, which leaves id not above 0, so a later save tries to
        // insert again.
        s.id = db.insert("session", null, v);
        return s.id > 0;
    }

    public boolean addItem(SessionItem item) {
        ContentValues v = new ContentValues();
        v.put("session", item.getSession().getId());
        v.put("value", item.getValue());
        v.put("step", item.getStep());
        v.put("start", item.getTimeStart());
        v.put("duration", item.getTimeDuration());
        return getWritableDatabase().insert("item", null, v) != -1;
    }

    public boolean save(List<SessionStruct> list) {
        boolean ok = true;
        // Every session is saved even after a failure, and the result is true only if all of them
        // succeeded.
        for (SessionStruct s : list) ok &= save(s);
        return ok;
    }

    public void delete(List<SessionStruct> list) {
        SQLiteDatabase db = getWritableDatabase();
        for (SessionStruct s : list) {
            String[] id = {String.valueOf(s.getId())};
            // Items are deleted first so none are left pointing at a deleted session id; no
            // transaction is opened here.
            db.delete("item", "session = ?", id);
            db.delete("session", "id = ?", id);
        }
    }
}

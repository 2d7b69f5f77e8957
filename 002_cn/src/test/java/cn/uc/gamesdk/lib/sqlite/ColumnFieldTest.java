/*
 * Exercises ColumnField as the bridge between an object's fields and a SQLite table. Each column
 * writes its CREATE TABLE fragment, copies its field into ContentValues, reads its cursor value
 * back and sets the field. The Dispatcher is created first, before SDKDatabase is used. The test
 * builds and runs the table SQL, inserts a Row, queries it back, then checks the NOT NULL rule and
 * composed keys.
 */
package cn.uc.gamesdk.lib.sqlite;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.sdkmodel.SDKDatabase;

@RunWith(RobolectricTestRunner.class)
public class ColumnFieldTest {

    /**
     * The field types map to the column types shown in the expected SQL: long and boolean to
     * INTEGER, String and Double to TEXT.
     */
    static class Row {
        long id;
        String name;
        Double score;
        boolean vip;
    }

    @Test
    public void rowsGoIntoTheSdkDatabaseAndBackThroughTheirColumns() throws Exception {
        Dispatcher.createInstance(RuntimeEnvironment.getApplication());
        ColumnField id = new ColumnField("id", Row.class.getDeclaredField("id"));
        // Flags combine by bitwise OR, and both show up in the id fragment as PRIMARY KEY
        // AUTOINCREMENT.
        id.setFlag(ColumnField.FLAG_PRIMARY_KEY | ColumnField.FLAG_AUTO_INCREASE);
        ColumnField name = new ColumnField("name", Row.class.getDeclaredField("name"));
        name.setFlag(ColumnField.FLAG_NOT_NULL);
        ColumnField score = new ColumnField("score", Row.class.getDeclaredField("score"));
        ColumnField vip = new ColumnField("vip", Row.class.getDeclaredField("vip"));
        List<ColumnField> columns = List.of(id, name, score, vip);

        StringBuilder sql = new StringBuilder("CREATE TABLE rows (");
        for (ColumnField column : columns) {
            // buildDefineSql returns the builder, so the separator chains on; the closing
            // parenthesis goes after vip, so vip must stay last in the list.
            column.buildDefineSql(sql).append(column == vip ? ")" : ",");
        }
        assertEquals("CREATE TABLE rows (id INTEGER PRIMARY KEY AUTOINCREMENT ,name TEXT NOT NULL ,"
                + "score TEXT ,vip INTEGER )", sql.toString());

        SDKDatabase sdk = SDKDatabase.instance();
        SQLiteDatabase db = sdk.getInternal().getWritableDatabase();
        assertTrue(new File(db.getPath()).getPath().endsWith("ucgamesdk/db/ucgame_sdk.db"));
        // The SDK database reports version 720 once opened.
        assertEquals(720, db.getVersion());
        assertNotSame(sdk.getInternal(), sdk.getExternal());
        db.execSQL(sql.toString());

        Row row = new Row();
        row.name = "o'neil";
        // 0.1 is stored in a TEXT column and is asserted below to come back as exactly
        // Double.valueOf(0.1).
        row.score = 0.1;
        row.vip = true;
        ContentValues values = new ContentValues();
        for (ColumnField column : columns) {
            column.toContentValue(values, row);
        }
        // The auto-increment key is left out of the values, so SQLite assigns it; the returned
        // rowId is what read.id receives later.
        assertFalse(values.containsKey("id"));
        long rowId = db.insert("rows", null, values);

        Row read = new Row();
        try (Cursor cursor = db.query("rows", null, "name = ?", new String[] {"o'neil"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            for (ColumnField column : columns) {
                // Each column reads its own value from the cursor and writes it into the matching
                // field of the fresh Row.
                column.setFieldVal(read, column.getColumnVal(cursor));
            }
        }
        assertEquals(rowId, read.id);
        assertEquals("o'neil", read.name);
        assertEquals(Double.valueOf(0.1), read.score);
        assertTrue(read.vip);

        // A NOT NULL column refuses a row without its value.
        row.name = null;
        try {
            // toContentValue throws IllegalArgumentException when a NOT NULL column's field is
            // null.
            name.toContentValue(new ContentValues(), row);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // Several fields make one hashed INTEGER primary key.
        ColumnField key = new ColumnField("key", Row.class.getDeclaredField("name"), Row.class.getDeclaredField("vip"));
        assertTrue(key.isComposedPrimaryKey() && key.isPrimaryKey());
        // Each field value is prefixed by its length and a colon: "null" and "true" both have 4
        // characters, giving "4:null4:true", whose hashCode is the key.
        assertEquals("4:null4:true".hashCode(), key.getFieldVal(row));
        // Values split differently across the fields make different keys.
        ColumnField idName = new ColumnField("key", Row.class.getDeclaredField("id"), Row.class.getDeclaredField("name"));
        row.id = 1;
        row.name = "23";
        Object first = idName.getFieldVal(row);
        row.id = 12;
        row.name = "3";
        // With length prefixes, id 1 and name "23" give "1:12:23", while id 12 and name "3" give
        // "2:121:3"; plain concatenation would give "123" in both cases.
        assertNotEquals(first, idName.getFieldVal(row));
    }
}

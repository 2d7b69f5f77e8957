package cn.uc.gamesdk.lib.sqlite;

/**
 * The SQLite column type for a field type, matching how Serializer stores it.
 */
public class SqlTypes {
    public static String toSqlType(Class<?> type) {
        if (type == String.class || type == Double.class || type == double.class) {
            return "TEXT";
        } else if (type == Float.class || type == float.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}

/*
 * Static helpers that put an int between two strings, put four key-to-index pairs into a map, and
 * run four SQL statements on a database in order.
 */
package app.sharedmedia.dao;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;

public final class SqlStatementUtils {

    public static String formatInt(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Indexes are autoboxed to Integer; a repeated key keeps the later index, so firstKey equal to
     * secondKey leaves secondIndex.
     */
    public static void putIndexes(int firstIndex, HashMap map, String firstKey, int secondIndex, String secondKey,
            int thirdIndex, String thirdKey, int fourthIndex, String fourthKey) {
        map.put(firstKey, firstIndex);
        map.put(secondKey, secondIndex);
        map.put(thirdKey, thirdIndex);
        map.put(fourthKey, fourthIndex);
    }

    /**
     * Statements run in argument order; if one throws, the later ones are not executed.
     */
    public static void execAll(SupportSQLiteDatabase db, String firstSql, String secondSql, String thirdSql,
            String fourthSql) {
        db.execSQL(firstSql);
        db.execSQL(secondSql);
        db.execSQL(thirdSql);
        db.execSQL(fourthSql);
    }
}

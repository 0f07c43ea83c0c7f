/*
 * Static string-building helpers that join text with ints, longs or TableInfo objects and
 * concatenate three strings into a new builder.
 */
package app.sharedmedia.dao;

import androidx.room.util.TableInfo;

public final class TableInfoStrings {

    /**
     * capacity only presizes the builder; 16, "Found: " and 3 give "Found: 3".
     */
    public static String format(int capacity, String current, int total) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(current);
        builder.append(total);
        return builder.toString();
    }

    /**
     * Each TableInfo is added through its toString, so the result holds both tables' descriptions.
     */
    public static String joinTables(String left, TableInfo first, String right, TableInfo second) {
        return left + first + right + second;
    }

    /**
     * Returns the builder itself rather than a String, so callers can keep appending to it.
     */
    public static StringBuilder buildLong(String prefix, long id, String suffix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(id);
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder concat3(String first, String second, String third) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder;
    }
}

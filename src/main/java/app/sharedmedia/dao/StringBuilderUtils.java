/*
 * Static helpers that append to or create StringBuilders, and run a query only to close its cursor
 * and report whether the database is in a transaction.
 */
package app.sharedmedia.dao;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

public final class StringBuilderUtils {

    /**
     * Returns the whole builder text, so "a=" followed by true and "," gives "a=true,".
     */
    public static String appendBoolean(StringBuilder builder, boolean flag, String separator) {
        builder.append(flag);
        builder.append(separator);
        return builder.toString();
    }

    public static StringBuilder concat(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /**
     * The cursor is closed before the transaction check, so no rows are read.
     */
    public static boolean queryInTransaction(SupportSQLiteDatabase db, String sql) {
        Cursor cursor = db.query(sql);
        cursor.close();
        return db.inTransaction();
    }
}

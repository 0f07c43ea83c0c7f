/*
 * Helpers that store a Room TableInfo.Column under its name in a map and append three strings to a
 * builder.
 */
package app.sharedmedia.dao;

import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public final class TableColumnUtils {

    /**
     * The returned set is new, empty and sized by capacity; it has no link to the map entry.
     */
    public static HashSet putColumn(HashMap columns, String name,
            TableInfo.Column column, int capacity) {
        columns.put(name, column);
        return new HashSet(capacity);
    }

    public static void appendAll(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }
}

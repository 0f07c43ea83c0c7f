/*
 * Holds the reusable UPDATE that writes one user's download directory; placeholder 1 takes the
 * directory and placeholder 2 the user_id, the order the DAO binds them.
 */
package settings;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * 按用户更新下载目录的共享语句。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UpdateDirectoryStatement extends SharedSQLiteStatement {
    public UpdateDirectoryStatement(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        final String _query = "UPDATE settings SET download_directory = ? WHERE user_id = ?";
        return _query;
    }
}

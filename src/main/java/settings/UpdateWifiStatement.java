/*
 * Holds the reusable UPDATE for one user's Wi-Fi transfer flag; placeholder 1 takes the flag as 1,
 * 0 or NULL, and placeholder 2 takes the user_id.
 */
package settings;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * 按用户更新 Wi-Fi 传输限制开关的共享语句。
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UpdateWifiStatement extends SharedSQLiteStatement {
    public UpdateWifiStatement(@NonNull final RoomDatabase database) {
        super(database);
    }

    @Override
    @NonNull
    public String createQuery() {
        final String _query = "UPDATE settings SET transfer_constrain_wifi = ? WHERE user_id = ?";
        return _query;
    }
}

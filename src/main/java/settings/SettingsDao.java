/*
 * Declares the Room queries for the per-user settings row. There is a Flow read and a one-shot
 * read of the row matching user_id, two single-column updates keyed by user_id, and a replacing
 * insert.
 */
package settings;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.tencent.dcloud.block.setting.db.Settings;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * 设置持久化 DAO。
 *
 * 提供按 userId 读取、写入、更新下载目录与 Wi-Fi 限制开关。
 */
@Dao
public interface SettingsDao {
    /**
     * 根据给定的用户 ID（userId）读取设置项。
     */
    @Query("SELECT * FROM settings WHERE user_id = :userId")
    Flow<Settings> observeSettings(String userId);

    /**
     * Same query as the Flow variant, but read once inside a coroutine; the implementation yields
     * null when no row matches.
     */
    @Query("SELECT * FROM settings WHERE user_id = :userId")
    Object getSettings(String userId, Continuation<? super Settings> continuation);

    /**
     * 更新指定用户的下载目录（downloadDirectory）。
     *
     * 执行后返回受影响行数。
     */
    @Query("UPDATE settings SET download_directory = :directory WHERE user_id = :userId")
    Object updateDownloadDirectory(
            String userId,
            String directory,
            kotlin.coroutines.Continuation<? super Integer> continuation
    );

    /**
     * A null wifi value writes SQL NULL into the column; the result is the number of rows changed.
     */
    @Query("UPDATE settings SET transfer_constrain_wifi = :wifi WHERE user_id = :userId")
    Object updateTransferConstrainWifi(
            String userId,

            Boolean wifi,
            kotlin.coroutines.Continuation<? super Integer> continuation
    );

    /**
     * 插入（或覆盖）设置项。
     *
     * 返回新插入的记录 ID。
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insertSettings(Settings settings, kotlin.coroutines.Continuation<? super Long> continuation);
}

/*
 * Holds the per-account Room databases as process-wide singletons. openUserDatabases builds a
 * persistent operation database and a download database, both named after the user id, plus an
 * in-memory temp database; closeUserDatabases closes and nulls all three; clearDatabases empties
 * tables of the operation database. The properties stay null until the first open and after a
 * close, so callers must open first, and the private setters leave these methods as the only way
 * to swap them.
 */
package app.db.session

import android.content.Context
import androidx.room.Room
import app.service.AsyncExecutors
import com.tencent.dcloud.block.fileopt.db.FileDownloadDB
import com.tencent.dcloud.block.fileopt.db.FileOptDB
import com.tencent.dcloud.block.fileopt.db.FileTmpDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object FileDbHolder {
    /**
     * 一些和登录账号相关的数据库。
     */
    var userDb: FileOptDB? = null
        private set

    var tmpDb: FileTmpDB? = null
        private set
    var downloadDb: FileDownloadDB? = null
        private set

    /**
     * 清空 room db 的表
     */
    suspend fun clearDatabases() {
        // Returns without doing anything when no user database is open, for example after
        // closeUserDatabases.
        val db = userDb ?: return
        db.directoryMediaDao()?.clear()
        db.historyMediaDao()?.clear()
        db.authorizedDirectoryDao()?.clear()
        db.transferTaskDao()?.clear()
    }

    /**
     * Closes the signed-out user's databases; the next openUserDatabases builds them again.
     */
    fun closeUserDatabases() {
        userDb?.close()
        downloadDb?.close()
        tmpDb?.close()
        userDb = null
        downloadDb = null
        tmpDb = null
    }

    fun openUserDatabases(context: Context, userId: String) {
        // Skips rebuilding when the open database already belongs to this user: userId "42"
        // matches a dbName of "FileOptDB_42", while any other id builds and assigns new instances.
        if (userDb?.let { it.dbName == "FileOptDB_$userId" } == true) {
            return
        }
        // The listed migrations are used where they apply; a schema version with no migration path
        // is rebuilt by Room, which drops its data.
        userDb = Room
            .databaseBuilder(context, FileOptDB::class.java, "FileOptDB_$userId")
            .fallbackToDestructiveMigration()
            .addMigrations(FileOptDB.Migration10To11)
            .addMigrations(FileOptDB.Migration9To11)
            .addMigrations(FileOptDB.Migration8To11)
            .build()
            .also {
                // Records the name so the same-user check above can find it.
                it.dbName = "FileOptDB_$userId"
            }

        downloadDb = Room.databaseBuilder(context, FileDownloadDB::class.java, "FileDownloadDB_$userId")
            .build()

        // Held only in memory, so its contents are gone when the process ends.
        tmpDb = Room
            .inMemoryDatabaseBuilder(context, FileTmpDB::class.java)
            .build()

        // Removes expired download records off the calling thread; the !! relies on the assignment
        // to downloadDb just above.
        AsyncExecutors.scope.launch(Dispatchers.IO) {
            downloadDb!!.downloadFileDao().deleteExpiredFiles()
        }
    }
}

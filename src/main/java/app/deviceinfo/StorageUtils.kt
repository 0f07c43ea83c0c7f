/*
 * Forwards the player library's log calls to Logger2 by level, and each of these calls returns 0.
 * The companion holds storage helpers: the total and available size of external storage, the app
 * data directory, and clearing the app's cache, databases, shared_prefs and files. Clearing
 * removes the files inside these directories but leaves the directories themselves and their
 * subdirectories in place.
 */
package app.deviceinfo

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.os.StatFs
import app.log.Logger2
import app.storage.StorageInfo
import com.tencent.cloud.smh.drive.ReplaceConfig
import com.tencent.thumbplayer.api.TPPlayerMgr
import java.io.File

class StorageUtils : TPPlayerMgr.OnLogListener {
    override fun e(tag: String, msg: String): Int {
        Logger2.errorTagged(tag, msg)
        return 0
    }

    override fun d(tag: String, msg: String): Int {
        Logger2.debugTagged(tag, msg)
        return 0
    }

    override fun i(tag: String, msg: String): Int {
        Logger2.infoTagged(tag, msg)
        return 0
    }

    /**
     * Verbose messages are logged at info level.
     */
    override fun v(tag: String, msg: String): Int {
        Logger2.infoTagged(tag, msg)
        return 0
    }

    override fun w(tag: String, msg: String) :Int{
        Logger2.warnTagged(tag, msg)
        return 0
    }

    companion object {
        /**
         * Returns null unless external storage is mounted, read-only included. Each size is block
         * size times block count; for example, 4096-byte blocks and 1,000,000 total blocks give
         * 4,096,000,000 bytes.
         */
        fun getStorageInfo(): StorageInfo? {
            var storageInfo: StorageInfo? = null
            val state = Environment.getExternalStorageState()
            if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) {
                val externalStorageDirectory = ReplaceConfig.getExternalStorageDirectory()
                storageInfo = StorageInfo()
                storageInfo.directory = externalStorageDirectory
                val stat = StatFs(externalStorageDirectory.absolutePath)
                // The counts are widened to Long before multiplying so that the product cannot
                // overflow Int.
                val blockSize = stat.blockSize.toLong()
                val totalBlocks = stat.blockCount.toLong()
                val availableBlocks = stat.availableBlocks.toLong()
                storageInfo.totalSize = blockSize * totalBlocks
                storageInfo.availableSize = blockSize * availableBlocks
            }
            return storageInfo
        }
        var instance: StorageUtils? = null
        var prefs: SharedPreferences? = null

        /**
         * Get application data directory.
         */
        fun getAppDataDir(ctx: Context): String {
            // The path is asked from the context so that it matches the current user and profile.
            return ctx.applicationInfo.dataDir
        }

        /**
         * Clear application's data, including cache,
         * databases, shared_prefs and files.
         */
        fun clearAppData(ctx: Context) {
            // Cache and files come from the context. Databases and shared_prefs come from the
            // app data directory.
            val cache = ctx.cacheDir
            deleteRecursively(cache)
            val databases = File(getAppDataDir(ctx) + "/databases")
            deleteRecursively(databases)
            val sharedPrefs = File(getAppDataDir(ctx) + "/shared_prefs")
            deleteRecursively(sharedPrefs)
            val files = ctx.filesDir
            deleteRecursively(files)
        }

        /**
         * Deletes every file under the directory at any depth but removes no directory, empty ones
         * included. A null, missing or non-directory argument does nothing.
         */
        fun deleteRecursively(file: File?) {
            if (file != null && file.exists() && file.isDirectory) {
                for (f in file.listFiles()) {
                    if (f.isDirectory) {
                        deleteRecursively(f)
                    } else {
                        f.delete()
                    }
                }
            }
        }
    }
}

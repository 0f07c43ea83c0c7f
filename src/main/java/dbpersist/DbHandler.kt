/*
 * Wraps one shared SQLiteDatabase behind a lazily created singleton. getInstance opens the
 * writable database from the given helper once. query, delete, execute and runInTransaction each
 * check that the database is open, run against it and catch any exception. Failures come back as
 * return values instead of being thrown: query and runInTransaction give null, while delete and
 * execute give -2 for a closed or absent database and -1 for an exception.
 */
package dbpersist

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.database.DbTable
import com.tencent.rmonitor.common.logger.Logger
import dbtable.CrashTable
import dbtable.DropFrameDbParam
import dbtable.ReportTable

/**
 * 负责数据库操作的类，针对数据库的所有操作都必须通过该类进行。
 */
class DbHandler {
    /**
     * Set only inside getInstance. It stays null if opening threw SQLiteException, and then every
     * operation returns its closed-database value.
     */
    private var helper: DbHandlerHelper? = null
    private var database: SQLiteDatabase? = null

    internal constructor()

    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        distinct: Boolean,
        groupBy: String?,
        having: String?,
        orderBy: String?,
        limit: String?
    ): Cursor? {
        // Returns the cursor from SQLiteDatabase.query as it is; the caller must close it.
        if (database == null || !database!!.isOpen) {
            return null
        }

        try {
            database?.let {
                return it.query(
                    distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                    limit
                )
            }
        } catch (e: java.lang.Exception) {
            Logger.f.b(TAG, e)
        }
        return null
    }

    fun delete(table: String, whereClause: String?, whereArgs: Array<String>?): Int {
        if (database == null || !database!!.isOpen) {
            return -2
        }

        // Yields the number of deleted rows. The elvis 0 covers database being null when it is
        // read again after the check.
        return try {
            database?.let {
                it.delete(table, whereClause, whereArgs)
            } ?: 0
        } catch (e: java.lang.Exception) {
            Logger.f.b(TAG, e)
            -1
        }
    }

    fun execute(table: DbTable, block: () -> Int): Int {
        if (database == null || !database!!.isOpen) {
            return -2
        }

        try {
            database?.let {
                // The open database and the block are handed to DbTable.upgrade, and its Int
                // result is returned unchanged.
                return table.upgrade(it) { block() }
            }
        } catch (e: java.lang.Exception) {
            Logger.f.b(TAG, e)
            return -1
        }
        // Reached only if database was null on the second read, so the let body did not run.
        return -2
    }

    fun runInTransaction(table: DbTable, block: () -> Any?): Any? {
        if (database == null || !database!!.isOpen) {
            return null
        }

        try {
            database?.let {
                // Returns whatever the table's runInTransaction yields for the block. An exception
                // is logged and null is returned.
                return table.runInTransaction(it, block)
            }
        } catch (e: java.lang.Exception) {
            Logger.f.b(TAG, e)
        }
        return null
    }

    companion object {
        private const val TAG = "RMonitor_db_persist_DBHandler"

        /**
         * 本类是单例类，实例的创建采用懒加载的方式。instance的volatile修饰符是为了保证singleton变量的可见性和有序性。
         */
        @Volatile
        private var instance: DbHandler? = null

        private val upgradeList = arrayListOf(DropFrameDbParam, ReportTable, CrashTable)

        /**
         * 该方法用来获取DbHandler类的单例
         *
         * @return DbHandler的单例
         */
        fun getInstance(dbHelper: DbHandlerHelper): DbHandler? {
            // Double-checked locking: the volatile read skips the lock once the handler exists,
            // and the second check inside synchronized stops two threads from each creating a
            // handler. After the first call, dbHelper is ignored.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        val handler = DbHandler()

                        handler.apply {
                            helper = dbHelper
                        }

                        handler.let {
                            if (it.database == null || !it.database!!.isOpen) {
                                try {
                                    // Getting the writable database may run the helper's onCreate
                                    // or onUpgrade.
                                    it.database = it.helper?.writableDatabase
                                } catch (sqLiteException: SQLiteException) {
                                    Logger.f.b(TAG, sqLiteException)
                                }
                            }
                        }
                        instance = handler
                    }
                }
            }

            return instance
        }
    }
}

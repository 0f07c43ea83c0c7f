package app.database

import android.database.sqlite.SQLiteDatabase
import app.util.BundleUtils
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import qf.CacheKey
import sf.CacheEntry
import sf.CacheRecord
import uc.DbResult
import dbpersist.RMonitorDbOpenHelper

/**
 * 数据库表抽象基类，定义通用的表操作接口。
 *
 * 子类需要实现 [createTable]、[upgrade] 等抽象方法来定义具体的表结构和行为。
 */
abstract class DbTable {

    /**
     * This constructor registers no create SQL with RMonitorDbOpenHelper.tableSql.
     */
    constructor()

    /**
     * 构造函数，接收表名和建表 SQL 语句。
     *
     * 当表名和建表语句都非空时，注册到 [RMonitorDbOpenHelper.tableSql]。
     *
     * @param tableName 表名
     * @param createTableSql 建表 SQL
     */
    constructor(tableName: String, createTableSql: String) {
        // Registration happens only when both the name and the SQL are non-empty, keyed by the
        // table name.
        if (tableName.isNotEmpty() && createTableSql.isNotEmpty()) {
            RMonitorDbOpenHelper.tableSql[tableName] = createTableSql
        }
    }

    /**
     * 创建表。
     */
    abstract fun createTable()

    // ==================== DbResult 工厂方法 ====================

    /**
     * 创建空错误结果。
     *
     * @param errorCode 错误码
     * @return 错误消息为空的 [DbResult]
     */
    open fun newError(errorCode: Int): DbResult = DbResult(getVersion(), errorCode, "")

    /**
     * 创建带错误消息的错误结果。
     *
     * @param errorCode 错误码
     * @param message 错误消息
     * @return 错误 [DbResult]
     */
    open fun newErrorWithMessage(errorCode: Int, message: String): DbResult =
        DbResult(getVersion(), errorCode, message)

    /**
     * 创建带返回值的结果。
     *
     * @param name 返回值名称
     * @param value 返回值
     * @return [DbResult]
     */
    open fun newValue(name: String, value: Any?): DbResult =
        DbResult(getVersion(), name, value)

    // ==================== 缓存接口 ====================

    /**
     * 在事务中执行操作。
     *
     * @param db 数据库实例
     * @param block 要执行的操作
     * @return 执行结果
     */
    abstract fun runInTransaction(db: SQLiteDatabase, block: () -> Any?): Any?

    /**
     * 构造错误结果。
     *
     * @param what 错误描述
     * @return 错误 [DbResult]
     */
    abstract fun buildError(what: String): DbResult

    /**
     * 创建缓存查询条目。
     *
     * @param entryKey 缓存键
     * @return 查询条目
     */
    abstract fun createQuery(entryKey: CacheKey): CacheEntry

    /**
     * 绑定缓存查询结果。
     *
     * @param entryKey 缓存键
     * @param cacheValue 缓存值对象
     */
    abstract fun bindQuery(entryKey: CacheKey, cacheValue: CacheRecord)

    /**
     * 表升级。
     *
     * @param db 数据库
     * @return 升级结果
     */
    abstract fun upgrade(db: SQLiteDatabase, version: () -> Unit): Int

    /**
     * 获取当前表的版本号。
     *
     * @return 当前表版本号
     */
    abstract fun getVersion(): Int

    /**
     * These helpers never throw an IOException from close, so callers can use them in cleanup
     * paths.
     */
    companion object {

        /**
         * 安全关闭 [InputStream]。
         *
         * 关闭失败时记录日志，不抛出异常。
         *
         * @param inputStream 要关闭的输入流（可为空）
         */
        @JvmStatic
        fun closeInputStream(inputStream: InputStream?) {
            // A null stream is ignored. Only IOException is caught, so any other exception from
            // close still propagates.
            inputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    // The input and output helpers log the same tag and message, so the log does
                    // not show which kind of stream failed.
                    BundleUtils.logError("IOUtil", "closeSecure IOException")
                }
            }
        }

        /**
         * 安全关闭 [OutputStream]。
         *
         * 关闭失败时记录日志，不抛出异常。
         *
         * @param outputStream 要关闭的输出流（可为空）
         */
        @JvmStatic
        fun closeOutputStream(outputStream: OutputStream?) {
            outputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    BundleUtils.logError("IOUtil", "closeSecure IOException")
                }
            }
        }
    }
}

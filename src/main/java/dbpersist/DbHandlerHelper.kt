/*
 * Constructing the helper registers it with the DbHandler singleton, which opens the writable
 * database on first creation.
 */
package dbpersist

import android.content.Context

/**
 * DbHandlerHelper 用来完成数据表的创建
 */
class DbHandlerHelper(context: Context) : RMonitorDbOpenHelper(context) {
    private val handler: DbHandler

    init {
        handler = DbHandler.getInstance(this)!!
    }

    companion object {
        @Volatile
        var instance: DbHandlerHelper? = null
    }
}

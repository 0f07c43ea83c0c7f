/*
 * Opens the database vellevel_db at version 14 and builds its schema from tableSql, a shared map
 * from table name to create statement. The map must be filled before the database is first opened.
 */
package dbpersist

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

open class RMonitorDbOpenHelper(context: Context)
    : SQLiteOpenHelper(context, "vellevel_db", null, 14) {

    /**
     * 创建数据库表或者数据库的时候调用
     *
     * @param db 数据库对象
     */
    final override fun onCreate(db: SQLiteDatabase) {
        tableSql.forEach {
            db.execSQL(it.value)
        }
    }

    /**
     * 当数据库表升级的时候调用
     *
     * @param db         数据库对象
     * @param oldVersion 旧的版本号
     * @param newVersion 新的版本号
     */
    final override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        //升级的时候将各旧表删除。
        tableSql.forEach {
            // Every table named in tableSql is dropped and then recreated, so stored rows are
            // lost; HashMap iteration creates the tables in no defined order.
            db.execSQL("Drop table if exists ${it.key}")
        }
        onCreate(db)
    }

    companion object {
        val tableSql = HashMap<String, String>()
    }
}

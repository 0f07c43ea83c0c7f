/*
 * Deletes one batch_task row per task, matched only by the task's id at the single placeholder.
 * The DAO's list delete uses it inside one transaction.
 */
package app.batch.dao

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask

class BatchTaskDeleteAdapter(database: RoomDatabase) : EntityDeletionOrUpdateAdapter<BatchTask>(database) {
    override fun createQuery(): String = "DELETE FROM `batch_task` WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, task: BatchTask) {
        statement.bindLong(1, task.id)
    }
}

/*
 * Delete adapter that removes a transfer task by id alone. bind puts the entity's id into the
 * query's single placeholder, at index 1.
 */
package app.transfer2

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask

class TransferTaskDeleteAdapter(database: RoomDatabase) :
    EntityDeletionOrUpdateAdapter<TransferTask>(database) {
    override fun createQuery(): String =
        "DELETE FROM `transfer_task` WHERE `id` = ?"

    override fun bind(statement: SupportSQLiteStatement, entity: TransferTask) {
        statement.bindLong(1, entity.id)
    }
}

/*
 * Reusable statement that sets virus_audit_status on every task matching a space and path, bound
 * in that order.
 */
package app.transfer2

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class VirusAuditStatusUpdateStatement(database: RoomDatabase) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = "UPDATE transfer_task SET virus_audit_status = ? WHERE space_id = ? AND path = ?"
}

/*
 * Writes a Quota as one quota-table row with insert-or-replace. It binds each field to its
 * placeholder and stores nullable booleans as 1, 0 or NULL.
 */
package user.profile.db

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.tencent.dcloud.common.protocol.iblock.profile.Quota

class QuotaInsertAdapter(__db:RoomDatabase): EntityInsertionAdapter<Quota>(__db){

    /**
     * nullif(?, 0) turns a bound id of 0 into NULL, so a new Quota with id 0 is not stored under a
     * literal 0 key. OR REPLACE deletes any row that conflicts on a unique key before it inserts.
     */
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `quota` (`id`,`user_id`,`organization_id`,`capacity`,`available_space`,`is_share_size`,`has_personal_space`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    /**
     * Positions follow the column list above: id 1 through has_personal_space 7. If a column is
     * added, the SQL and this numbering must change together.
     */
    override fun bind(statement: SupportSQLiteStatement, value: Quota) {
        statement.bindLong(1, value.id)
        if (value.userId == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, value.userId)
        }
        // organizationId always binds as a long, so this adapter never stores it as NULL.
        statement.bindLong(3, value.organizationId)
        if (value.capacity == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, value.capacity)
        }
        if (value.availableSpace == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, value.availableSpace)
        }
        // For example, isShareSize true binds 1, false binds 0 and null binds NULL.
        // has_personal_space below uses the same rule.
        val _tmp: Int?
        val _tmp_1 = value.isShareSize
        _tmp = if (_tmp_1 == null) {
            null
        } else if (_tmp_1) {
            1
        } else {
            0
        }
        if (_tmp == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, _tmp.toLong())
        }
        val _tmp_2: Int?
        val _tmp_3 = value.hasPersonalSpace
        _tmp_2 = if (_tmp_3 == null) {
            null
        } else if (_tmp_3) {
            1
        } else {
            0
        }
        if (_tmp_2 == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, _tmp_2.toLong())
        }
    }
}

/*
 * Writes TeamConstParas rows into team_const_paras through Room: bind fills the five placeholders
 * in the same column order as createQuery's INSERT, and binds SQL NULL when the library or space
 * id is absent.
 */
package app.media.db

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.tencent.dcloud.common.protocol.iblock.organization.TeamConstParas

class ConstParasInsertionAdapter(
    database: RoomDatabase
) : EntityInsertionAdapter<TeamConstParas>(database) {

    override fun bind(
        statement: SupportSQLiteStatement,
        paras: TeamConstParas
    ) {
        statement.bindLong(1, paras.id)
        statement.bindLong(2, paras.organizationId)
        statement.bindLong(3, paras.teamId)
        if (paras.libraryId == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, paras.libraryId)
        }
        if (paras.spaceId == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, paras.spaceId)
        }
    }

    override fun createQuery(): String {
        // INSERT OR REPLACE overwrites any existing row that clashes on a key, and nullif turns a
        // bound id of 0 into NULL.
        return "INSERT OR REPLACE INTO `team_const_paras` (`id`,`organization_id`,`team_id`,`library_id`,`space_id`) VALUES (nullif(?, 0),?,?,?,?)"
    }
}

/*
 * Defines the Room queries for stored team search results: one context row in search_team_context
 * and its team rows in search_team, linked by context_id. The two default methods combine
 * single-table calls: a result is written as context then teams, and removed as teams then
 * context. The implementing class runs each pair inside one transaction.
 */
package app.media.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeam
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContent
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext

import kotlinx.coroutines.flow.Flow

@Dao
interface SearchTeamDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchTeams(teams: List<SearchTeam>)

    @Query("DELETE FROM search_team_context WHERE organization_id = :organizationId AND id = :searchContextId")
    suspend fun deleteSearchContext(organizationId: Long, searchContextId: Long)


    /**
     * Emits the context that matches both ids, together with its teams, or null when there is no
     * such row. It emits again after writes to either table.
     */
    @Query("SELECT * FROM search_team_context WHERE organization_id = :organizationId AND id = :searchContextId")
    @Transaction
    fun getSearchContentFlow(organizationId: Long, searchContextId: Long): Flow<SearchTeamContent?>

    @Query("SELECT * FROM search_team_context WHERE signature = :signature")
    suspend fun getSearchContextBySignature(signature: String?): SearchTeamContext?

    @Transaction
    suspend fun deleteSearchResult(context: SearchTeamContext) {
        // The teams are deleted first, while the context's id is still at hand from the argument.
        val searchId = context.id
        // The team rows are deleted through the generated implementation.
        (this as SearchTeamDaoImpl).deleteSearchTeamsByContext(searchId)
        deleteSearchContext(context.organizationId, searchId)
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchContext(context: SearchTeamContext)

    @Transaction
    suspend fun insertSearchResult(context: SearchTeamContext, teams: List<SearchTeam>) {
        // Both inserts use REPLACE, so a context or team whose key already exists overwrites the
        // stored row.
        insertSearchContext(context)
        insertSearchTeams(teams)
    }

}

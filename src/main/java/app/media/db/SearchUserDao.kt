/*
 * Declares the Room access contract for cached user-search results: a search context row plus the
 * user rows tied to it. insertSearchResult writes the context and then its users in one
 * transaction, both with REPLACE on conflict. getSearchContentFlow streams a context with its
 * users, and getSearchContextBySignature does a one-shot lookup.
 */
package app.media.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContent
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext

import kotlinx.coroutines.flow.Flow

@Dao
interface SearchUserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchUsers(users: List<SearchUser>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSearchContext(context: SearchUserContext)

    @Query(
        "SELECT * FROM search_user_context WHERE organization_id = :organizationId AND team_id " +
                "= :teamId AND id = :searchContextId"
    )
    @Transaction
    fun getSearchContentFlow(
        organizationId: Long,
        teamId: Long,
        searchContextId: Long,
    ): Flow<SearchUserContent?>

    /**
     * A null signature compares with = in SQL, which is never true, so it finds no row.
     */
    @Query("SELECT * FROM search_user_context WHERE signature = :signature")
    suspend fun getSearchContextBySignature(signature: String?): SearchUserContext?

    @Transaction
    suspend fun insertSearchResult(context: SearchUserContext, users: List<SearchUser>) {
        insertSearchContext(context)
        insertSearchUsers(users)
    }
}

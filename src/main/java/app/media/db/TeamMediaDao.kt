/*
 * Room data access for cached team media: context rows in team_media_context, their items in
 * team_media, and per-team parameters in team_const_paras, looked up by team and organization ids.
 * The team-scoped reads return one context, optionally with its items as a TeamMediaContent,
 * either once or as a Flow that emits again when the tables change. Every insert uses REPLACE, so
 * a row whose key conflicts overwrites the stored one instead of failing. The multi-step defaults
 * insertTeamMediaContent, clear and refreshContent are marked @Transaction, so their steps commit
 * together or not at all.
 */
package app.media.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.tencent.dcloud.common.protocol.iblock.organization.TeamConstParas
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMedia
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext
import kotlinx.coroutines.flow.Flow

/**
 * 数据库访问接口，包含数据操作语句
 */
@Dao
interface TeamMediaDao {
    /**
     * 获取多媒体内容,包括元数据和媒体项列表
     */
    @Transaction
    @Query("SELECT * FROM team_media_context WHERE team_id = :teamId AND org_id = :organizationId")
    suspend fun getTeamMediaContent(teamId: Long, organizationId: Long): TeamMediaContent?

    /**
     * 获取团队多媒体的变化流,这里需要展示流式数据的出场数据库更新
     */
    @Transaction
    @Query("SELECT * FROM team_media_context WHERE team_id = :teamId AND org_id = :organizationId")
    fun getTeamMediaContentFlow(teamId: Long, organizationId: Long): Flow<TeamMediaContent?>?

    @Query("SELECT * FROM team_media_context WHERE is_root = :isRoot")
    suspend fun getRootContexts(): List<TeamMediaContext>

    /**
     * 获取团队多媒体的内容，就只是获取上下文数据而已
     */
    @Transaction
    @Query("SELECT * FROM team_media_context WHERE team_id = :teamId AND org_id = :organizationId")
    suspend fun getTeamMediaContext(teamId: Long, organizationId: Long): TeamMediaContext?

    /**
     * 保存全局参数变量
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertTeamConstParas(teamConst: TeamConstParas)

    /**
     * 获取全局参数变量
     */
    @Query("SELECT * FROM team_const_paras WHERE organization_id = :organizationId AND team_id = :teamId")
    suspend fun getTeamConstParas(organizationId: Long, teamId: Long): TeamConstParas?

    /**
     * 插入多媒体内容列表
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItems(mediaList: List<TeamMedia>)

    /**
     * 插入多媒体项目，就是元数据信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertContext(items: TeamMediaContext)

    /**
     * 插入完整团队多媒体内容
     */
    @Transaction
    suspend fun insertTeamMediaContent(teamMediaContent: TeamMediaContent) {
        // 先插入媒体列表
        insertItems(teamMediaContent.items)
        // 再插入上下文
        insertContext(teamMediaContent.context)
    }

    /**
     * 删除多媒体上下文
     */
    @Query("DELETE FROM team_media_context")
    suspend fun deleteAllContexts()

    /**
     * 删除多媒体项目
     */
    @Query("DELETE FROM team_media")
    suspend fun deleteAllMedia()

    /**
     * Removes the parameter rows of every team and organization, not just one; within this
     * interface only clear calls it.
     */
    @Query("DELETE FROM team_const_paras")
    suspend fun deleteAllConstParas()

    /**
     * Deletes only the items and leaves the context row in place; refreshContent relies on this
     * because REPLACE never removes rows, so items missing from an update would otherwise remain.
     */
    @Query("DELETE FROM team_media WHERE context_id = :contextId")
    suspend fun deleteMediaByContextId(contextId: Long)

    suspend fun loadTeamMediaContent(teamId: Long, orgId: Long): TeamMediaContent?

    suspend fun updateTeamMediaContent(mediaContent: TeamMediaContent)

    /**
     * 清空数据库
     */
    @Transaction
    suspend fun clear() {
        // Inside clear's transaction, a failure in any of these three deletes rolls back the
        // others and leaves all tables as they were.
        deleteAllConstParas()
        deleteAllMedia()
        deleteAllContexts()
    }

    /**
     * 刷新数据库
     */
    @Transaction
    suspend fun refreshContent(updatedContent: TeamMediaContent) {
        // 先删除旧数据
        deleteMediaByContextId(updatedContent.context.id)
        // 再插入新数据
        insertItems(updatedContent.items)
        // As in insertTeamMediaContent, the context is written after its items.
        insertContext(updatedContent.context)
    }
}

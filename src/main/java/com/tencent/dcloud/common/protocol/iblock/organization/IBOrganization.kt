/*
 * Declares the organization component: reading organization info once or as a Flow, listing,
 * logging in to and quitting organizations, building ISpaceUser instances for each kind of space,
 * and notifying OrganizationObserver instances of login and logout. Nested interfaces cover
 * storage for team media contexts, team constants and search contexts with their results. Many
 * calls suspend and wrap outcomes in SMHResult. Others return nullable values or plain values
 * instead.
 */
package com.tencent.dcloud.common.protocol.iblock.organization

import androidx.fragment.app.FragmentActivity
import app.service.ComponentLifecycle
import app.sync.CodedException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.OrganizationInfo
import com.tencent.cloud.smh.user.model.RestorePersonalOrganizationResult
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContent
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext
import kotlinx.coroutines.flow.Flow

interface IBOrganization: ComponentLifecycle {

    /**
     * The Flow may emit null, whereas getOrganizationInfo returns a non-null OrganizationInfo
     * wrapped in SMHResult.
     */
    val organizationInfoFlow: Flow<OrganizationInfo?>
    suspend fun getOrganizationInfo(): SMHResult<OrganizationInfo>
    // 获取可见的组织列表
    suspend fun listAllOrganizations(refresh : Boolean = false): SMHResult<List<Organization>>
    // 获取远端最新组织信息，不考虑缓存
    suspend fun getRemoteOrganizationInfo(organizationId : Long): SMHResult<OrganizationInfo>

    // 登出当前组织
    suspend fun quitOrganization(organization : Organization): SMHResult<Unit>

    // 获取登录的 应用市场 空间
    suspend fun getPaaSSpaceUser(): ISpaceUser?

    // 获取登录的 移动个人 空间
    suspend fun getPersonalSpaceUser(organizationId: Long): ISpaceUser?

    // 获取登录的 私域空间
    suspend fun getShareSpaceUser(shareToken: String, extractCode: String?): ISpaceUser

    // 获取登录的 移动团队 空间
    suspend fun getTeamSpaceUser(organizationId: Long, teamId: Long?): ISpaceUser

    // 获取登录的 空间
    suspend fun getSpaceUser(organizationId: Long, spaceId: String, spaceOrgId: Long? = null): SMHResult<ISpaceUser>

    // 获取当前所属的组织
    val currentOrganization : Organization?

    suspend fun loginOrganization(organization: Organization, verify: Boolean = true): SMHResult<Unit>

    /**
     * Takes no organization argument, and verify defaults to false here, the opposite of
     * loginOrganization's default of true.
     */
    suspend fun loginOrganizationWithLocalStore(verify: Boolean = false): SMHResult<Unit>

    /**
     * Synchronous check, usable where the suspending calls cannot be made.
     */
    fun isLoggedOrganization(): Boolean
    val currentOrganizationInfo: OrganizationInfo?

    fun ensureCurrentLibraryId(): String

    /**
     * Like ensureCurrentLibraryId and ensureCurrentOrganization, returns a non-null type, while
     * currentOrganization and currentOrganizationInfo are nullable.
     */
    fun ensureCurrentOrganizationId(): Long
    /**
     * Needs a FragmentActivity, so callers must hold a live activity when invoking it.
     */
    suspend fun goDeregisterOrganization(activity: FragmentActivity)
    /**
     * Reports its outcome as a plain Boolean rather than an SMHResult.
     */
    suspend fun deregisterCancel(organizationId: Long):Boolean
    /**
     * Observers must later be removed through unregisterOrganizationObserver with the same
     * instance.
     */
    fun registerOrganizationObserver(observer: OrganizationObserver)
    fun unregisterOrganizationObserver(observer: OrganizationObserver)

    fun ensureCurrentOrganization(): Organization

    // 清空内存中的东西，包括 space 等等
    fun clear()
    /**
     * Delivers its outcome through the callback rather than a return value, and the callback
     * argument may be null.
     */
    suspend fun createPersonalOrg(block: (RestorePersonalOrganizationResult?) -> (Unit))


    // 团队空间页面
    interface ITeam: ComponentLifecycle {
        // Accepts a null team and may return null content.
        suspend fun getTeamMediaContent(team: Team?, organizationId: Long): TeamMediaContent?
        fun getTeamMediaContentFlow(teamId: Long, organizationId: Long): Flow<TeamMediaContent?>
        // Nullable lookup, in contrast to ensureTeamMediaContext, which returns a non-null context
        // and declares CodedException.
        suspend fun getTeamMediaContext(teamId: Long, organizationId: Long): TeamMediaContext?
        @Throws(CodedException::class)
        suspend fun ensureTeamMediaContext(
            organizationId: Long,
            team: Team
        ): TeamMediaContext
        // Stored constants are read back by getTeamConstParas using an organization id and a team
        // id.
        suspend fun insertTeamConstParas(teamConstParas: TeamConstParas)
        suspend fun getTeamConstParas(organizationId: Long, teamId: Long): TeamConstParas?

        suspend fun getRootTeamContext(organizationId : Long): TeamMediaContext?
    }

    // TODO 维护单独的 team mediaContext
    // 全局的团队空间搜索，搜索的是组织内所有团队及成员
    interface ISearchTeam : ComponentLifecycle {
        /**
         * Contexts are keyed by a signature string, so a lookup here can find a context stored
         * earlier through insertSearchContext.
         */
        suspend fun getSearchContextBySignature(signature: String): SearchTeamContext?
        suspend fun insertSearchContext(searchContext: SearchTeamContext)
        /**
         * Results are attached to a given search context, and deleteSearchResult removes them for
         * that context.
         */
        suspend fun insertSearchResult(searchContext: SearchTeamContext, items: List<SearchTeam>)
        suspend fun deleteSearchResult(searchContext: SearchTeamContext)
        /**
         * Content is observed by organization id and search context id.
         */
        fun getSearchContentFlow(organizationId: Long, searchContextId: Long): Flow<SearchTeamContent?>
    }

    // 团队空间内的成员搜索
    interface ISearchTeamUser : ComponentLifecycle {
        /**
         * Same signature lookup as ISearchTeam, but it returns user search contexts.
         */
        suspend fun getSearchContextBySignature(signature: String): SearchUserContext?
        suspend fun insertSearchContext(searchContext: SearchUserContext)
        suspend fun insertSearchResult(searchContext: SearchUserContext, items: List<SearchUser>)
        /**
         * Unlike the team search flow, this one is also keyed by team id.
         */
        fun getSearchContentFlow(organizationId: Long, teamId: Long, searchContextId: Long): Flow<SearchUserContent?>
    }
}

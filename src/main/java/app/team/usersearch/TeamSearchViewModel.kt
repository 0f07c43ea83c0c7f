/*
 * Runs a member search for a team screen and publishes every result list through one state flow
 * that the list base class reads via loadListFlow. In a temporary space, search and loadMore page
 * users from the cooperation block into loadedUsers. Otherwise search opens a user search through
 * TeamRepository, plus a team search session when type is 0, and hands each emission of the user
 * flow to ResultCollector. canLoadMore, loadMore and refreshList branch on the same temporary
 * flag, so parseArguments must run before any search.
 */
package app.team.usersearch

import android.app.Application
import android.os.Bundle

import app.activity.handleError
import app.base.InitViewData
import app.base.ListItem
import app.base.StaticViewData
import app.data.ContextItems
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.searchdata.TeamRepository
import app.searchdata.TeamSearchList
import app.searchdata.UserSearchList
import app.service.BlockRegistry
import app.service.findBlock
import app.viewmodel.ListViewModel

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.AuthorityTag
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.InitUserSearch
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUser
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull

class TeamSearchViewModel(application: Application) : ListViewModel(application) {

    /**
     * Team search session, created only when type is 0; the previous one is completed before being
     * replaced, and completeSession closes the current one.
     */
    private var searchSession: TeamSearchList? = null
    /**
     * Paged user results of the last non-temporary search; null after a failed search, which makes
     * canLoadMore false and makes loadMore report an error.
     */
    private var searchResult: UserSearchList? = null
    var team: Team? = null
    var keyword: String? = null
    /**
     * Ids the caller already chose; matching users appear selected and disabled in both search
     * paths.
     */
    private var userIds: LongArray? = null
    var type = 0
    var personalOnly = false

    var temporary = false
    private var organizationId: Long = 0
    private var pageIndex = 0
    /**
     * With a page size of 1000 and a totalNum of 2500, three temporary pages are fetched before
     * hasMoreData turns false.
     */
    private var pageSize = 1000
    private var hasMoreData = true

    /**
     * Collects temporary-space users across pages; emptied by each new search and by refreshList.
     */
    private var loadedUsers = arrayListOf<ListItem>()

    /**
     * Starts with a single InitViewData placeholder until the first results are published.
     */
    val resultsState = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))
    /**
     * Holds the keyword of a search that produced no rows.
     */
    val emptyText = MutableStateFlow<String?>(null)

    override fun parseArguments(arguments: Bundle) {
        team = arguments.getParcelable("team")
        type = arguments.getInt("type")
        temporary = arguments.getBoolean("is_temp", false)
        userIds = arguments.getLongArray("user_ids")
        personalOnly = arguments.getBoolean("isPersonal", false)

        val organizationBlock = findBlock(IBOrganization::class.java)
        // Resolved once here and reused by every temporary user page request.
        organizationId = organizationBlock.ensureCurrentOrganizationId()
    }

    override fun canLoadMore(): Boolean = if (temporary) {
        hasMoreData
    } else {
        searchResult?.hasMore() ?: false
    }

    /**
     * The temporary path returns true even when the request fails, because loadTemporaryUsers
     * handles its own errors.
     */
    override suspend fun loadMore(): Boolean = if (temporary) {
        loadTemporaryUsers()
        true
    } else {
        // Fetches the next page on the IO dispatcher; a missing or failed result goes to
        // handleError and is reported as false.
        withContext(Dispatchers.IO) {
            val result = searchResult?.searchMore()
            if (result != null && result.isSuccess) {
                true
            } else {
                handleError(BlockRegistry.getInstance().context, result?.error())
                false
            }
        }
    }

    /**
     * Non-temporary lists keep their state, and the refresh always reports success.
     */
    override suspend fun refreshList(reset: Boolean): Boolean {
        if (temporary) {
            // 临时空间需要重置修改列表变量
            pageIndex = 0
            loadedUsers.clear()
        }
        return true
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> = resultsState

    suspend fun completeSession() {
        searchSession?.complete()
    }

    fun canSearchAllUsers(): Boolean {
        // A missing profile counts as admin, so the restriction applies only when the profile says
        // the user is not an admin.
        val isAdmin = findBlock(IBProfile::class.java).userProfileIn?.userIsAdmin() ?: true
        val organization = findBlock(IBOrganization::class.java).currentOrganization
        // Only an existing organization whose extension data explicitly disables viewing all users
        // counts as restricted; null extension data does not.
        val isViewAllRestricted =
            organization != null && organization.extensionData?.enableViewAllOrgUser == false
        // 用户非管理员且组织不允许查看所有成员时返回 true
        return isViewAllRestricted && !isAdmin
    }

    suspend fun search(keyword: String) {
        // Empty keywords are ignored, so the previous keyword and results stay as they are.
        if (keyword.isEmpty()) return

        this.keyword = keyword

        if (temporary) {
            // 临时空间加载用户
            pageIndex = 0
            // Restarts from page 0 with an empty accumulator so users found for the previous
            // keyword are dropped.
            loadedUsers = arrayListOf()
            loadTemporaryUsers()
            return
        }

        setLoading(true)

        val teamRepository = TeamRepository(getApplication())

        // Type 0 also searches teams; completing the old session first keeps only one session
        // open.
        if (type == 0) {
            searchSession?.complete()
            searchSession = teamRepository.createTeamSearchList(InitTeamSearch(keyword, team?.id))
        }

        // If the media preparation fails, this is null, which leads to the error branch below with
        // a null error.
        val searchUser = teamRepository.prepareTeamMedia(team).getDataOrNull()

        val userSearchResult = searchUser?.searchUsers(InitUserSearch(keyword), false)

        if (userSearchResult != null && userSearchResult.isSuccess) {
            searchResult = userSearchResult.getData()
        } else {
            searchResult = null
            handleError(BlockRegistry.getInstance().context, userSearchResult?.error())
            // Loading is switched off here because no collector will run for this failed search.
            setLoading(false)
        }

        if (type == 0) {
            // Fetches the team session's first page before user results arrive, since
            // ResultCollector reads that session's flow with firstOrNull.
            searchSession?.searchMore()
        }
        // Loads the first user page; if searchResult is null, loadMore calls handleError again
        // with a null error.
        loadMore()

        val flow = searchResult?.getFlow() ?: return
        val flowData = flow.getDataOrNull() ?: return
        // Each emission rebuilds the whole result list through ResultCollector.
        flowData.collect(ResultCollector())
    }

    /**
     * 加载临时空间用户
     */
    private suspend fun loadTemporaryUsers() {
        setLoading(true)
        val coop = findBlock(IBFileOpt.ICooperation::class.java)
        // The keyword can still be null here if loadMore runs before any search.
        val res = coop.getTemporaryUsers(organizationId, keyword, pageIndex, pageSize)
        setLoading(false)
        if (res.isSuccess) {
            val totalNum = res.getData().totalNum
            val users = res.getData().contents.map {
                val selected = userIds?.contains(it.id) ?: false
                val member = MemberViewData(
                    id = it.id,
                    name = it.nickname,
                    avatar = it.avatar,
                    countryCode = it.countryCode,
                    phoneNumber = it.phoneNumber,
                    teams = null,
                    tag = AuthorityTag.fromId(0),
                    groupRole = GroupRole.USER,
                    orgId = it.orgId,
                    isTemp = true
                )
                // Users the caller already chose are shown selected and disabled.
                if (selected) {
                    member.disabled = true
                    member.selected = true
                }
                member
            }
            loadedUsers.addAll(users)
            pageIndex += 1
            // For example, with totalNum 1200 and pageSize 1000, the first page leaves 1000 < 1200
            // so paging continues; after the second page, 1200 is not less, so it stops.
            hasMoreData = loadedUsers.size < totalNum
            if (loadedUsers.isEmpty()) {
                emptyText.value = keyword
            }
            // Publishes a copy so later addAll calls on loadedUsers do not change the list already
            // emitted.
            resultsState.value = loadedUsers.toList()
        } else {
            handleError(getApplication(), res.error())
        }
    }

    /**
     * Turns each user search emission into the full list of rows, putting team rows above user
     * rows when teams apply.
     */
    inner class ResultCollector : FlowCollector<ContextItems<SearchUserContext, SearchUser>> {

        override suspend fun emit(value: ContextItems<SearchUserContext, SearchUser>) {
            // Team rows appear only for type 0 when canSearchAllUsers is false; otherwise, or when
            // the session yields nothing, the team list is empty.
            val teams = if (type != 0 || canSearchAllUsers()) {
                emptyList<TeamPermissionsViewData>()
            } else {
                searchSession?.getFlow()
                    ?.getDataOrNull()
                    ?.firstOrNull()
                    ?.items
                    ?.map { TeamPermissionsViewData(it.teamId, it.spaceId, it.name, it.userCount) }
            } ?: emptyList()
            // 用户列表
            val users = value.items
            val result = arrayListOf<ListItem>()
            // 部门头部
            if (teams.isNotEmpty()) {
                // With more than five teams, a "more" row is added and then only the first five
                // teams; for example, 8 teams give the "more" row plus teams 0 to 4.
                if (teams.size > 5) {
                    result.add(StaticViewData(R.layout.item_search_team_more))
                    result.addAll(teams.subList(0, 5))
                } else {
                    result.addAll(teams)
                }
                // The member header separating teams from users is added only when team rows
                // exist.
                result.add(StaticViewData(R.layout.item_search_header_member))
            }
            // 用户列表
            val searchedUsers = users.map {
                val selected = userIds?.contains(it.userId) ?: false
                // The admin badge is suppressed in personal-only mode; otherwise the role
                // superAdmin or admin marks the user as an admin.
                val member = MemberViewData(
                    id = it.userId,
                    name = it.nickname,
                    avatar = it.avatar,
                    countryCode = it.countryCode,
                    phoneNumber = it.phoneNumber,
                    teams = it.teams,
                    isAdmin = !personalOnly && (it.role == "superAdmin" || it.role == "admin"),
                    inactive = it.inactive,
                )
                if (selected) {
                    member.disabled = true
                    member.selected = true
                }
                member
            }
            result.addAll(searchedUsers)
            if (result.isEmpty()) {
                emptyText.value = keyword
            }
            resultsState.value = result
            // Loading ends only after this emission's list has been published.
            setLoading(false)
        }
    }
}

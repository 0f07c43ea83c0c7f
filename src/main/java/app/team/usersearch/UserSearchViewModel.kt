/*
 * Builds the item list for a member-search screen. confirmLoad resolves a team source, fetches
 * team entries when type is 0, opens a user search session and requests its first page. It then
 * collects the session's flow into items, placing the team entries ahead of each emission's users.
 * loadListFlow exposes items, while canLoadMore and loadMore page through the same session.
 * parseArguments must run first, because team, type and personal steer each of these steps.
 */
package app.team.usersearch

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.activity.handleError
import app.base.InitViewData
import app.base.ListItem
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.searchdata.TeamRepository
import app.searchdata.UserSearchList
import app.service.BlockRegistry
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.InitUserSearch
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserSearchViewModel(application: Application) : ListViewModel(application) {

    /**
     * Holds a single InitViewData placeholder until the first flow emission replaces it.
     */
    val items = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))
    /**
     * Team entries filled by confirmLoad and copied in front of the users on every emission.
     */
    private val loadedItems = mutableListOf<ListItem>()
    /**
     * Stays null if searchUsers fails; canLoadMore then returns false and loadMore returns false.
     */
    private var searchSession: UserSearchList? = null
    var team: Team? = null
    var type = 0
    var personal = false

    override suspend fun confirmLoad(): Boolean {
        val repository = TeamRepository(getApplication())
        // Without a source nothing else loads and the screen's load reports failure.
        val source = repository.prepareTeamMedia(team).getDataOrNull() ?: return false
        if (type == 0) {
            val teamsResult =
                source.fetchTeamContents(true, null)
            if (teamsResult.isSuccess()) {
                val children = teamsResult.getData().children
                loadedItems.addAll(children.map {
                    TeamPermissionsViewData(it.id, it.spaceId, it.name, childCount = it.userCount)
                })
            } else {
                handleError(BlockRegistry.getInstance().context, teamsResult.error())
            }
        }
        // True only for a type other than 0 combined with a true result from canViewAllUsers, as
        // defined below.
        val searchBranch = canViewAllUsers() && type != 0
        val searchResult = source.searchUsers(InitUserSearch(null), searchBranch)
        if (searchResult.isSuccess()) {
            searchSession = searchResult.getData()
        } else {
            handleError(BlockRegistry.getInstance().context, searchResult.error())
        }

        withContext(Dispatchers.IO) {
            val loadResult = searchSession?.searchMore()
            if (loadResult == null || loadResult.isSuccess().not()) {
                handleError(BlockRegistry.getInstance().context, loadResult?.error())
                return@withContext false
            }
            true
        }

        // Launched in viewModelScope so collection continues after confirmLoad returns and ends
        // when the view model is cleared.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                searchSession?.getFlow()?.getDataOrNull()?.collect { result ->
                    val newItems = mutableListOf<ListItem>()
                    newItems.addAll(loadedItems)
                    val users = result.items.map {
                        MemberViewData(
                            it.userId, it.nickname, it.avatar, it.countryCode, it.phoneNumber,
                            teams = it.teams,
                            isAdmin = personal.not() && (it.role == "superAdmin" || it.role == "admin"),
                            inactive = it.inactive,
                        )
                    }
                    newItems.addAll(users)
                    this@UserSearchViewModel.items.value = newItems
                }
            }
        }
        return true
    }

    override fun parseArguments(arguments: Bundle) {
        team = arguments.getParcelable("team")
        type = arguments.getInt("type")
        personal = arguments.getBoolean("isPersonal", false)
    }

    /**
     * Returns true only when enableViewAllOrgUser is explicitly false and a profile exists whose
     * userIsAdmin() is false. Missing organization data counts as enabled and a missing profile as
     * authorized, so either of those yields false.
     */
    fun canViewAllUsers(): Boolean {
        val user = findBlock<IBProfile>().userProfileIn
        val authorizedUser = user == null || user.userIsAdmin()
        val displayAll =
            findBlock<IBOrganization>().currentOrganization?.extensionData?.enableViewAllOrgUser
                ?: true
        return displayAll.not() && authorizedUser.not()

    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return items
    }

    /**
     * With no session there is nothing to page, so this returns false.
     */
    override fun canLoadMore(): Boolean {
        return searchSession?.hasMore() ?: false
    }

    /**
     * Reports the error and returns false when there is no session or searchMore fails.
     */
    override suspend fun loadMore(): Boolean {
        return withContext(Dispatchers.IO) {
            val loadResult = searchSession?.searchMore()
            if (loadResult == null || loadResult.isSuccess().not()) {
                handleError(BlockRegistry.getInstance().context, loadResult?.error())
                return@withContext false
            }
            return@withContext true
        }
    }

    /**
     * Does no work and always reports success.
     */
    override suspend fun refreshList(refresh: Boolean): Boolean {
        return true
    }
}

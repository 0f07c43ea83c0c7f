/*
 * Builds a selectable list of teams followed by their users for a member-picking screen. Loading
 * starts at confirmLoad, which calls loadTeamData. That method fetches the child teams into items
 * and publishes them. It then launches one of the two user loaders, which copies items ahead of
 * the user rows and republishes memberList, the flow returned by loadListFlow. Users whose ids
 * were passed in the arguments appear already selected and locked.
 */
package app.item.merge

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.activity.handleError
import app.base.InitViewData
import app.base.ListItem
import app.base.SelectableItem
import app.collection.CollectionManager
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.searchdata.TeamRepository
import app.service.BlockRegistry
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.dataOrNull
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class TeamMembersViewModel(application: Application) : ListViewModel(application) {

    var currentTeam: Team? = null

    /**
     * Users whose id is in this array are shown selected and disabled; when it is null, no user is
     * pre-selected.
     */
    var userIds: LongArray? = null

    /**
     * Starts with a single InitViewData placeholder, which the first publish from the loaders
     * replaces.
     */
    val memberList = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))

    /**
     * Team rows built by loadTeamData; both user loaders put these in front of the user rows they
     * produce.
     */
    private val items = mutableListOf<ListItem>()

    override fun parseArguments(arguments: Bundle) {
        currentTeam = arguments.getParcelable("team")
        userIds = arguments.getLongArray("user_ids")
    }

    /**
     * Searches the users of the current organization in one request and publishes the team rows
     * followed by one MemberViewData per user.
     */
    private suspend fun loadUsers(queryAll: Boolean) {
        val organizationId = IBOrganization::class.java.findBlock().ensureCurrentOrganizationId()
        val collection = CollectionManager.instance.createUserCollection()
        val result = collection.searchUsers(organizationId, true, null, true, null, 0, 10000)
        val dataList = mutableListOf<ListItem>()
        dataList.addAll(items)
        val memberItems = mutableListOf<SelectableItem>()
        for (user in result.contents) {
            // With userIds [5, 7], the user with id 7 becomes selected and disabled while id 6
            // stays free.
            val checked = userIds?.contains(user.id) ?: false
            val item = MemberViewData(
                user.id, user.nickname, user.avatar, user.countryCode, user.phoneNumber,
                user.teams, inactive = user.inactive
            )
            if (checked) {
                item.disabled = true
                item.selected = true
            }
            memberItems.add(item)
        }
        dataList.addAll(memberItems)
        memberList.value = dataList
    }

    /**
     * Same as loadUsers but limited to the users of the team with the given id, searched within
     * the current organization object.
     */
    private suspend fun loadTeamUsers(teamId: Long) {
        val organization = IBOrganization::class.java.findBlock().ensureCurrentOrganization()
        val collection = CollectionManager.instance.createUserCollection()
        val result = collection.searchTeamUser(organization, teamId,
            false, false, null, 0, 10000)
        val dataList = mutableListOf<ListItem>()
        dataList.addAll(items)
        val memberItems = mutableListOf<SelectableItem>()
        for (user in result.contents) {
            val checked = userIds?.contains(user.id) ?: false
            val item = MemberViewData(
                user.id, user.nickname, user.avatar, user.countryCode, user.phoneNumber,
                user.teams, inactive = user.inactive
            )
            if (checked) {
                item.disabled = true
                item.selected = true
            }
            memberItems.add(item)
        }
        dataList.addAll(memberItems)
        memberList.value = dataList
    }

    /**
     * Returns false only when prepareTeamMedia gives no data, clearing the loading flag first.
     * Otherwise it returns true before the launched user load finishes, and that coroutine clears
     * the loading flag.
     */
    private suspend fun loadTeamData(): Boolean {
        setLoading(true)
        val repository = TeamRepository(getApplication())
        val result = repository.prepareTeamMedia(currentTeam)
        val collection = result.dataOrNull ?: run {
            setLoading(false)
            return false
        }
        val teamResult = collection.fetchTeamContents(false, true)
        if (teamResult.isSuccess) {
            val contents = teamResult.data.children
            val teamItems = ArrayList<ListItem>()
            for (team in contents) {
                // The count is recursiveUserCount converted to Int when present, otherwise
                // userCount, so a team reporting 12 recursive users shows 12.
                val teamData = TeamPermissionsViewData(
                    team.id, team.spaceId, team.name,
                    team.recursiveUserCount?.toInt() ?: team.userCount
                )
                // A team with no users cannot be picked.
                teamData.disabled = teamData.childCount == 0
                teamItems.add(teamData)
            }
            items.addAll(teamItems)
            val dataList = ArrayList<ListItem>()
            dataList.addAll(items)
            memberList.value = dataList
        } else {
            // A failed team fetch is reported, but the user load below still runs on whatever
            // items already holds.
            handleError(BlockRegistry.getInstance().context, teamResult.error())
        }
        // Runs in viewModelScope, so the user rows arrive after confirmLoad has already returned
        // true.
        viewModelScope.launch {
            if (currentTeam == null) {
                loadUsers(false)
            } else {
                loadTeamUsers(currentTeam!!.id)
            }
            setLoading(false)
        }
        return true
    }

    override suspend fun confirmLoad(): Boolean {
        return loadTeamData()
    }

    /**
     * The whole list comes from the loads above, so no paging is offered.
     */
    override fun canLoadMore(): Boolean {
        return false
    }

    override suspend fun loadMore(): Boolean {
        return false
    }

    /**
     * Refreshing does nothing and reports success.
     */
    override suspend fun refreshList(fromStart: Boolean): Boolean {
        return true
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return memberList
    }

    // True when the current user is not an admin and the organization does not allow viewing all members.
    fun canViewAllMembers(): Boolean {
        val profile = IBProfile::class.java.findBlock().userProfileIn
        val organization = IBOrganization::class.java.findBlock().currentOrganization
        // Viewing all members counts as allowed when there is no current organization or when its
        // extension data or flag is missing.
        val enableAll = (organization == null || organization.extensionData?.enableViewAllOrgUser ?: true)
        return !enableAll && (profile != null && !profile!!.userIsAdmin())
    }

}

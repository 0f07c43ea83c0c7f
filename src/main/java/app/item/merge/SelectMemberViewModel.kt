/*
 * Loads users of a team and its sub-teams for selection, and keeps the selection in membersFlow
 * and selectedTeams. searchTeamMembers turns user records into MemberViewData, leaving out users
 * listed in selectedUserIds and inactive users. updateSelection, run in viewModelScope, takes the
 * given teams or members out of the selection, then passes the removed members to a callback.
 */
package app.item.merge

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.ListItem
import app.collection.CollectionManager
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.team.usersearch.AbstractAppViewModel
import com.tencent.cloud.smh.user.model.Team
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SelectMemberViewModel(application: Application) : AbstractAppViewModel(application) {
    /**
     * Null means no user is excluded from the search result.
     */
    var selectedUserIds: LongArray? = null
    val membersFlow = MutableStateFlow(emptyList<MemberViewData>())
    val selectedTeams = ArrayList<TeamPermissionsViewData>()
    
    suspend fun searchTeamMembers(orgId: Long, teamId: Long): List<MemberViewData> {
        val userCollection = CollectionManager.instance.createUserCollection()
        val startDate = null
        val offset = 0
        // Only one request is made, from offset 0 with page size 10000.
        val pageSize = 10000
        val users = userCollection.searchTeamRecursiveUsers(
            orgId, teamId, startDate, offset, pageSize
        ).contents
        val mapView = ArrayList<MemberViewData>()
        for (user in users) {
            val teamIds: List<Long>? = user.teamIds
            val userTeamss = teamIds?.map { id -> Team(id, "") }?.toMutableList()
            // Puts the searched team first. For example, teamId 5 with teamIds [7, 8] gives [5, 7,
            // 8]. If teamIds is null the list stays null and team 5 is not added.
            userTeamss?.add(0, Team(teamId, ""))
            // already selected users are marked as disabled and filtered out below
            val disabled = selectedUserIds?.contains(user.id) ?: false
            val view = MemberViewData(
                user.id,
                user.nickname,
                user.avatar,
                user.countryCode,
                user.phoneNumber ?: "",
                userTeamss,
                inactive = user.inactive ?: false,
                isTemp = false
            )
            if (disabled) {
                view.disabled = true
            }
            mapView.add(view)
        }
        // Inactive users are dropped as well, so the result holds only active users that are not
        // yet selected.
        return mapView.filter { m -> !m.disabled && !m.inactive }
    }
    
    fun updateSelection(items: List<ListItem>, callBack: (List<MemberViewData>) -> Unit) {
        viewModelScope.launch {
            setLoading(true)
            val members = ArrayList(membersFlow.value)
            val removedMembers = java.util.ArrayList<MemberViewData>()
            for (item in items) {
                if (item is TeamPermissionsViewData) {
                    // A member is removed if any of its teams matches, so one team item can remove
                    // many members. Members whose teams is null never match.
                    val teamMembers = members.filter { member -> member.teams?.any { team -> team.id == item.id } == true }.toMutableList()
                    removedMembers.addAll(teamMembers)
                    members.removeAll(teamMembers)
                    selectedTeams.removeAll { selTeam -> selTeam.id == item.id }
                } else if (item is MemberViewData) {
                    // The item itself is recorded as removed even when no member matched. Members
                    // match only if they have the same class and the same getIdText.
                    removedMembers.add(item)
                    members.removeAll { member ->
                        member::class == item::class && member.getIdText() == item.getIdText()
                    }
                }
            }
            membersFlow.value = members
            // The callback runs after membersFlow is updated, and loading is turned off only after
            // the callback returns.
            callBack(removedMembers)
            setLoading(false)
        }
    }
    
    fun getMembers(): List<MemberViewData> {
        return this.membersFlow.value
    }
}

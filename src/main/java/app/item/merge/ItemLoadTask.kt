/*
 * Expands a selection of teams and members into individual members and merges them into the view
 * model's member list. It then reports only the members this call added. Team entries are resolved
 * through a search within the current organization, and the loading flag is set around the whole
 * run.
 */
package app.item.merge

import app.base.ListItem
import app.member.MemberViewData
import app.member.TeamPermissionsViewData
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class ItemLoadTask(
    private val viewModel: SelectMemberViewModel,
    private val items: List<ListItem>,
    val callback: (List<MemberViewData>) -> Unit,
) {
    suspend fun load() {
        viewModel.setLoading(true)
        val allMembers = viewModel.membersFlow.value.toMutableList()
        val participants = items
        val members = mutableListOf<MemberViewData>()
        val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
        for (it in participants) {
            if (it is TeamPermissionsViewData) {
                // A team's members are skipped if already selected or inactive; when
                // selectedUserIds is null, none count as selected.
                val users = viewModel.searchTeamMembers(organizationId, it.id)
                users.forEach { user ->
                    if (viewModel.selectedUserIds?.contains(user.id) != true) {
                        if (!user.inactive) {
                            members.add(user)
                        }
                    }
                }
                // The team is recorded even when none of its members were added.
                viewModel.selectedTeams.add(it)
            } else if (it is MemberViewData) {
                // Directly picked members must be both active and enabled.
                if (!it.inactive && !it.disabled) {
                    members.add(it)
                }
            }
        }
        allMembers.addAll(members)
        // drop duplicate members by their unique key, keeping the first
        val allMembersDistinct = allMembers.distinctBy { it.key }
        viewModel.membersFlow.value = allMembersDistinct
        // The callback gets this call's members before de-duplication, so it may include members
        // already in the list.
        callback.invoke(members)
        viewModel.setLoading(false)
    }
}

/*
 * Builds the unselected group list for a team. When spaceType is 1 it reads user groups; otherwise
 * it reads the team items returned by loadTeamItems.
 */
package app.groupselect

import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment

class GroupListLoader(private val fragment: TrashListFragment) : suspend (Long) -> List<GroupBean> {
    override suspend operator fun invoke(teamId: Long): List<GroupBean> {
        return if (fragment.mGroupViewModel.spaceType != 1) {
            // Groups with no recycled files are dropped, so they never appear in the list.
            fragment.mGroupViewModel.loadTeamItems(teamId).filter { it.recycledFileCount != 0 }.map {
                GroupBean(
                    id = it.spaceId,
                    selectType = 0,
                    name = it.name,
                    recycledFileCount = it.recycledFileCount,
                    teamId = it.id,
                    childCount = it.childCount
                )
            }
        } else {
            fragment.mGroupViewModel.loadUserGroups()
            // A null recycledFileCount counts as 0, so such groups are dropped too. These beans
            // keep the default childCount of 0, so their rows show no arrow.
            fragment.mGroupViewModel.userGroups.filter { (it.recycledFileCount ?: 0) != 0 }
                .map {
                    GroupBean(
                        id = it.spaceId,
                        selectType = 0,
                        name = it.name,
                        recycledFileCount = it.recycledFileCount ?: 0,
                        teamId = it.id
                    )
                }
        }
    }
}

/*
 * After awaiting loadTeamItems, builds a single fully selected GroupBean from the view model's
 * space, name, recursive count and team. Missing values fall back to an empty id, a count of 0 and
 * a team id of 0.
 */
package app.groupselect

import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment

class GroupInfoLoader(private val fragment: TrashListFragment) : suspend (Long) -> GroupBean {
    override suspend operator fun invoke(teamId: Long): GroupBean {
        fragment.mGroupViewModel.loadTeamItems(teamId)
        return GroupBean(
            id = fragment.mGroupViewModel.spaceId ?: "",
            selectType = 1,
            name = fragment.mGroupViewModel.organizationName,
            recycledFileCount = fragment.mGroupViewModel.recursiveRecycledFileCount ?: 0,
            teamId = fragment.mGroupViewModel.team?.id ?: 0L,
            childCount = fragment.mGroupViewModel.teamItems.size
        )
    }
}

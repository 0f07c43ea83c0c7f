/*
 * Sets the group view model's profileState to the given index, then reloads the recycled page, so
 * the reload runs with the new index.
 */
package app.groupselect

import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment

internal class SetGroupIndexAction(
    fragment: TrashListFragment,
    val index: Int,
) : CoroutinesAction<TrashListFragment>(fragment) {

    override suspend fun TrashListFragment.invoke() {
        mGroupViewModel.apply {
            profileState = index
            loadRecycledPage(true)
        }
    }
}

/*
 * Applies a group filter chosen in the trash list. It is invoked with the selected group ids and
 * their display names. It shows a source label in the tips view, then reloads the first recycled
 * page through the fragment's group view model, filtered by those ids.
 */
package app.groupselect

import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment
import com.tencent.dcloud.common.widget.view.CenterTextView
import kotlinx.coroutines.launch

class GroupLabelUpdater(private val fragment: TrashListFragment) : (List<String>, List<String>) -> Unit {
    override fun invoke(ids: List<String>, text: List<String>) {
        // contentToString gives "[A, B]". Stripping the brackets leaves "A, B" for the label.
        val groupLabelValue = text.toTypedArray().contentToString().removePrefix("[").replace("]", "")
        val viewModel = fragment.mGroupViewModel
        // The label collapses to the "all" text in two cases. The first is spaceType 1 when every
        // user group is selected. The second is spaceType 2 when the selection includes the space
        // itself.
        val showNameStr = if (viewModel.spaceType == 1 && ids.size == viewModel.userGroups.size) {
            "全部"
        } else if (viewModel.spaceType == 2 && ids.contains(viewModel.spaceId)) {
            "全部"
        } else {
            groupLabelValue
        }
        fragment.tipsView?.findViewById<CenterTextView>(R.id.tvGroup)?.let {
            fragment.bindHighlightText("文件来源：$showNameStr", showNameStr, R.color.ps_color_black_90, it)
        }
        fragment.lifecycleScope.launch {
            viewModel.useSpaceIdFilter = true
            viewModel.spaceIds.clear()
            if (viewModel.spaceType == 2 && ids.contains(viewModel.spaceId)) {
                // ids.contains returned true, so spaceId equals a listed string and cannot be null
                // here. Only the space id is sent, not each group.
                viewModel.spaceIds.add(viewModel.spaceId!!)
            } else {
                viewModel.spaceIds.addAll(ids)
            }
            viewModel.loadRecycledPage(true)
        }
    }
}

/*
 * Shows a confirmation dialog whose title carries the current selected count. Only when the user
 * confirms does it call the group view model's deleteItems with null, inside a coroutine.
 */
package app.groupselect

import androidx.lifecycle.lifecycleScope
import app.dialog.ConfirmDialog
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.block.fileopt.recycle.TrashListFragment
import kotlinx.coroutines.launch

internal class ShowDeleteConfirmAction(
    fragment: TrashListFragment
) : CoroutinesAction<TrashListFragment>(fragment) {

    override suspend fun TrashListFragment.invoke() {
        // The count is read once, before the dialog is built, so the title shows the count as it
        // was when the dialog opened.
        val selectedCount = mGroupViewModel.selectedCount
        ConfirmDialog().apply {
            configure(
                this@invoke.resources.getString(
                    R.string.fileopt_confirm_recycled_delete_title,
                    selectedCount
                ),
                ResourcesUtils.getString(R.string.fileopt_confirm_recycled_delete_content),
                ResourcesUtils.getString(R.string.cancel),
                ResourcesUtils.getString(R.string.fileopt_completely_delete),
                titleVisible = true,
                contentVisible = true
            )
        }.showWithConfirm(parentFragmentManager, "DeleteConfirmDialog") {
            // The delete is launched on the fragment's lifecycleScope, so it is cancelled if the
            // fragment's lifecycle is destroyed before it finishes.
            lifecycleScope.launch {
                mGroupViewModel.deleteItems(null)
            }
        }
    }
}

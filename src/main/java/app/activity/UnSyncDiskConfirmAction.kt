/*
 * Shows a confirmation dialog with un-sync title and text plus cancel and confirm labels; the
 * confirm callback removes the item's local sync through the view model.
 */
package app.activity

import androidx.lifecycle.lifecycleScope
import app.base.SMHMediaIdentifierViewData
import app.dialog.ConfirmDialog
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import kotlinx.coroutines.launch

/**
 * 显示取消同步的二次确认弹窗。
 * @param fragment 所属的 CommonFileListFragment 实例。
 * @param media 需要取消同步的目标文件。
 */
class UnSyncDiskConfirmAction(
    private val fragment: CommonFileListFragment,
    private val media: SMHMediaIdentifierViewData
) {
    suspend fun run() {
        val confirmDialog = ConfirmDialog()
        confirmDialog.configure(
            ResourcesUtils.getString(R.string.un_sync_disk),
            ResourcesUtils.getString(R.string.un_sync_disk_confirm),
            ResourcesUtils.getString(R.string.cancel),
            ResourcesUtils.getString(R.string.confirm),
            titleVisible = true,
            contentVisible = true
        )
        // deleteLocalSync runs in a fresh coroutine on the fragment's lifecycleScope, so it is
        // cancelled if the fragment is destroyed before it finishes.
        confirmDialog.showWithConfirm(fragment.parentFragmentManager, "UnSyncDiskConfirmDialog") {
            fragment.lifecycleScope.launch {
                fragment.mCommonFileListViewModel.deleteLocalSync(media.mediaIdentifier)
            }
        }
    }
}

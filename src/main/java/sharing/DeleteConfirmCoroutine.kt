/*
 * Shows a delete-confirmation dialog for the given share names after a 100 ms pause.
 * DeleteConfirmCallback is passed as the confirm action and launches deleteSharingCoroutine in the
 * fragment's lifecycleScope.
 */
package sharing

import app.dialog.ConfirmDialog
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.common.biz.sharing.BaseSharingTabFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

suspend fun BaseSharingTabFragment.deleteConfirmCoroutine(shareNames: List<String>) {

    delay(100)
    val deleteListener = DeleteConfirmCallback(this, shareNames)
    val dialog = ConfirmDialog()
    dialog.configure(
        ResourcesUtils.getString(R.string.share_confirm_delete_title),
        ResourcesUtils.getString(R.string.share_confirm_delete_content),
        ResourcesUtils.getString(R.string.cancel),
        ResourcesUtils.getString(R.string.delete),
        titleVisible = true,
        contentVisible = true
    )
    // Uses the parent fragment manager, so the dialog is shown by the fragment's host rather than
    // its own child manager.
    dialog.showWithConfirm(this.parentFragmentManager, "DeleteConfirmDialog", deleteListener)

}

private class DeleteConfirmCallback(
    private val fragment: BaseSharingTabFragment,
    private val shareNames: List<String>
) : () -> Unit {
    override fun invoke() {
        // invoke is not suspending, so it starts a coroutine tied to the fragment's lifecycle to
        // run the delete.
        fragment.lifecycleScope.launch { fragment.deleteSharingCoroutine(shareNames) }
    }
}

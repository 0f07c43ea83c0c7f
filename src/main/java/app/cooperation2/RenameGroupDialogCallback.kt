/*
 * Handles the rename dialog's result: renames the group through GroupDetailViewModel inside the
 * fragment's lifecycle scope, and on success closes the dialog, updates the toolbar title and
 * posts GroupExitEvent.
 */
package app.cooperation2

import androidx.lifecycle.lifecycleScope
import app.dialog.InputDialog
import app.service.BeaconReporter
import app.service.EventBus
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceListFragment
import kotlinx.coroutines.launch

class RenameGroupDialogCallback(private val fragment: CooperationSpaceListFragment) : (InputDialog, String, Boolean) -> Unit {

    /**
     * The newFolder flag is ignored here.
     */
    override fun invoke(dialog: InputDialog, name: String, newFolder: Boolean) {
        fragment.lifecycleScope.launch {
            // On failure the dialog stays open, so the name can be entered again.
            if ((fragment.mViewModel as? GroupDetailViewModel)?.renameGroup(name) == true) {
                dialog.dismiss()
                fragment.cosToolbar.setTitleText(name)
                EventBus.post(GroupExitEvent())
            }
            // Reported after every attempt, successful or not.
            BeaconReporter().also { reporter ->
                reporter.putParam("group_control_rename", "rename")
            }.sendEvent("group_space", 0L)
        }
    }
}

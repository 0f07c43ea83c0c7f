/*
 * Confirms the new-document dialog: the dialog is dismissed at once, and when the device is online
 * a template file of the chosen type is created through the file-operation block. The new file is
 * then opened for preview, or its error is reported. Creation runs in the fragment's lifecycle
 * scope and reads the space and directory from the fragment's view model.
 */
package app.browse.fragment

import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.dialog.InputDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import app.files2.showToastText
import app.deviceinfo.NetworkStateTracker
import app.service.findBlock
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.file.FileTemplate
import com.tencent.dcloud.common.protocol.iblock.fileopt.file.TemplateType
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import app.base.SMHMediaIdentifierViewData
import kotlinx.coroutines.launch

class CreateTemplateDialogCallback(private val fragment: FileListFragment, private val type: TemplateType) : (InputDialog, String) -> Unit {
    override fun invoke(dialog: InputDialog, name: String) {
        // The dialog closes before the network check, so it is gone even when creation is skipped
        // offline.
        dismissDialogSafely(dialog, fragment.parentFragmentManager, "CreateDirectoryFragment")
        // When offline, only a toast is shown and no coroutine starts.
        if (!NetworkStateTracker.getCurrentState().isConnected()) {
            fragment.hostActivity.showToastText(ResourcesUtils.getString(R.string.widget_net_error))
            return
        }
        fragment.lifecycleScope.launch {
            val viewModel = fragment.mViewModel
            // The name is used untrimmed; for example "plan" with suffix "docx" gives "plan.docx".
            val fileName = "$name.${type.suffix}"
            // The file is created at the view model's directory in its space.
            val createTemplateResult = findBlock(IBFileOpt::class.java).createTemplateFile(
                viewModel.getSpaceId2(), viewModel.getSpaceOrgId(), FileTemplate(fileName, viewModel.directoryPath, type)
            )
            if (createTemplateResult.isSuccess()) {
                fragment.context?.showToastRes(R.string.new_file_success)
                // On success, the data is opened in
                // DocPreviewActivity.
                val file = createTemplateResult.getData()
                DocPreviewActivity.start(fragment.hostActivity, arrayListOf(SMHMediaIdentifierViewData(file, fragment.mViewModel.spaceType)), true, false)
            } else {
                // The error is handed to handleError only while the fragment still has a context.
                fragment.context?.let {
                    it.handleError(createTemplateResult.error())
                }
            }
        }
    }
}

package app.cooperation2

import android.view.View
import app.dialog.InputDialog
import app.dialog.MenuSheetDialog
import app.dialog.ConfirmDialog
import app.service.BeaconReporter
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.list.CooperationSpaceListFragment

/**
 * Left click and action 2 do nothing. Only back and action 1 are handled.
 */
class CooperationToolbarListener(
    private val fragment: CooperationSpaceListFragment
)  : CosToolbar.EmptyToolbarListener() {

    override fun onLeftClick(view: View) {
    }

    override fun onBackClick(view: View) {
        // Back goes to the fragment first. The activity is finished only when the fragment does
        // not consume it.
        if (!fragment.onBackPressed()) {
            fragment.requireActivity().finish()
        }
    }

    override fun onAction1Click(view: View) {
        // Menu ids 1000 and 2000 must match the branches in the result callback below.
        val weComDriveMenuData = mutableListOf<CosMenuListLayout.CosMenuData>().apply {
            add(
                CosMenuListLayout.CosMenuData(
                    1000,
                    "修改群组名称",
                    0,
                    null
                )
            )
            add(
                CosMenuListLayout.CosMenuData(
                    2000,
                    "解散群组",
                    0,
                    null
                )
            )
        }
        val dialog = MenuSheetDialog()
        dialog.menuItems = weComDriveMenuData
        dialog.title = null

        val fragmentManager = fragment.parentFragmentManager
        val tag = "CooperationSpaceListFragment"
        dialog.showForResult(fragmentManager, tag) { itemId ->
            when (itemId) {
                1000L -> {
                    // 修改群组名称
                    val inputDialog = InputDialog()
                    val viewModel = (fragment.mViewModel as? GroupDetailViewModel)
                    // Null when the fragment's view model is not a GroupDetailViewModel. Empty
                    // when the group has no name.
                    val defaultInput = viewModel?.let { it.groupMedia?.name ?: "" }
                    val cancelText = fragment.getString(R.string.cancel)
                    val confirmText = fragment.getString(R.string.complete)
                    inputDialog.configure(
                        title = "协作群组名称",
                        defaultInput = defaultInput,
                        maxInputLength = 12,
                        errorTipText = "字数不超过12个字",
                        hintText = "",
                        cancelText = cancelText,
                        confirmText = confirmText,
                    )
                    inputDialog.showWithCallback(
                        fragment.parentFragmentManager, "InputDialogFragment",
                        RenameGroupDialogCallback(fragment)
                    )
                }

                2000L -> {
                    // 解散群组
                    BeaconReporter().apply {
                        putParam("type", "disband")
                        sendEvent("cooperation_operate", 0)
                    }
                    val notifyDialog = ConfirmDialog().apply {
                        configure(
                            "提示",
                            "解散后群组文件将被彻底删除且不可找回",
                            ResourcesUtils.getString(R.string.cancel),
                            "解散群组",
                            titleVisible = true,
                            contentVisible = true
                        )
                    }
                    // This branch only reports and asks. The disband itself is left to the confirm
                    // callback.
                    notifyDialog.showWithConfirm(
                        fragment.parentFragmentManager, "DeleteConfirmDialog",
                        DissolveGroupTrigger(fragment)
                    )
                }

                else -> {
                    // 不处理
                }
            }
        }
    }

    override fun onAction2Click(view: View) {
    }


}

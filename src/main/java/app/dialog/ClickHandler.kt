/*
 * Routes clicks from many unrelated views through one View.OnClickListener: the constructor's kind
 * picks a branch, and that branch casts target and payload to the types it expects, then forwards
 * the click to them. Most branches pass an id, position or item from the payload to a callback on
 * the target. A few do more, such as returning an upload result or starting a coroutine. A target
 * or payload of the wrong type for its kind throws ClassCastException at click time, so whoever
 * creates a handler must pair them as that branch expects.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.service.BeaconReporter
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.MultiSelectActionBar
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.browse.file.SelectUploadActivity
import com.tencent.qcloud.smh.drive.browse.invite.InviteGroupUserFragment
import com.tencent.qcloud.smh.drive.common.biz.ScanLoginActivity
import app.company2.EnterpriseItemDelegate
import app.cooperation.NewsItem
import app.cooperation.NewsItemBinder
import app.cooperation2.CooperationSpaceAdapter
import app.cooperation2.GroupHeadViewData
import app.filelist.ItemViewHolder
import selection.SelectedMediaHolder
import global.AppSettings
import scanlogin.QrLoginCancel
import transfer.adapter.TaskAdapter
import transfer.adapter.TaskGroupAdapter
import task.view.TransferGroupHeader
import task.view.TransferTaskItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ClickHandler(
    private val target: Any,
    private val payload: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
    0 -> run {
        target as MenuSheetDialog
        payload as CosMenuListLayout.MenuData
        // The id is read from the payload's CosMenuData form, so the payload must be that subtype.
        target.resultCallback?.onIdSelected((payload as CosMenuListLayout.CosMenuData).id)
    }
    1 -> run {
        target as SortDialog
        payload as SortDialog.SelectViewData
        val sortItem = target.items?.find { it.id == payload.id }
        // Selection flags move only when the clicked id exists and is selectable: with items 1, 2
        // and 3 and a click on selectable 2, only 2 ends up selected. The callback below fires
        // either way.
        if (sortItem != null && sortItem.canSelect) {
            target.items?.forEach { item ->
                item.isSelected = item.id == payload.id
            }
        }
        target.resultCallback?.onIdSelected(payload.id)
    }
    2 -> run {
        target as SharedRoleDialog
        payload as Role
        val helper = target.dialogHelper
        // With no helper set the click does nothing; otherwise the chosen role reaches the block
        // before the dialog closes.
        if (helper != null) {
            helper.block.invoke(payload)
            helper.dialog.dismissDialogSafely(helper.fragmentManager, helper.tag)
        }
    }
    3 -> run {
        target as CosMenuListLayout.CosMenuItemClickListener
        payload as CosMenuListLayout.CosMenuViewHolder
        target.onItemClick(payload.layoutPosition, view)
    }
    4 -> {
        target as MultiSelectActionBar
        payload as String
        target.onActionListener?.onAction(payload)
    }
    5 -> run {
        target as NewsItemBinder
        payload as NewsItem
        target.onItemClick(payload.id)
    }
    6 -> run {
        target as SelectUploadActivity
        payload as Ref.IntRef
        // The int held by the ref decides whether there is a selection; only then is the result
        // built and the activity closed.
        if (target.checkSelectionNotEmpty(payload.element)) {
            val resultIntent = Intent()
            resultIntent.putExtra("result_type", "direct_upload")
            resultIntent.putExtra("result_media_list", SelectedMediaHolder.selectedMediaList())
            val dirInfo = target.directoryInfo
            // Destination path and space id are added only when a directory is known.
            if (dirInfo != null) {
                resultIntent.putExtra("result_path", dirInfo.directoryPath)
                resultIntent.putExtra("result_space_id", dirInfo.spaceId)
            }
            target.setResult(Activity.RESULT_OK, resultIntent)
            target.finish()
            AppSettings.reset()
        }
    }
    7 -> run {
        target as CooperationSpaceAdapter
        payload as GroupHeadViewData
        target.onGroupClick?.invoke(payload.groupMedia)
    }
    8 -> run {
        target as InviteGroupUserFragment
        payload as Organization
        payload.isEnterprise()
        val bundle = Bundle()
        bundle.putLongArray("user_ids", target.userIds)
        // Opens the organization picker with the current user ids and request code 1, then records
        // the invite action.
        Postcard("/organization/openStructure", bundle).navigation(target.activity, 1, null)
        val reporter = BeaconReporter()
        reporter.putParam("type", "invite_member")
        reporter.sendEvent("cooperation_operate", 0L)
    }
    9 -> run {
        target as ScanLoginActivity
        payload as String
        // The cancel runs in the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed first.
        target.lifecycleScope.launch {
            QrLoginCancel(target, payload).cancel()
        }
    }
    10 -> run {
        target as EnterpriseItemDelegate
        payload as ItemViewHolder
        target.onIndexChanged(payload.layoutPosition)
    }
    11 -> run {
        target as TaskGroupAdapter
        payload as TransferGroupHeader
        // The group's empty-all button removes every task of the group.
        target.listener.onRemoveTasks(payload.tasks.toMutableList())
    }
    else -> run {
        // Any kind above 11 or below 0 lands here.
        target as TaskAdapter
        payload as TransferTaskItem
        // The row's delete button cancels that task.
        target.listener.onCancelClicked(payload.task)
    }
}
    }
}

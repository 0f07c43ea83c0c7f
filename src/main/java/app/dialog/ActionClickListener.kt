/*
 * Routes clicks from many screens through one View.OnClickListener whose integer action code picks
 * the branch: sort-row choice, upload destination, group-share invite, QR login confirmation,
 * transfer-task buttons, phone binding, enterprise index change and the personal-information page.
 * Each branch casts target and payload to the types its code expects, so the creator must pair
 * them correctly or the click throws ClassCastException. Branches hand the work to the target by
 * changing its state, launching activities through its launcher, or starting coroutines in its
 * lifecycleScope.
 */
package app.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import app.service.BeaconReporter
import androidx.lifecycle.lifecycleScope
import app.browse.fragment.DirectoryInfo
import app.browse.fragment.UploadResultHandler
import app.company2.EnterpriseItemDelegate
import global.AppSettings
import app.filelist.ItemViewHolder
import selection.SelectedMediaHolder
import directory.IDirectorySelector
import app.util.BundleUtils
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.widget.CommonH5Activity
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qcloud.smh.drive.browse.file.SelectUploadActivity
import com.tencent.qcloud.smh.drive.browse.invite.GroupShareActivity
import com.tencent.qcloud.smh.drive.browse.invite.InviteGroupUserFragment
import com.tencent.qcloud.smh.drive.browse.invite.NoOpResultListener
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity
import com.tencent.qcloud.smh.drive.common.biz.ScanLoginActivity
import com.tencent.qcloud.smh.drive.common.widgets.TransferItemView
import com.tencent.qcloud.smh.drive.setting.PhoneNumberActivity
import com.tencent.qcloud.smh.drive.setting.privacy.PrivacyManageActivity
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import scanlogin.QrLoginConfirm

/**
 * Nothing is read until a click, so the target's state at click time decides the outcome, not its
 * state when the listener was built.
 */
class ActionClickListener(
    val target: Any,
    val payload: Any?,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = target as SortDialogFragment
                val data = payload as SortDialogFragment.SortViewData
                // Tapping the row that is already selected flips its direction, while tapping
                // another row keeps that row's stored direction: selected with isDesc true gives
                // false, and unselected with isDesc true stays true.
                val newIsDesc =
                    if (data.isSelected) data.isDesc.not() else data.isDesc
                val selectedSortId = data.id
                // Marks only the tapped id as selected and writes its direction into the
                // fragment's own list, which setupContent reuses, so a rebuilt dialog shows the
                // new state.
                fragment.sortItems?.forEach {
                    it.isSelected = (it.id == selectedSortId)
                    if (it.id == selectedSortId) {
                        it.isDesc = newIsDesc
                    }
                }
                val callback = fragment.sortCallback
                // With no callback holder, as when the dialog was not opened through show, the
                // list is updated but nothing is reported or dismissed.
                if (callback != null) {
                    callback.callback(data.id, newIsDesc)
                    dismissDialogSafely(callback.dialog, callback.fragmentManager, callback.tag)
                }
            }
            1 -> {
                val activity = target as SelectUploadActivity
                // Reading the IntRef's element here picks up the count as it stands at click time.
                val checkedCount = payload as Ref.IntRef
                checkedCount.element.let { count ->
                    if (activity.checkSelectionNotEmpty(count)) {
                        // With directory info, the user picks a target folder in upload mode and
                        // UploadResultHandler receives the result; without it, the selected media
                        // go back to the caller as RESULT_OK and the activity closes.
                        activity.directoryInfo?.let { info: DirectoryInfo ->
                            val intent = Intent(activity, DirectorySelectorActivity::class.java)
                            intent.putExtra("spaceId", info.spaceId)
                            intent.putExtra("currentDirectoryPath", info.directoryPath)
                            intent.putExtra("directoryPath", "")
                            intent.putExtra("team", info.team)
                            intent.putExtra("spaceName", info.spaceName)
                            intent.putExtra("teamPath", info.teamPaths)
                            BundleUtils.putEnumExtra(
                                intent, "extra_type_key", IDirectorySelector.DirectorySelectorMode.UPLOAD
                            )
                            activity.activityLauncher.launch(intent, UploadResultHandler(activity, info))
                            Unit
                        } ?: run {
                            val intent = Intent()
                            intent.putExtra("result_type", "select_path_upload")
                            intent.putExtra("result_media_list", SelectedMediaHolder.selectedMediaList())
                            activity.setResult(Activity.RESULT_OK, intent)
                            activity.finish()
                            AppSettings.clear()
                            Unit
                        }
                    }
                }
            }
            2 -> {
                val fragment = target as InviteGroupUserFragment
                val org = payload as Organization
                // result not used
                org.isPersonal()
                // Without a group id no share screen opens, but the beacon event below is still
                // sent on every click.
                fragment.groupId?.let { groupId ->
                    val activity: BaseActivity = fragment.activity
                    val intent = Intent(activity, GroupShareActivity::class.java)
                    intent.putExtra("group_id", groupId.toLong())
                    activity.activityLauncher.launch(intent, NoOpResultListener())
                }
                BeaconReporter().apply {
                    putParam("type", "invite_outsiders")
                    sendEvent("cooperation_operate", 0L)
                }
            }
            3 -> {
                val activity = target as ScanLoginActivity
                val token = payload as String
                // The confirmation runs in the activity's lifecycleScope, so it is cancelled if
                // the activity is destroyed first.
                activity.lifecycleScope.launch {
                    QrLoginConfirm(activity, token).confirm()
                }
            }
            4 -> {
                val item = target as TransferTask
                val view = payload as TransferItemView
                // Each listed task state maps to one listener callback; a null listener or any
                // other state makes the click do nothing.
                when (item.state) {
                    TransferTaskState.COMPLETE -> view.listener?.onRetryClicked(item)
                    TransferTaskState.FAILURE -> view.listener?.onOperatorClicked(item)
                    TransferTaskState.PAUSED -> view.listener?.onOperatorClicked(item)
                    TransferTaskState.RUNNING -> view.listener?.onTaskClicked(item)
                    TransferTaskState.WAITING -> view.listener?.onTaskClicked(item)
                    else -> Unit
                }
            }
            5 -> {
                val activity = target as PhoneNumberActivity
                val profile = payload as IBProfile
                // Step 0 requests a verification code; any later step checks, in a coroutine,
                // whether the phone is already bound for this profile.
                val isStep0 = activity.step == 0
                if (isStep0) {
                    activity.sendVerifyCode(false, "", "")
                } else {
                    activity.lifecycleScope.launch {
                        activity.phoneAlreadyBoundById(profile)
                    }
                }
            }
            6 -> {
                val adapter = target as EnterpriseItemDelegate
                val viewHolder = payload as ItemViewHolder
                // The row's layoutPosition is read at click time rather than when the listener was
                // attached.
                adapter.onIndexChanged(viewHolder.layoutPosition)
            }
            else -> {
                // Any action code not matched above lands here, so it needs a
                // PrivacyManageActivity target and a Privacy payload; the payload's
                // personalInfoList is opened as a URL in CommonH5Activity.
                val activity = target as PrivacyManageActivity
                val privacy = payload as Privacy
                val url = privacy.personalInfoList
                val intent = Intent(activity, CommonH5Activity::class.java).apply {
                    putExtra("title", "收集个人信息明示清单")
                    putExtra("url", url)
                }
                activity.startActivity(intent)
            }
        }
    }
}

/*
 * Runs one of many click behaviours, chosen by the integer action code fixed at construction.
 * onClick casts target to the type that code expects and then drives that screen: login entry, the
 * privacy consent dialog, member selection, the file size filter, download control, folder
 * creation and several close or dismiss actions. Each code must be paired with a target of the
 * matching type, because a mismatch fails the unchecked `as` cast with a ClassCastException when
 * the click happens. Any code outside 1 to 28 is treated as a DirectorySelectorActivity. Several
 * branches launch work on the target's lifecycleScope, which ties that work to the target's
 * lifecycle, while others report through EventBus, BeaconReporter or an activity result.
 */
package app.listener

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cloud.smh.drive.MoreLoginActivity
import com.tencent.cloud.smh.drive.SSOLoginActivity
import com.tencent.cloud.smh.drive.UserPrivacyActivity
import com.tencent.cloud.smh.drive.YufuLoginActivity
import com.tencent.cloud.smh.drive.areacode.SelectAreaCodeActivity
import com.tencent.cloud.smh.drive.newuser.CreateOrBindCompanyActivity
import com.tencent.cloud.smh.drive.newversion.NewVersionActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.block.organization.addmember.MemberSelectResultFragment
import com.tencent.dcloud.block.organization.addmember.TeamMemberFragment
import com.tencent.dcloud.block.organization.orgstructure.SearchOrgMemberFragment
import com.tencent.dcloud.block.organization.orgstructure.SelectResultFragment
import com.tencent.dcloud.block.search.view.CustomSizeFragment
import com.tencent.dcloud.common.config.localconfig.Privacy
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.permission.ChangePermissionFragment
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity
import com.tencent.dcloud.common.widget.preview.DocPreviewDispatcher
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import com.tencent.dcloud.common.widget.view.CosStateBar
import com.tencent.dcloud.common.widget.view.EmptyView
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.smh.drive.browse.approval.ApprovalSuccessFragment
import com.tencent.qcloud.smh.drive.browse.approval.CheckHasApplyFragment
import com.tencent.qcloud.smh.drive.browse.file.FileDownloadActivity
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.file.SpaceFragment
import com.tencent.qcloud.smh.drive.browse.invite.GroupShareFragment
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
import com.tencent.qcloud.smh.drive.browse.selector.RootDirectorySelectorFragment
import app.dialog.OperateDialog
import app.dialog.SharedRoleDialog
import app.dialog.SortDialogFragment
import app.dialog.ConfirmDialog
import app.company.bindCompanyCheckCoroutine
import app.lag.ServerConfig
import app.env.AppEnv
import app.localconfig.LocalConfigManager
import app.config.AppConfig
import app.util3.AppUtils
import app.files2.findSubstringRange
import app.files2.showToast
import app.files2.showToastRes
import app.service.findBlock
import app.service.BeaconReporter
import app.service.EventBus
import app.browse.fragment.ShowDownloadLoadingAction
import app.browse.fragment.JobProviderAction
import app.browse.fragment.PauseTransferJob
import app.browse.fragment.ResumeTransferJob
import app.browse.fragment.DownloadPreviewAction
import app.browse.fragment.GoApply
import app.install.ensureStoragePermission
import app.base.ClickTracker
import app.groupselect.SelectionBar
import app.groupselect.TrashDetailsDialogFragment
import approval2.HistoryTipsItem
import directory.IDirectorySelector.DirectorySelectorMode
import app.login.SoftwareAgreementSpan
import app.login.PrivacyPolicySpan2
import app.login.ChildrenPrivacyLinkSpan
import app.login.PrivacyNotAllowedAction
import app.login.PrivacyThirdPartyLinkSpan
import app.login.UserPrivacyLeaveCallback
import app.login.PrivacyBriefLinkSpan
import app.login.DualActionCallback
import app.login.SsoProtocolLoadJob
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlinx.android.synthetic.main.`_$_findCachedViewById`
import kotlinx.android.synthetic.main.findCachedViewById

/**
 * Holds one target and one action code for its whole life, so a single instance serves one kind of
 * click on one screen.
 */
class ClickDispatcher constructor(
    val target: Any,
    val action: Int,
) : View.OnClickListener {

    /**
     * Each branch ends by falling out of the when or by a bare return, and a return leaves the
     * click with no further effect. The clicked view v is read only by actions 20, 23 and 27.
     */
    override fun onClick(v: View) {
        when (action) {
            1 -> {
                target as MoreLoginActivity
                // The server URL is loaded lazily from envSp on first use, and falls back to an
                // empty string when nothing is stored there.
                if (ServerConfig.serverUrl == null) {
                    ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
                }
                val server = ServerConfig.serverUrl
                // 非公共服务器时不支持此登录方式
                var notSupported = false
                // A null or empty server leaves notSupported false, so login goes ahead; only a
                // non-empty server missing from publicServerList is rejected. For example, an
                // empty string read from envSp is allowed.
                if (server != null && server.isNotEmpty()) {
                    notSupported = !AppEnv.publicServerList.contains(server)
                }
                if (notSupported) {
                    target.showToast("当前企业暂不支持此类型登录")
                } else {
                    // The click is reported before YufuLoginActivity starts, and only on the
                    // supported path.
                    BeaconReporter().apply {
                        withPageAction("main_page", "click")
                        putParam("position", "yufu")
                        sendEvent("login", 0L)
                    }
                    target.startActivity(Intent(target, YufuLoginActivity::class.java))
                }
            }

            2 -> {
                target as SSOLoginActivity
                // The field is read at click time, so the job receives whatever the field holds,
                // including an empty string.
                val enterCode = target.findViewById<EditText>(R.id.editSSOInfo).text.toString()
                target.lifecycleScope.launch { SsoProtocolLoadJob(target, enterCode).load() }
            }

            3 -> {
                target as UserPrivacyActivity
                // The refusal is reported first, and then a confirmation dialog lets the user
                // either leave or agree.
                BeaconReporter().apply {
                    putParam("login_privacy_detail_not_allow", "disallow")
                    sendEvent("login_privacy", 0L)
                }
                val manager = target.supportFragmentManager
                // Confirm and cancel actions are built here and wrapped together when the dialog
                // is shown.
                val confirm = PrivacyNotAllowedAction(target)
                val cancel = UserPrivacyLeaveCallback(target)
                val dialog = ConfirmDialog()
                val title = ResourcesUtils.getString(R.string.privacy_policy_title)
                val resources = target.resources
                val content = ResourcesUtils.getString(R.string.privacy_policy_content)
                val spannable = SpannableString(content)
                // The base colour span covers the whole text, from 0 to its length. Each link
                // title found below gets a click span and a blue colour span over its own range.
                spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorTextNormal)), 0, spannable.length, 33)
                // A missing value, or JSON that Gson cannot parse, leaves parsed null. A default
                // Privacy() is then used, so each link span gets a non-null config.
                val json = LocalConfigManager.getValue(AppConfig.application, "privacy")
                var parsed: Privacy? = null
                if (json != null) {
                    try {
                        parsed = Gson().fromJson(json, Privacy::class.java)
                    } catch (e: Exception) {
                    }
                }
                val privacy = parsed ?: Privacy()
                // The range is used as a start and end pair. When the title is not found in
                // content, that link gets no click span and no blue colour.
                val agreementRange = content.findSubstringRange("《软件许可协议》")
                if (agreementRange != null) {
                    spannable.setSpan(SoftwareAgreementSpan(target, privacy), agreementRange[0], agreementRange[1], 33)
                    spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), agreementRange[0], agreementRange[1], 33)
                }
                // Same pattern as above for the privacy guide link.
                val policyRange = content.findSubstringRange("《隐私保护指引》")
                if (policyRange != null) {
                    spannable.setSpan(PrivacyPolicySpan2(target, privacy), policyRange[0], policyRange[1], 33)
                    spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), policyRange[0], policyRange[1], 33)
                }
                // Same pattern for the children's privacy statement link.
                val childrenRange = content.findSubstringRange("《儿童隐私保护声明》")
                if (childrenRange != null) {
                    spannable.setSpan(ChildrenPrivacyLinkSpan(target, privacy), childrenRange[0], childrenRange[1], 33)
                    spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), childrenRange[0], childrenRange[1], 33)
                }
                // Same pattern for the third-party sharing list link.
                val thirdPartyRange = content.findSubstringRange("《第三方信息共享清单》")
                if (thirdPartyRange != null) {
                    spannable.setSpan(PrivacyThirdPartyLinkSpan(target, privacy), thirdPartyRange[0], thirdPartyRange[1], 33)
                    spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), thirdPartyRange[0], thirdPartyRange[1], 33)
                }
                // Same pattern for the privacy summary link.
                val briefRange = content.findSubstringRange("《腾讯云企业网盘隐私保护指引摘要》")
                if (briefRange != null) {
                    spannable.setSpan(PrivacyBriefLinkSpan(target, privacy), briefRange[0], briefRange[1], 33)
                    spannable.setSpan(ForegroundColorSpan(resources.getColor(R.color.view_blue)), briefRange[0], briefRange[1], 33)
                }
                // Title and content are both shown with start-aligned text. The two button labels
                // are the exit-app and agree-and-continue strings.
                dialog.configure(
                    title,
                    spannable,
                    ResourcesUtils.getString(R.string.exit_app),
                    ResourcesUtils.getString(R.string.agree_and_continue),
                    titleVisible = true,
                    contentVisible = true,
                    confirmColor = R.color.colorAccent,
                    gravity = Gravity.START
                )
                // The dialog is shown under a fixed tag with both callbacks attached.
                dialog.showWithListener(manager, "PrivacyPolicyDialog", DualActionCallback(confirm, cancel))
            }

            4 -> {
                target as YufuLoginActivity
                // Flips between 1 and 2: a value of 1 becomes 2, and any other value, 2 included,
                // becomes 1. The UI is then refreshed to match.
                target.loginWayType = if (1 == target.loginWayType) 2 else 1
                target.refreshLoginWayUi()
            }

            5 -> {
                target as SelectAreaCodeActivity
                // Back handling is delegated to the activity.
                target.handleBack()
            }

            6 -> {
                target as CreateOrBindCompanyActivity
                // The company check runs as a coroutine on the activity's lifecycleScope.
                target.lifecycleScope.launch { target.bindCompanyCheckCoroutine() }
            }

            7 -> {
                target as NewVersionActivity
                BeaconReporter().apply {
                    putParam("action", "click")
                    putParam("position", "skip")
                    // ViewPager's currentItem counts from zero, so adding 1 reports the page
                    // number. For example, skipping on the first page sends "1".
                    putParam("page", ((target.findCachedViewById(R.id.vpContent) as ViewPager).currentItem + 1).toString())
                    sendEvent("new_guide", 0L)
                }
                // A null userId is replaced by an empty string when the key is built.
                val userId = findBlock(IBAccount::class.java).userId
                // The key is a fixed prefix plus the user id, and false is written to the shared
                // store under it. MainActivity then starts and this activity finishes, which takes
                // it off the back stack.
                MMKV.mmkvWithID("default_name_mmkv").putBoolean("new_version_01_" + (userId ?: ""), false)
                target.startActivity(Intent(target, MainActivity::class.java))
                target.finish()
            }

            8 -> {
                target as TrashDetailsDialogFragment
                target.dismiss()
            }

            9 -> {
                target as SelectionBar
                // Selection mode is reset to 0 first. onItemsChosen then receives 0 and the delete
                // label, and the bar redraws with refresh(false).
                target.selectMode = 0
                target.onItemsChosen.invoke(0, ResourcesUtils.getString(R.string.fileopt_me_delete))
                target.refresh(false)
            }

            10 -> {
                target as MemberSelectResultFragment
                val bundle = Bundle()
                val userSelectModeResult = ArrayList<Parcelable>()
                // Only checked items that are Parcelable go into data, while count is taken from
                // the whole checked list.
                userSelectModeResult.addAll(target.getCheckedItems().filterIsInstance<Parcelable>())
                bundle.putParcelableArrayList("data", userSelectModeResult)
                bundle.putInt("count", target.getCheckedItems().size)
                bundle.putBoolean("add", true)
                val context = target.requireActivity()
                val intent = Intent(context, CommonFragmentActivity::class.java)
                intent.putExtras(bundle)
                // The fragment class goes in as a Serializable extra named className, next to the
                // data bundle, for CommonFragmentActivity.
                intent.putExtra("className", ChangePermissionFragment::class.java)
                context.startActivity(intent)
            }

            11 -> {
                target as TeamMemberFragment
                // Acts as a toggle: when everything is checked it clears the selection, and
                // otherwise it selects all.
                if (target.allChecked) {
                    target.deselectAll()
                } else {
                    target.selectAll()
                }
            }

            12 -> {
                (target as SearchOrgMemberFragment).onBackPressed()
            }

            13 -> {
                target as SelectResultFragment
                // Each member is copied field by field into a TeamUser. The list is posted once as
                // a TeamUserEvent with 0, and then the host activity finishes. An empty member
                // list still posts an event with an empty list.
                val finalList = target.mViewModel.members
                val teamUserList = ArrayList<TeamUser>()
                finalList.forEach { item ->
                    teamUserList.add(TeamUser(item.id, item.name, item.avatar, item.countryCode, item.phoneNumber, item.teams, item.role, item.orgId))
                }
                EventBus.post(TeamUserEvent(0, teamUserList))
                target.requireActivity().finish()
            }

            14 -> {
                target as CustomSizeFragment
                // 先做输入内容的校验：1、字符创是数字；2、min肯定小于等于max值；3、总值不超过1G*1000
                val minSize: Long
                try {
                    // Any parse failure, such as empty text, letters or a value outside Long
                    // range, shows a toast and returns without setting a result.
                    minSize = (target.`_$_findCachedViewById`(R.id.sizeEdit) as EditText).text.toString().toLong()
                } catch (e: Exception) {
                    target.requireActivity().showToast("最小值不是数值")
                    return
                }

                val maxSize: Long
                try {
                    maxSize = (target.`_$_findCachedViewById`(R.id.sizeMaxEdit) as EditText).text.toString().toLong()
                } catch (e: Exception) {
                    target.requireActivity().showToast("最大值不是数值")
                    return
                }

                // Each unit is a multiplier kept as the TextView's tag and parsed as Long. A value
                // times its unit gives the size that is compared and range-checked below.
                val sizeMinUnit = (target.`_$_findCachedViewById`(R.id.minSizeUnit) as TextView).tag.toString().toLong()
                val sizeMaxUnit = (target.`_$_findCachedViewById`(R.id.maxSizeMaxUnit) as TextView).tag.toString().toLong()
                // 校验最小值超过最大值
                if (minSize * sizeMinUnit > maxSize * sizeMaxUnit) {
                    // For example, min 3 and max 2 in the same unit u compare as 3u > 2u and are
                    // rejected. Equal products pass.
                    target.requireActivity().showToast("最小值不能超过最大值")
                    return
                }

                // 总值不超过1G*1000
                if (maxSize * sizeMaxUnit > 1073741824000L) {
                    // 1073741824000 is 1000 × 1073741824 (1024³). For example, max 1001 with a
                    // unit of 1073741824 gives 1074815565824, which is over the limit.
                    target.requireActivity().showToast("最大值超过1000G")
                    return
                }

                // A unit equal to megaBytes shows as "MB", and any other unit shows as
                // "GB". With the same unit, 5 to 5 gives "等于5GB" and 1 to 5 gives "1-5GB". With
                // different units the result looks like "500MB-2GB".
                val showInfo = if (sizeMinUnit == sizeMaxUnit) {
                    val unit = if (sizeMinUnit != target.megaBytes) "GB" else "MB"
                    if (minSize == maxSize) "等于$maxSize$unit" else "$minSize-$maxSize$unit"
                } else {
                    val minSizeUnit = if (sizeMinUnit == target.megaBytes) "MB" else "GB"
                    val maxUnit = if (sizeMaxUnit != target.megaBytes) "GB" else "MB"
                    "$minSize$minSizeUnit-$maxSize$maxUnit"
                }

                // The raw numbers and units are returned alongside the display string, under
                // separate keys.
                val intent = Intent().apply {
                    putExtra("min_size_key", minSize)
                    putExtra("min_size_unit_key", sizeMinUnit)
                    putExtra("max_size_key", maxSize)
                    putExtra("max_size_unit_key", sizeMaxUnit)
                    putExtra("show_size_key", showInfo)
                }
                // The result is set before finish so that it is delivered with the closing
                // activity.
                target.requireActivity().setResult(Activity.RESULT_OK, intent)
                target.requireActivity().finish()
            }

            15 -> {
                // Actions 15, 16 and 17 only dismiss their dialog.
                target as OperateDialog
                target.dismiss()
            }

            16 -> {
                target as SharedRoleDialog
                target.dismiss()
            }

            17 -> {
                target as SortDialogFragment
                target.dismiss()
            }

            18 -> {
                target as DocPreviewActivity
                // Preview dispatch runs on the activity's lifecycleScope.
                target.lifecycleScope.launch { DocPreviewDispatcher(target).dispatch() }
            }

            19 -> {
                target as GallerySimpleActivity
                // Same effect as pressing back in the gallery.
                target.onBackPressed()
            }

            20 -> {
                target as CosStateBar
                // Nothing happens when listenerState is null. The clicked view itself is passed
                // on.
                target.listenerState?.onDetailsClick(v)
            }

            21 -> {
                target as EmptyView
                if (target.showAction) {
                    // The listener gets tvAction, not the view that was clicked. When
                    // showAction is false the click is ignored.
                    target.actionClickListener?.onClick(target.tvAction)
                }
            }

            22 -> {
                target as ApprovalSuccessFragment
                // Only closes the host activity.
                target.requireActivity().finish()
            }

            23 -> {
                target as CheckHasApplyFragment
                // tvBottom2 goes on to apply (GoApply); any other view only closes.
                if (v.id == R.id.tvBottom2) {
                    // GoApply is posted before finish, while the activity is still alive.
                    EventBus.post(GoApply())
                }
                // The host activity finishes on every click here, whichever view was tapped.
                target.requireActivity().finish()
            }

            24 -> {
                target as HistoryTipsItem
                // The item's close callback does all the work.
                target.closeCall.invoke()
            }

            25 -> {
                target as FileDownloadActivity
                (target.findCachedViewById(R.id.btnOperation) as TextView).text.toString()
                // With no task yet, a permission check decides whether a download starts. With an
                // existing task, the click acts on that task's state.
                val task = target.downloadTask
                if (null == task) {
                    // 权限检查
                    val authority = target.viewModel.getCurrentMedia().mediaIdentifier.authority
                    // Full download rights pass straight through. Otherwise canDownloadSelf allows
                    // the download only when the account's userId, with null read as an empty
                    // string, equals the media's userId. For example, canDownload false,
                    // canDownloadSelf true and matching ids is allowed; canDownloadSelf false is
                    // refused with a toast.
                    if (authority?.canDownload != true) {
                        val canDownloadSelf = target.viewModel.getCurrentMedia().mediaIdentifier.authority?.canDownloadSelf == true
                        val isMine = if (canDownloadSelf) {
                            (findBlock(IBAccount::class.java).userId ?: "") == target.viewModel.getCurrentMedia().mediaIdentifier.userId
                        } else {
                            false
                        }
                        if (!isMine) {
                            target.showToastRes(R.string.toast_no_download_permission)
                            return
                        }
                    }

                    val jobProvider = ShowDownloadLoadingAction(target)
                    // Storage permission is ensured first, and the loading action is handed over
                    // wrapped in JobProviderAction.
                    ensureStoragePermission(target, JobProviderAction(jobProvider))
                } else {
                    // RUNNING pauses the task, PAUSED or FAILURE resumes it, and COMPLETE opens a
                    // preview. Any other state does nothing.
                    if (task.state == TransferTaskState.RUNNING) {
                        target.lifecycleScope.launch { PauseTransferJob(target).run() }
                    } else if (TransferTaskState.PAUSED == target.downloadTask?.state || TransferTaskState.FAILURE == target.downloadTask?.state) {
                        target.lifecycleScope.launch { ResumeTransferJob(target).run() }
                    } else if (TransferTaskState.COMPLETE == target.downloadTask?.state) {
                        // When no local preview URI exists, the click returns before the loader is
                        // shown. Otherwise loading is turned on before the preview coroutine
                        // starts.
                        val file = task.getLocalPreviewCompatUri(target) ?: return
                        target.toggleLoading(true)
                        // The action is invoked with the launched coroutine's own scope.
                        target.lifecycleScope.launch { DownloadPreviewAction(target, file)(this) }
                    }
                }
            }

            26 -> {
                target as SpaceFragment
                // The upload dialog opens only when the current child is a FileListFragment; any
                // other child ignores the click.
                val fragment = target.currentFragment
                if (fragment is FileListFragment) {
                    fragment.showUploadDialog()
                }
            }

            27 -> {
                // Handled by GroupShareFragment's onPermissionClick, which receives the clicked
                // view.
                GroupShareFragment.onPermissionClick(target as GroupShareFragment, v)
            }

            28 -> {
                target as FileSaveAsActivity
                // The click is tracked before the current fragment is checked.
                val clickTracker = ClickTracker()
                clickTracker.track()

                // A DirectorySelectorFragment shows its own create-folder dialog, and a
                // RootDirectorySelectorFragment forwards to its currentFragment. Any other
                // fragment does nothing.
                if (target.getCurrentFragment() is DirectorySelectorFragment) {
                    (target.getCurrentFragment() as DirectorySelectorFragment).showCreateFolderDialog()
                } else if (target.getCurrentFragment() is RootDirectorySelectorFragment) {
                    (target.getCurrentFragment() as RootDirectorySelectorFragment).currentFragment.showCreateFolderDialog()
                }
            }

            else -> {
                // Every action code not matched above arrives here, so the target must be a
                // DirectorySelectorActivity.
                target as DirectorySelectorActivity
                // 选择要上传至目标目录，此处只能校验上传权限
                if (target.getCurrentFragment() is DirectorySelectorFragment) {
                    if (target.getCurrentFragment() is DirectorySelectorFragment) {
                        val f = target.getCurrentFragment() as DirectorySelectorFragment
                        // Without upload rights, the toast depends on mode: UPLOAD, MOVE and COPY
                        // each get their own message, and other modes get none. The click then
                        // returns before tracking and before the folder dialog.
                        if (f.getMediaContext().authorities?.canUpload != true) {
                            when (target.mode) {
                                DirectorySelectorMode.UPLOAD -> {
                                    target.showToastRes(R.string.toast_no_permission_upload)
                                }

                                DirectorySelectorMode.MOVE -> {
                                    target.showToastRes(R.string.toast_no_permission_move)
                                }

                                DirectorySelectorMode.COPY -> {
                                    target.showToastRes(R.string.toast_no_permission_copy)
                                }

                                else -> {}
                            }
                            return
                        }
                        // Tracking happens only after the permission check has passed.
                        val clickTracker = ClickTracker()
                        clickTracker.track()
                        (target.getCurrentFragment() as DirectorySelectorFragment).showCreateFolderDialog()
                    }
                }
            }
        }
    }
}

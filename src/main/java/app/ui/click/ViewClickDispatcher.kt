/*
 * Routes clicks for many unrelated screens through one listener, picking the handler by the
 * integer kind given at construction. On each click, onClick casts target to the screen type that
 * kind expects and then calls into that screen: it shows dialogs or toasts, starts or finishes
 * activities, returns a result, or launches a server check on the fragment's lifecycle scope. Kind
 * and target must be paired correctly, because a mismatched cast throws ClassCastException only
 * when the view is clicked. The listener keeps no state beyond its two constructor fields.
 */
package app.ui.click

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
import com.tencent.qcloud.smh.drive.browse.selector.SpaceSelectorActivity
import com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageFragment
import com.tencent.qcloud.smh.drive.common.biz.ScanActivity
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingCreateActivity
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import com.tencent.qcloud.smh.drive.setting.DevSettingFragment
import com.tencent.qcloud.smh.drive.setting.EditNickNameActivity
import com.tencent.qcloud.smh.drive.setting.EnterpriseActivity
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import com.tencent.qcloud.smh.drive.setting.PhoneNumberActivity
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
import com.tencent.qcloud.smh.drive.setting.UserProfileActivity
import com.tencent.qcloud.smh.drive.setting.privacy.AccountFirstActivity
import com.tencent.qcloud.smh.drive.setting.privacy.AccountInfoActivity
import com.tencent.qcloud.smh.drive.setting.privacy.ContentManagerActivity
import com.tencent.qcloud.smh.drive.setting.privacy.SystemAuthorityManageActivity
import com.tencent.scanlib.ui.ScanCodeView
import app.settings.EnterpriseSignOutAction
import app.settings.PrivateServerSwitchLambda
import app.settings.PrivateServerTestLambda
import app.settings.PrivateServerVersionCheck
import app.dialog.ConfirmDialog
import app.dialog.SharingValidPeriodDialog
import app.files2.showToastRes
import app.files2.showToastText
import app.service.findBlock
import app.base.ClickTracker
import sharing.SharingExpireDateListener
import directory.IDirectorySelector
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 统一分发多个页面的 OnClickListener；
 * 用 kind 区分具体的点击处理逻辑
 */
class ViewClickDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {

    /**
     * Kinds 0 to 13 each have their own branch, and any other value, including negatives, falls to
     * the final else.
     */
    override fun onClick(v: View) {
        when (kind) {
            // The create-folder dialog opens only when the current fragment is a directory
            // selector and its media context allows upload.
            0 -> {
                val activity = target as SpaceSelectorActivity
                val frag = activity.currentFragment

                if (frag is DirectorySelectorFragment) {
                    if (activity.currentFragment is DirectorySelectorFragment) {
                        val selectorFragment = activity.currentFragment as DirectorySelectorFragment
                        // Null authorities or a null canUpload count as no permission, because
                        // only an exact true passes.
                        val canUpload = selectorFragment.getMediaContext().authorities?.canUpload == true
                        if (canUpload) {
                            ClickTracker().track()
                            (activity.currentFragment as DirectorySelectorFragment).showCreateFolderDialog()
                        } else {
                            // A hint toast exists only for UPLOAD mode, so in every other select
                            // mode a denied click shows nothing.
                            val hintResId = when (activity.mSelectMode) {
                                IDirectorySelector.DirectorySelectorMode.UPLOAD -> R.string.toast_no_permission_upload
                                else -> null
                            }
                            if (hintResId != null) {
                                activity.showToastRes(hintResId)
                            }
                        }
                    }
                }
            }
            1 -> {
                val fragment = target as SharedUserManageFragment
                fragment.openPermissionDescription()
            }
            // Forwards the click to the ImageView passed as target, so that view's own listener
            // handles it.
            2 -> {
                val button = target as ImageView
                button.performClick()
            }
            // Any exception from looking up the scan view or its camera is printed and swallowed,
            // so the click never crashes the scan screen.
            3 -> {
                val activity = target as ScanActivity
                try {
                    val scanCamera = activity.findViewById<ScanCodeView>(R.id.scan_view).baseScanCamera
                    // A missing camera and a failed capability check both lead to the same
                    // no-flashlight toast.
                    if (scanCamera != null) {
                        if (scanCamera.g()) {
                            // 切换闪光灯
                            if (scanCamera.j) {
                                scanCamera.b()
                                activity.findViewById<ImageView>(R.id.iv_flash).setImageResource(R.drawable.flash_off)
                            } else {
                                scanCamera.j()
                                activity.findViewById<ImageView>(R.id.iv_flash).setImageResource(R.drawable.flash_on)
                            }
                        } else {
                            activity.showToastRes(R.string.note_no_flashlight)
                        }
                    } else {
                        activity.showToastRes(R.string.note_no_flashlight)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            4 -> {
                val activity = target as SharingCreateActivity
                activity.finish()
            }
            // The organization may be null; the role check is then false and enableShare is not
            // false, so the flow goes to the detail check.
            5 -> {
                val activity = target as SharingSettingsActivity
                val org: Organization? = findBlock(IBOrganization::class.java).currentOrganization

                // Only the role strings "superAdmin" and "admin" choose the admin wording of the
                // sharing-disabled toast.
                val isAdmin = org?.orgUser?.role == "superAdmin" || org?.orgUser?.role == "admin"

                // Sharing counts as disabled only when enableShare is explicitly false, so a null
                // value leaves sharing enabled.
                val isDisable = org?.extensionData?.enableShare == false
                if (isDisable) {
                    activity.showToastRes(if (isAdmin) R.string.empty_sharing_admin else R.string.empty_sharing_user)
                } else {
                    if (activity.isDetailReady()) {
                        // The dialog starts from the current expiry time, and the listener wraps
                        // the activity so it can receive the chosen date.
                        SharingValidPeriodDialog.newInstance(activity.sharingDetail.expireTime.time).showDialog(activity.supportFragmentManager, SharingExpireDateListener(activity))
                    } else {
                        activity.showNoSharePermission()
                    }

                }
            }
            6 -> {
                val fragment = target as DevSettingFragment
                // Any exception from showEasterEgg is taken as the user not being logged in, and a
                // toast says so.
                try {
                    fragment.showEasterEgg()
                } catch (e: Exception) {
                    showToastText(fragment.activity, "登陆后才能显示！")
                }
            }
            7 -> {
                val activity = target as EditNickNameActivity
                val nickName = activity.findViewById<ClearEditText>(R.id.etNickname).text
                val data = Intent()
                // The text is embedded in a string template, so the extra always holds a String
                // under the key "nickname".
                data.putExtra("nickname", "$nickName")
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
            8 -> {
                val activity = target as EnterpriseActivity

                // The dialog is set up with title, content, cancel and confirm labels, and only
                // the confirm action runs EnterpriseSignOutAction on the activity.
                ConfirmDialog().also {
                    it.configure(
                        ResourcesUtils.getString(R.string.confirm_sign_out_enterprise),
                        ResourcesUtils.getString(R.string.confirm_sign_out_enterprise_content),
                        ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.sign_out),
                        selectVisible = true
                    )
                }.showWithConfirm(
                    activity.supportFragmentManager,
                    "ConfirmSignOutDialog",
                    EnterpriseSignOutAction(activity)
                )
            }
            9 -> {
                val activity = target as PhoneNumberActivity
                // A code is sent only while countdownSeconds is exactly 60, so clicks at any other
                // countdown value are ignored.
                if (activity.countdownSeconds == 60) {
                    activity.sendVerifyCode(true, "", "")
                }
            }
            10 -> {
                val fragment = target as PrivateServerFragment
                val serverIp = fragment.requireView().findViewById<ClearEditText>(R.id.etServerIp).text
                var url: String? = serverIp?.toString()?.trim()

                // The trimmed input is empty here, so the raw text decides the branch: an empty
                // field checks the fragment's current baseUrl with the test callback, while a
                // field of only whitespace gets the invalid-address toast.
                if (url.isNullOrEmpty()) {
                    url = fragment.requireView().findViewById<ClearEditText>(R.id.etServerIp).text?.toString()
                    // 仅输入空白字符时提示非法，否则使用默认地址
                    if (url.isNullOrEmpty() || !url.trim().isEmpty()) {
                        fragment.setLoading(true)
                        val baseUrl = fragment.baseUrl
                        // The version check runs on Dispatchers.IO in the fragment's lifecycle
                        // scope, so it is cancelled if the fragment's lifecycle ends.
                        fragment.lifecycleScope.launch(Dispatchers.IO) {
                            PrivateServerVersionCheck(baseUrl, fragment, PrivateServerTestLambda(fragment)).run()
                        }
                        return
                    }
                    showToastText(fragment.activity, "请输入合法的服务器地址！")
                    return
                }
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length - 1)
                }
                var isValid = true
                try {
                    URL(url)
                } catch (e: Exception) {
                    isValid = false
                }
                if (isValid && (url.startsWith("https://") || url.startsWith("http://"))) {
                    fragment.setLoading(true)
                    val serverUrl = url
                    fragment.lifecycleScope.launch(Dispatchers.IO) {
                        // The switch callback receives the normalized URL in an ObjectRef holder,
                        // so it switches to exactly the address that was checked.
                        PrivateServerVersionCheck(serverUrl, fragment, PrivateServerSwitchLambda(fragment, kotlin.jvm.internal.Ref.ObjectRef<String>().also { it.element = serverUrl })).run()
                    }
                } else {
                    showToastText(fragment.activity, "请输入合法的服务器地址！")
                }
            }
            11 -> {
                val activity = target as UserProfileActivity
                activity.startActivity(Intent(activity, ManagementEnterpriseActivity::class.java))
            }
            12 -> {
                val activity = target as AccountFirstActivity
                activity.startActivity(Intent(activity, AccountInfoActivity::class.java))
            }
            13 -> {
                val activity = target as ContentManagerActivity
                val canAccessPersonal = activity.personalSpaceAllowed
                val bundle = Bundle()
                // The main route opens on tab index 2, with space index 1 when personal space is
                // allowed and 0 otherwise.
                bundle.putInt("tab_index", 2)
                bundle.putInt("space_index", if (canAccessPersonal) 1 else 0)
                Postcard("/app/main", bundle).navigation()
            }
            else -> {
                (target as SystemAuthorityManageActivity).openAppSettings()
            }
        }
    }
}

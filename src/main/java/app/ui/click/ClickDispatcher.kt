/*
 * Routes a click to one action chosen by an integer kind fixed at construction, and each action
 * casts the stored target to the one type it expects. A kind paired with a target of any other
 * type throws ClassCastException when the view is clicked. The actions return a selected
 * directory, open screens or dialogs, report and clear batch tasks, switch or log out of a server,
 * and dismiss a dialog. The companion constants supply the kind values passed to the constructor.
 */
package app.ui.click

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.batchtask.ui.clearBatchTasks
import app.files2.showToastRes
import app.files2.showToastText
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.qcloud.router.core.Postcard
import kotlinx.coroutines.launch

/**
 * 点击事件分发器。
 *
 * 持有 [target] 与 [kind]，onClick 时 `when(kind)` 分发到对应 Activity/Fragment/View。
 *
 * 用法：
 * ```
 * findViewById(id).setOnClickListener(ClickDispatcher(this, ClickDispatcher.XXX))
 * ```
 */
class ClickDispatcher(
    private val target: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            SPACE_SELECTOR_CONFIRM -> {
                val act = target as com.tencent.qcloud.smh.drive.browse.selector.SpaceSelectorActivity
                // Clicks are ignored unless the activity is currently showing the directory
                // selector fragment.
                if (act.currentFragment !is com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment) return
                val fragment = act.currentFragment as com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
                val context = fragment.getMediaContext()
                // Reading spaceId before it has been assigned raises
                // UninitializedPropertyAccessException. This is turned into a "wait for loading"
                // toast, and nothing is returned to the caller.
                val spaceId = try {
                    if (act.currentFragment is com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment) {
                        val fragment = act.currentFragment as com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
                        fragment.spaceId
                    } else return
                } catch (e: kotlin.UninitializedPropertyAccessException) {
                    showToastRes(act, R.string.please_wait_data_loading_completed)
                    return
                }
                val spaceName = if (act.currentFragment is com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment) {
                    val fragment = act.currentFragment as com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
                    fragment.getSpaceName()
                } else ""
                val authorities = context.authorities
                // Null authorities count as no upload right. The toast appears only in UPLOAD
                // mode; in every other mode the click just returns without a result.
                if (authorities?.canUpload != true) {
                    when (act.mSelectMode) {
                        directory.IDirectorySelector.DirectorySelectorMode.UPLOAD ->
                            showToastRes(act, R.string.toast_no_permission_upload)
                        else -> {}
                    }
                    return
                }
                // The caller reads the mode, path, space id and space name under these exact keys,
                // so renaming a key breaks the receiving side.
                val intent = android.content.Intent()
                app.util.BundleUtils.putEnumExtra(intent, "extra_type_key", act.mSelectMode)
                intent.putExtra("extra_selected_path_key", context.path)
                intent.putExtra("extra_selected_space_id_key", spaceId)
                intent.putExtra("extra_selected_space_name_key", spaceName)
                act.setResult(android.app.Activity.RESULT_OK, intent)
                act.finish()
            }
            PERMISSION_DESCRIPTION_CLICK -> {
                val fragment = target as com.tencent.qcloud.smh.drive.browse.shared.SharedUserManageFragment
                fragment.openPermissionDescription()
            }
            EYE_START_STOP -> {
                val view = target as android.widget.ImageView
                // Hands the click to the image view's own click handling instead of acting here.
                view.performClick()
            }
            BATCH_CLEAR -> {
                val fragment = target as com.tencent.qcloud.smh.drive.common.biz.faillist.BatchTaskListFragment
                // The analytics event is sent before the clear starts. The clear runs in the
                // fragment's lifecycleScope, so it is cancelled if the fragment is destroyed
                // mid-way.
                app.service.BeaconReporter().apply {
                    putParam("page", "fail")
                    putParam("action", "click")
                    putParam("position", "batch_clear")
                    sendEvent("recycle_bin_operate", 0L)
                }
                fragment.lifecycleScope.launch { fragment.clearBatchTasks() }
            }
            LOG_OUT_RE -> {
                val activity = target as com.tencent.qcloud.smh.drive.setting.AboutActivity
                // Fills the server URL from the stored "server" preference the first time it is
                // needed; a missing preference becomes "".
                if (app.lag.ServerConfig.serverUrl==null){
                    app.lag.ServerConfig.serverUrl=app.env.AppEnv.envSp.getString("server", "")
                }
                var needExit=false
                // Only a non-empty URL that is not in the public server list blocks logout. For
                // example, "" or a listed public server goes on to deregistration, while any other
                // stored URL only shows a toast.
                if(app.lag.ServerConfig.serverUrl?.isNotEmpty() == true){
                    needExit=!app.env.AppEnv.publicServerList.contains(app.lag.ServerConfig.serverUrl!!)
                }
                if(needExit){
                    showToastText(activity, "请联系所在企业管理员退出")
                }else{
                    activity.lifecycleScope.launch {
                        app.settings.deregisterOrganization(activity)
                    }
                }
            }
            SWITCH_ENV -> {
                val r = target as com.tencent.qcloud.smh.drive.setting.DevSettingFragment
                // Lists every environment except the current one, so the menu has one entry fewer
                // than the environments listed here. Each item id is the enum ordinal as a Long;
                // if the current type is TEST, the menu holds RELEASE, PRE_RELEASE, TEST1, TEST2
                // and DEV. The menu is empty only if the resolved type matches none of the six.
                val list = java.util.ArrayList<CosMenuListLayout.CosMenuData>()
                if (app.env.AppEnv.resolveEnvType()!= app.env.EnvType.RELEASE) {
                    list.add(CosMenuListLayout.CosMenuData(app.env.EnvType.RELEASE.ordinal.toLong(), "RELEASE(正式环境)", 0, null))
                }
                if (app.env.AppEnv.resolveEnvType()!= app.env.EnvType.PRE_RELEASE) {
                    list.add(CosMenuListLayout.CosMenuData(app.env.EnvType.PRE_RELEASE.ordinal.toLong(), "PRE_RELEASE(预发布环境)", 0, null))
                }
                if (app.env.AppEnv.resolveEnvType()!= app.env.EnvType.TEST) {
                    list.add(CosMenuListLayout.CosMenuData(app.env.EnvType.TEST.ordinal.toLong(), "TEST(测试环境)", 0, null))
                }
                if (app.env.AppEnv.resolveEnvType()!= app.env.EnvType.TEST1) {
                    list.add(CosMenuListLayout.CosMenuData(app.env.EnvType.TEST1.ordinal.toLong(), "TEST1(测试环境)", 0, null))
                }
                if (app.env.AppEnv.resolveEnvType()!= app.env.EnvType.TEST2) {
                    list.add(CosMenuListLayout.CosMenuData(app.env.EnvType.TEST2.ordinal.toLong(), "TEST2(测试环境)", 0, null))
                }
                if (app.env.AppEnv.resolveEnvType()!= app.env.EnvType.DEV) {
                    list.add(CosMenuListLayout.CosMenuData(app.env.EnvType.DEV.ordinal.toLong(), "DEV(开发环境)", 0, null))
                }
                // The chosen item id is delivered to LongValueLauncher bound to the same fragment.
                app.dialog.MenuSheetDialog().apply {
                    menuItems = list
                    title = "请选择环境"
                }.showForResult(r.parentFragmentManager, "showEnvSelectDialog", app.settings.LongValueLauncher(r))
            }
            LOG_IN_ENTERPRISE -> {
                val activity = target as com.tencent.qcloud.smh.drive.setting.EnterpriseActivity
                // The dialog has an empty message; only the confirm button runs
                // EnterpriseLoginAction for this activity.
                app.dialog.ConfirmDialog().apply {
                    configure(
                        com.tencent.dcloud.base.ResourcesUtils.getString(R.string.confirm_switch_to_enterprise),
                        "",
                        com.tencent.dcloud.base.ResourcesUtils.getString(R.string.cancel),
                        com.tencent.dcloud.base.ResourcesUtils.getString(R.string.ok)
                    )
                }.showWithConfirm(
                    activity.supportFragmentManager,
                    "ConfirmSwitchDialog",
                    app.settings.EnterpriseLoginAction(activity)
                )
            }
            HTTP_TEST -> {
                val test = target as com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
                // The tag of the testPassTips view holds the tested URL. Saving goes ahead only
                // when that tag is non-empty and the tip is visible, and view!! throws if the
                // fragment has no view.
                var tag = test.view!!.findViewById<android.widget.TextView>(R.id.testPassTips).tag?.toString()
                if (tag?.isNotEmpty() == true && test.view!!.findViewById<android.widget.TextView>(R.id.testPassTips).visibility== android.view.View.VISIBLE) {
                    // A tag equal to baseUrl switches with an empty URL, and a tag equal to the
                    // current API host just closes the screen. Any other tag is checked against
                    // the stored server URL below.
                    if (tag == test.baseUrl) {
                        test.switchServer("")
                    } else if (tag == app.env.AppEnv.resolveHost().apiHost){
                        test.requireActivity().finish()
                    }else{
                        if (app.lag.ServerConfig.serverUrl==null){
                            app.lag.ServerConfig.serverUrl=app.env.AppEnv.envSp.getString("server", "")
                        }
                        // A tag equal to the stored URL only closes the screen, while a different
                        // URL or an empty stored value switches to the tag. The "saved" toast that
                        // follows is shown in each of these cases, including the ones that only
                        // finish.
                        if (app.lag.ServerConfig.serverUrl?.isNotEmpty() == true) {
                            if (app.lag.ServerConfig.serverUrl == tag) {
                                test.requireActivity().finish()
                            }else {
                                test.switchServer(tag)
                            }
                        } else {
                            test.switchServer(tag)
                        }
                    }
                    showToastText(test.requireActivity(), "保存成功")
                }else{
                    showToastText(test.requireActivity(), "请先测试通过！")
                }
            }
            IMAGE_VIEW3 -> {
                val act = target as com.tencent.qcloud.smh.drive.setting.UserProfileActivity
                // Editing is allowed only while imageView3 is visible. The current nickname text
                // is passed under "nickname", and the result goes to ActivityResultHandler.
                if (act.findViewById<android.widget.ImageView>(R.id.imageView3).visibility == android.view.View.VISIBLE) {
                    val intent = Intent(act, com.tencent.qcloud.smh.drive.setting.EditNickNameActivity::class.java)
                    intent.putExtra(
                        "nickname",
                        act.findViewById<TextView>(R.id.tvNickName).text.toString()
                    )
                    act.activityLauncher
                        .launch(intent, app.settings.ActivityResultHandler(act))
                } else {
                    showToastText(act, "不允许修改用户昵称")
                }
            }
            LAYOUT_CENTER -> {
                val act = target as com.tencent.qcloud.smh.drive.setting.privacy.ContentManagerActivity
                // Opens the "/app/main" route with tab index 2. The space index is 2 when personal
                // space is allowed and 1 otherwise.
                val bundle = Bundle()
                bundle.putInt("tab_index", 2)
                bundle.putInt("space_index", if (act.personalSpaceAllowed) 2 else 1)
                Postcard("/app/main", bundle).navigation();
            }
            else -> {
                val dialog = target as app.taskdetails.TaskDetailsDialogFragment
                dialog.dismiss()
            }
        }
    }

    /**
     * The kinds run from 0 to 10 without gaps. TV_CANCEL is the only one with no branch of its own
     * and falls to the else branch.
     */
    companion object {
        const val SPACE_SELECTOR_CONFIRM: Int = 0
        const val PERMISSION_DESCRIPTION_CLICK: Int = 1
        const val EYE_START_STOP: Int = 2
        const val BATCH_CLEAR: Int = 3
        const val LOG_OUT_RE: Int = 4
        const val SWITCH_ENV: Int = 5
        const val LOG_IN_ENTERPRISE: Int = 6
        const val HTTP_TEST: Int = 7
        const val IMAGE_VIEW3: Int = 8
        const val LAYOUT_CENTER: Int = 9
        const val TV_CANCEL: Int = 10

    }
}

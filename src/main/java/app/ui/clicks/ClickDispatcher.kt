/*
 * Routes click events from many screens through one listener class. Each instance pairs a target
 * object with an integer kind, and onClick casts the target to the type that kind expects before
 * running that screen's action. The actions include navigation, activity results, dismissing
 * dialogs, starting coroutines in the target's lifecycleScope and checking a chosen destination
 * folder before returning it. Instances share no state, and every value is read from the target
 * when the click happens, so the code that creates an instance must pair each kind with the
 * matching target type.
 */
package app.ui.clicks

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.bootstrap.MediaUriUtils
import app.company.officialFreeCheckCoroutine
import app.cooperation.GroupLoadLambda
import app.cooperation.OpenWebsiteAction
import app.cooperation2.SearchLabAdapter
import app.dialog.ChooseCaptureDialog
import app.dialog.MenuSheetDialog
import app.dialog.ConfirmDialog
import app.dialog.OperateDialog
import app.dialog.OperateDialogFragment
import app.dialog.SharedRoleDialog
import app.dialog.SortDialog
import app.dialog.dismissDialogSafely
import app.dialog.setGone
import app.files2.dpToPxInt
import app.files2.getFirstPathSegment
import app.files2.showToastRes
import app.files2.showToastText
import app.groupselect.GroupBean
import app.groupselect.TreeSelectPanel
import app.login.YufuLoginLauncher
import app.preview.PreviewStartCoroutine
import app.preview2.MediaActionHandler
import app.saveas.SaveAsDialogLauncher
import app.saveas.ShareLinkSaveAsCoroutine
import directory.IDirectorySelector.DirectorySelectorMode
import app.service.EventBus
import app.service.BeaconReporter
import app.service.findBlock
import app.util.BundleUtils
import com.airbnb.lottie.LottieAnimationView
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.SearchType
import com.tencent.cloud.smh.drive.HomeFragment
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cloud.smh.drive.MoreLoginActivity
import com.tencent.cloud.smh.drive.SSOLoginActivity
import com.tencent.cloud.smh.drive.UserPrivacyActivity
import com.tencent.cloud.smh.drive.YufuLoginActivity
import com.tencent.cloud.smh.drive.newuser.CreateOrBindCompanyActivity
import com.tencent.cloud.smh.drive.newversion.NewVersionActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.block.organization.addmember.SearchMemberFragment
import com.tencent.dcloud.block.organization.addmember.SelectedMemberView
import com.tencent.dcloud.block.organization.orgstructure.OrgStructureActivity
import com.tencent.dcloud.block.organization.orgstructure.SelectResultFragment
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUser
import com.tencent.dcloud.common.protocol.iblock.organization.TeamUserEvent
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import com.tencent.dcloud.common.widget.preview.gallery.SMHVideoPlayer
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.CosStateBar
import com.tencent.mmkv.MMKV
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.browse.approval.ApprovalMainFragment
import com.tencent.qcloud.smh.drive.browse.approval.ApprovalSuccessFragment
import com.tencent.qcloud.smh.drive.browse.approval.CheckHasApplyFragment
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationFragment
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupFragment
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.invite.GroupShareFragment
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
import com.tencent.qcloud.smh.drive.browse.selector.RootDirectorySelectorFragment
import kotlin.UninitializedPropertyAccessException
import kotlinx.coroutines.launch

/**
 * target is untyped and kind alone decides which cast is applied, so a mismatched pair fails with
 * ClassCastException only when the view is clicked. Kinds 0 to 28 have their own branches, and any
 * other value, including negatives, falls to the else branch and is treated as a
 * DirectorySelectorActivity.
 */
class ClickDispatcher(
    val target: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {

            // flag 为 0 时先触发 clickView 的点击，再执行 action
            0 -> {
                val h = target as ActionCallbacks
                // The ordering matters: with flag 0, clickView's own listener runs before
                // action.call(); with any other flag only action runs.
                if (h.flag == 0) h.clickView.performClick()
                h.action.call()
            }

            // 全局搜索按钮
            1 -> {
                with(target as HomeFragment) {
                    val ctx = context
                    // context is null while the fragment is detached, so the click does nothing
                    // then; otherwise it opens the search route with an empty spaceId and
                    // SearchType.All.
                    if (ctx != null) {
                        val bundle = Bundle()
                        bundle.putString("spaceName", "全局搜索")
                        bundle.putString("spaceId", "")
                        BundleUtils.putEnum(bundle, "searchType", SearchType.All)
                        Postcard("/search/filesearch", bundle).navigation(ctx)
                    }
                }
            }

            // SSO 登录入口
            2 -> {
                with(target as MoreLoginActivity) {
                    // The login event is sent before SSOLoginActivity starts, so it is recorded
                    // even if the new screen fails to open.
                    with(BeaconReporter()) {
                        withPageAction("main_page", "click")
                        putParam("position", "sso")
                        sendEvent("login", 0L)
                    }
                    startActivity(Intent(this, SSOLoginActivity::class.java))
                }
            }

            // 用户协议 / 隐私政策弹窗确认
            3 -> {
                with(target as UserPrivacyActivity) {
                    BeaconReporter.report("login_privacy_detail_allow", "allow", "login_privacy", 0L)
                    // RESULT_OK is set before finish() so that the activity that started this
                    // screen receives the acceptance.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            // Yufu 登录：提交 SSO 信息
            4 -> {
                with(target as YufuLoginActivity) {
                    // The SSO text is read when the button is clicked; the login runs in
                    // lifecycleScope, so it is cancelled if the activity is destroyed first.
                    val ssoInfo = findViewById<EditText>(R.id.editSSOInfo).text.toString()
                    lifecycleScope.launch { YufuLoginLauncher(this@with, ssoInfo).start() }
                }
            }

            // 创建/绑定企业：确认按钮
            5 -> {
                with(target as CreateOrBindCompanyActivity) {
                    lifecycleScope.launch { officialFreeCheckCoroutine() }
                }
            }

            // 新版本引导：进入主页
            6 -> {
                with(target as NewVersionActivity) {
                    with(BeaconReporter()) {
                        putParam("action", "click")
                        putParam("position", "enter")
                        sendEvent("new_guide", 0L)
                    }
                    // The key is built per user; a null userId gives the suffix "", so every user
                    // without an id shares one key. The flag is written before MainActivity starts
                    // and this screen finishes.
                    MMKV.mmkvWithID("default_name_mmkv").putBoolean(
                        "new_version_01_${findBlock(IBAccount::class.java).userId ?: ""}", false
                    )
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }

            // 多选树：重置所有已选项为未选，并将显示文本恢复为数量
            7 -> {
                with(target as TreeSelectPanel) {
                    // The per-id selection map is cleared first, so no stale selection survives
                    // the reset of the visible rows below.
                    stateById.clear()
                    // Only rows whose selectType is not 0 are touched; rows already at 0 keep
                    // their current countState.
                    val items = adapter.items.filter { (it as GroupBean).selectType != 0 }
                    items.forEach {
                        it as GroupBean
                        it.selectType = 0
                        // The count text comes back from recycledFileCount: 3 becomes "3", while 0
                        // becomes an empty string rather than "0".
                        it.countState = SpannableString(if (it.recycledFileCount == 0) "" else "${it.recycledFileCount}")
                    }
                    // Several rows may change at once, so the whole list is rebound instead of
                    // single items.
                    adapter.notifyDataSetChanged()
                }
            }

            // Lottie 动画视图：再触发一次自身点击
            8 -> (target as LottieAnimationView).performClick()

            // 成员搜索页返回
            9 -> (target as SearchMemberFragment).onBackPressed()

            // 已选择成员视图确认回调
            10 -> {
                with(target as SelectedMemberView) {
                    onSelectedMemberListener?.onConfirm()
                }
            }

            // 组织架构活动：将已选成员传递到上一页面
            11 -> {
                with(target as OrgStructureActivity) {
                    // Only two current fragment types react: a SelectResultFragment shows a toast,
                    // and a BrowserFragment acts according to type; any other fragment makes the
                    // click do nothing.
                    when (val fragment = currentFragment) {
                        is SelectResultFragment -> showToastText(this@with, "输出结果：")
                        is BrowserFragment -> {
                            when (type) {
                                1 -> {
                                    // For type 1 each selected member is copied field by field
                                    // into a TeamUser, posted as a TeamUserEvent with code 1, and
                                    // the activity finishes. Types other than 0 and 1 do nothing.
                                    val members = viewModel.membersFlow.value.map {
                                        TeamUser(it.id, it.name, it.avatar, it.countryCode, it.phoneNumber, it.teams, it.role, it.orgId)
                                    }
                                    EventBus.post(TeamUserEvent(1, members))
                                    finish()
                                }
                                0 -> {
                                    val frag = SelectResultFragment()
                                    val bundle = Bundle()
                                    // For type 0 the selected members are copied into a new
                                    // ArrayList, passed to SelectResultFragment under "members",
                                    // and the browser fragment pushes it.
                                    bundle.putParcelableArrayList("members", ArrayList(viewModel.membersFlow.value))
                                    frag.arguments = bundle
                                    fragment.startNewFragment(frag)
                                }
                            }
                        }
                    }
                }
            }

            // 拍照选择结果
            12 -> {
                with(target as ChooseCaptureDialog) {
                    // If onChoose is set it is called with 0; the dialog is dismissed either way.
                    onChoose?.invoke(0)
                    dismiss()
                }
            }

            // 关闭弹出菜单
            13 -> (target as MenuSheetDialog).dismiss()

            // 关闭操作对话框
            14 -> (target as OperateDialogFragment).dismiss()

            // 关闭排序对话框
            15 -> (target as SortDialog).dismiss()

            // 共享角色对话框
            16 -> {
                with(target as SharedRoleDialog) {
                    // When dialogHelper is null nothing happens. Otherwise block is called with
                    // null before the dialog is dismissed through dismissDialogSafely.
                    dialogHelper?.apply { block.invoke(null); dismissDialogSafely(dialog, fragmentManager, tag) }
                }
            }

            // 文档预览：启动协程
            17 -> {
                with(target as DocPreviewActivity) {
                    lifecycleScope.launch { PreviewStartCoroutine(this@with).run() }
                }
            }

            // 画廊更多菜单：保存到相册 / 用其他应用打开
            18 -> {
                with(target as GallerySimpleActivity) {
                    val menuItems = ArrayList<CosMenuListLayout.CosMenuData>().apply {
                        // The menu is built for the media on the pager's current page, found by
                        // its index in uris.
                        val uri = uris[findViewById<ViewPager2>(R.id.view_pager).currentItem]
                        // The album entry is added only for video or image URIs, so any other URI
                        // gets a one-item menu offering only the other-app entry.
                        if (MediaUriUtils.isVideoUri(uri, this@with) || MediaUriUtils.isImageUri(uri, this@with)) {
                            add(CosMenuListLayout.CosMenuData(15L, ResourcesUtils.getString(R.string.save_to_album), R.drawable.ic_svg_album))
                        }
                        add(CosMenuListLayout.CosMenuData(16L, ResourcesUtils.getString(R.string.open_with_another_app), R.drawable.ic_svg_other_app))
                    }
                    val dialog = OperateDialog()
                    10.dpToPxInt
                    dialog.configure(menuItems, null, false)
                    // The chosen menu entry is delivered to MediaActionHandler, which is built on
                    // this activity.
                    dialog.showForResult(supportFragmentManager, "MoreDialogFragment", MediaActionHandler(this))
                }
            }

            // 视频播放器音频焦点请求
            19 -> (target as SMHVideoPlayer).requestAudioFocus()

            // 状态栏详情点击：回调后隐藏
            20 -> {
                with(target as CosStateBar) {
                    // The listener gets the clicked view; the bar hides itself afterwards even
                    // when no listener is set.
                    listenerState?.onDetailsClick(v)
                    setGone()
                }
            }

            // 审批成功页：打开审批主页并关闭当前页
            21 -> {
                with(target as ApprovalSuccessFragment) {
                    val ctx = hostActivity
                    ctx.startActivity(
                        Intent(ctx, CommonFragmentActivity::class.java).apply {
                            // The new activity is CommonFragmentActivity, told through "index" 1
                            // and "className" to host ApprovalMainFragment; the success page's
                            // host activity then finishes.
                            putExtras(Bundle().also { it.putInt("index", 1) })
                            putExtra("className", ApprovalMainFragment::class.java)
                        }
                    )
                    hostActivity.finish()
                }
            }

            // 检查已申请页：点击回调
            22 -> CheckHasApplyFragment.handleApplyClick(target as CheckHasApplyFragment, v)

            // 弹出离开应用、前往第三方浏览器的提示对话框
            23 -> {
                with(target as CooperationFragment) {
                    val dialog = ConfirmDialog()
                    dialog.configure(
                        "温馨提醒",
                        "即将离开应用前往第三方浏览器访问" + ResourcesUtils.getString(R.string.app_name),
                        ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.ok),
                        titleVisible = true,
                        contentVisible = true
                    )
                    // Nothing leaves the app on this click: OpenWebsiteAction(this) is only handed
                    // to showWithConfirm, which shows the dialog under the tag "Dump2PcWeb".
                    dialog.showWithConfirm(parentFragmentManager, "Dump2PcWeb", OpenWebsiteAction(this))
                }
            }

            // 协作组：启动加载协程
            24 -> {
                with(target as CooperationGroupFragment) {
                    // GroupLoadLambda is passed as the coroutine block itself, so it runs within
                    // the fragment's lifecycleScope.
                    lifecycleScope.launch(block = GroupLoadLambda(this@with))
                }
            }

            // 文件上传对话框
            25 -> (target as FileListFragment).showUploadDialog()

            // 空状态点击回调
            26 -> (target as SearchLabAdapter).onEmptyClick.invoke()

            // 邀请组分享：点击回调
            27 -> GroupShareFragment.onPermissionClick(target as GroupShareFragment, v)

            // 文件另存为：校验上传权限后保存到所选目录
            28 -> {
                with(target as FileSaveAsActivity) {
                    // The destination context comes either from a DirectorySelectorFragment or
                    // from the inner currentFragment of a RootDirectorySelectorFragment; any other
                    // fragment gives null.
                    val ctx = when {
                        currentFragment is DirectorySelectorFragment -> (currentFragment as DirectorySelectorFragment).getMediaContext()
                        currentFragment is RootDirectorySelectorFragment -> (currentFragment as RootDirectorySelectorFragment).currentFragment.getMediaContext()
                        else -> null
                    }
                    // Reading spaceId can throw UninitializedPropertyAccessException before the
                    // fragment has loaded; the user then sees a "please wait" toast and nothing is
                    // saved.
                    val spaceId = try {
                        when {
                            currentFragment is DirectorySelectorFragment -> (currentFragment as DirectorySelectorFragment).spaceId
                            currentFragment is RootDirectorySelectorFragment -> (currentFragment as RootDirectorySelectorFragment).currentFragment.spaceId
                            else -> null
                        }
                    } catch (e: UninitializedPropertyAccessException) {
                        showToastRes(this@with, R.string.please_wait_data_loading_completed); return@with
                    }
                    val spaceType = when {
                        currentFragment is DirectorySelectorFragment -> (currentFragment as DirectorySelectorFragment).mViewModel.spaceType
                        currentFragment is RootDirectorySelectorFragment -> (currentFragment as RootDirectorySelectorFragment).currentFragment.mViewModel.spaceType
                        else -> null
                    }
                    // A missing context returns silently, but only after the spaceId check, so the
                    // loading toast can still appear first.
                    if (ctx == null) return@with
                    // A null authorities or a null canUpload counts as no permission, just like
                    // false.
                    if (ctx.authorities?.canUpload != true) {
                        showToastRes(this@with, R.string.toast_no_permission_upload); return@with
                    }
                    when {
                        // Local file paths in "extra_paths" take priority; the share-link branch
                        // is used only when that extra is absent.
                        intent?.hasExtra("extra_paths") == true -> {
                            val paths = intent?.getStringArrayListExtra("extra_paths")
                            paths?.let { paths_ ->
                                lifecycleScope.launch { SaveAsDialogLauncher(spaceId, this@with, ctx, paths_) }
                            }
                        }
                        else -> {
                            val shareToken = intent?.getStringExtra("sharetoken")
                            val extraCcode = intent?.getStringExtra("extraccode")
                            val selectedCode = intent?.getStringExtra("selectedcode")
                            // Without "sharetoken" nothing is launched. The two codes default to
                            // empty strings.
                            shareToken?.let { token ->
                                lifecycleScope.launch {
                                    // A null spaceType ends the coroutine before any save is
                                    // attempted.
                                    ShareLinkSaveAsCoroutine(this@with, token, extraCcode.orEmpty(), selectedCode.orEmpty(), ctx, spaceId.orEmpty(), spaceType ?: return@launch)
                                }
                            }
                        }
                    }
                }
            }

            // 目录选择器确认：校验权限后设置结果并退出
            else -> {
                with(target as DirectorySelectorActivity) {
                    // Without a DirectorySelectorFragment or its media context the click returns
                    // silently with no result set.
                    val ctx = (currentFragment as? DirectorySelectorFragment)?.getMediaContext() ?: return@with
                    // spaceId may still be uninitialised before loading completes; that case shows
                    // a toast and returns early, while a missing fragment just gives null.
                    val spaceId = try {
                        (currentFragment as? DirectorySelectorFragment)?.spaceId
                    } catch (e: UninitializedPropertyAccessException) {
                        showToastRes(this@with, R.string.please_wait_data_loading_completed); return@with
                    }
                    // Every mode needs the upload permission on the destination; only UPLOAD, MOVE
                    // and COPY get a specific toast, and other modes are refused silently.
                    if (ctx.authorities?.canUpload != true) {
                        when (mode) {
                            DirectorySelectorMode.UPLOAD -> showToastRes(this@with, R.string.toast_no_permission_upload)
                            DirectorySelectorMode.MOVE -> showToastRes(this@with, R.string.toast_no_permission_move)
                            DirectorySelectorMode.COPY -> showToastRes(this@with, R.string.toast_no_permission_copy)
                            else -> {}
                        }
                        return@with
                    }
                    if (mode == DirectorySelectorMode.MOVE || mode == DirectorySelectorMode.COPY) {
                        val files = mediaInfos.filter { it.type != MediaType.dir }
                        val dirPaths = mediaInfos.filter { it.type == MediaType.dir }.map { it.path }
                        // 只选了目录，且目标路径位于所选目录之内
                        if (files.isEmpty() && dirPaths.isNotEmpty() && dirPaths.all { ctx.path.trim('/') == it.trim('/') || ctx.path.trim('/').startsWith(it.trim('/') + "/") }) {
                            showToastRes(this@with, R.string.toast_no_dst_directory); return@with
                        }
                    }
                    if (mode == DirectorySelectorMode.MOVE) {
                        // For moves, each source path is reduced with getFirstPathSegment, and the
                        // move is refused only when every reduced value equals ctx.path exactly,
                        // with no trimming applied.
                        val srcDirs = mediaInfos.map { it.path.getFirstPathSegment() }
                        if (srcDirs.isNotEmpty() && srcDirs.all { ctx.path == it }) {
                            showToastRes(this@with, R.string.toast_no_dst_directory_original); return@with
                        }
                    }
                    // The result carries the mode, the destination path and the spaceId, which may
                    // be null, and the activity finishes with RESULT_OK.
                    val data = Intent()
                    BundleUtils.putEnumExtra(data, "extra_type_key", mode)
                    data.putExtra("extra_selected_path_key", ctx.path)
                    data.putExtra("extra_selected_space_id_key", spaceId)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }
}

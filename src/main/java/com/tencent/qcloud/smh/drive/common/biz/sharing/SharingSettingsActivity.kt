/*
 * Lets the user review and edit the settings of one share link, then either commits them,
 * re-enables an invalid share, or stops sharing. The detail arrives as the "sharingDetail" intent
 * extra and is kept in three copies: sharingDetail is edited by the row click handlers,
 * realSharingDetail is the last state the server confirmed and decides validity and the audit
 * banner, and lastSharingDetail is the baseline for change detection. Every edit path ends in
 * refreshViews, which redraws all rows from those copies. commitModify and stopSharing send
 * requests through the IBShare block, re-sync both baselines on success and post the detail on
 * EventBus.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.app.Activity
import app.service.BeaconReporter
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.dialog.ConfirmDialog
import app.dialog.InputDialog
import app.dialog.setGone
import app.dialog.setGoneIf
import app.dialog.setOnClickListeners
import app.dialog.setVisible
import app.files2.showToastRes
import app.util.BundleUtils
import app.media.status.iconResForMedia
import app.service.EventBus
import app.service.findBlock
import app.share4.SharingDetail
import app.ui.click.ViewClickDispatcher
import app.util3.AppUtils
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cloud.smh.user.model.UpdateShareInfoResult
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.router.annotation.Route
import kotlinx.android.synthetic.main.activity_sharing_settings.*
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import sharing.CopyLinkClickHandler
import sharing.DownloadSettingsClickListener
import sharing.EditSettingsClickListener
import sharing.ExpireDateClickListener
import sharing.ExtractCodeClickListener
import sharing.PreviewCountClickHandler
import sharing.RenameDialogCallback
import sharing.SentinelFilterCollector
import sharing.SharingClickListener
import sharing.SharingDetailCollector2
import sharing.SharingPermissionClickHandler
import sharing.WatermarkLoader
import java.util.regex.Pattern

/**
 * The listener objects built in initFragment receive this activity and work through its public
 * fields and methods, so those members are shared state and not private.
 */
@Route(path = "/biz_common_impl/sharingsettings")
class SharingSettingsActivity :
    BaseActivity(R.layout.activity_sharing_settings, false) {

    /**
     * Resolved once in the init block; when it is null, commitModify returns without doing
     * anything.
     */
    var ibShare: IBShare? = null
    /**
     * Working copy that the row click handlers change; it is replaced whenever a SharingDetail
     * event arrives on EventBus.
     */
    lateinit var sharingDetail: SharingDetail
    /**
     * Server-confirmed state. isInvalid and the risk banner read only this copy, so an unsaved
     * expiry change cannot turn the page valid or invalid.
     */
    lateinit var realSharingDetail: SharingDetail
    /**
     * Baseline for hasChanges. It is reset to a copy of sharingDetail after a successful commit, a
     * stop, or an EventBus update, which disables the modify button again.
     */
    lateinit var lastSharingDetail: SharingDetail

    /**
     * Optional; when absent, isDir stays false, no media icon is set and the edit row stays
     * visible.
     */
    var sharedMedia: SharedMedia? = null
    var isDir: Boolean = false  // 用来标记是否是文件夹

    // 失效状态下提交即为重新启用分享
    var reused: Boolean = false

    /**
     * findBlock is wrapped in runBlocking, so the lookup runs to completion while the activity is
     * being constructed.
     */
    init {
        runBlocking {
            ibShare = findBlock(IBShare::class.java)
        }
    }

    /**
     * With Matcher.matches() this accepts exactly four ASCII letters or digits, for example
     * "a1B2"; "abc" or "abcde" fail.
     */
    val extractCodePattern: Pattern = Pattern.compile("[a-zA-Z0-9]{4}")

    /**
     * refreshViews reads the lateinit copies, so initFragment must already have assigned them or
     * an UninitializedPropertyAccessException is thrown.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        refreshViews() // 刷新UI
        lifecycleScope.launch {
            // The raw EventBus flow passes through two wrapping collectors before reaching this
            // lambda, so only values they forward update the page.
            EventBus.observe<SharingDetail>().collect(SentinelFilterCollector(SharingDetailCollector2(FlowCollector { value ->
                // 先把数据更新到对象当中，然后再刷新页面展示新的数据
                sharingDetail = value
                // Only the working copy and the change baseline are replaced, not
                // realSharingDetail. A pushed detail therefore clears hasChanges but leaves the
                // validity and audit state unchanged.
                lastSharingDetail = value.copy()
                refreshViews()
            })))
        }
    }

    /**
     * Runs the setup that initData2 depends on: it fills the three detail copies, wires the
     * toolbar and row click handlers, and renders the fields that refreshViews does not redraw.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        // 获取默认值来初始化页面
        sharingDetail = intent.getParcelableExtra("sharingDetail")!!
        // Separate copies are taken so that edits to sharingDetail cannot reach the validity state
        // or the change baseline through a shared reference.
        realSharingDetail = sharingDetail.copy()
        lastSharingDetail = sharingDetail.copy()
        sharedMedia = intent.getParcelableExtra("sharingMedia")
        if (sharedMedia != null) {
            isDir = sharedMedia!!.type == MediaType.dir
        }

        // The right button stops the share and the back button guards against unsaved edits; both
        // ask for confirmation first.
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            // 停止分享（右上角按钮）
            override fun onRightClick(v: View) {
                // The confirm callback launches stopSharing in lifecycleScope, so the request is
                // cancelled if the activity is destroyed.
                val dialog = ConfirmDialog()
                dialog.configure(
                    ResourcesUtils.getString(R.string.tip),
                    ResourcesUtils.getString(R.string.stop_share_tips_desc),
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.link_sharing_stop_confirm),
                    true,
                    true
                )
                dialog.showWithConfirm(
                    supportFragmentManager,
                    "stopSharingDialog",
                ) { lifecycleScope.launch { stopSharing(this@SharingSettingsActivity) } }
            }

            // Closes at once when hasChanges is false; otherwise the user must confirm, and
            // confirming finishes the page without committing.
            override fun onBackClick(v: View) {
                if (!hasChanges()) {
                    finish()
                    return
                }

                val dialog = ConfirmDialog()
                dialog.configure(
                    ResourcesUtils.getString(R.string.confirm_sign_out),
                    "",
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.sign_out)
                )
                dialog.showWithConfirm(
                    supportFragmentManager,
                    "ConfirmBackDialog"
                ) { finish() }
            }
        })

        // Each row group gets its own handler instance bound to this activity. The handlers are
        // expected to edit sharingDetail and then call refreshViews.
        groupExpireTime.setOnClickListeners(ExpireDateClickListener(this))
        extractGroup.setOnClickListeners(ExtractCodeClickListener(this))
        downloadGroup.setOnClickListeners(DownloadSettingsClickListener(this))
        editGroup.setOnClickListeners(EditSettingsClickListener(this))
        previewGroup.setOnClickListeners(PreviewCountClickHandler(this))
        saveGroup.setOnClickListeners(SharingPermissionClickHandler(this))

        // The same listener class handles the share icon and the delete action; the integer
        // argument selects the branch.
        ivShareIcon.setOnClickListener(SharingClickListener(this, 0))
        tvModifyBtn.setOnClickListener(
            ViewClickDispatcher(this, 5)
        )
        sharing_delete.setOnClickListener(
            SharingClickListener(this, 1)
        )

        // 初始化渲染
        if (sharingDetail.name != null) {
            tvTitle.setText(sharingDetail.name)
        }

        // 初始化渲染对应的图标
        sharedMedia?.let {
            // A multiFile share has no single file type, so it falls back to the directory icon;
            // every other type is resolved from its type and fileType.
            val resIcon: Int =
                if (it.type == MediaType.multiFile) {
                R.drawable.icon_dir_svg
            } else {
                    iconResForMedia(it.type, it.fileType)
            }
            ivIcon.setImageResource(resIcon)
        }

        // Used counts are drawn only here and not in refreshViews, so they keep their initial
        // values for the life of the page. A null count shows as 0.
        tvPreviewedCount.text = ResourcesUtils.getString(
            R.string.xx_count,
            sharingDetail.previewCountUsed ?: 0L
        )
        tvDownloadedCount.text = ResourcesUtils.getString(
            R.string.xx_count,
            sharingDetail.downloadCountUsed ?: 0L
        )

        val watermarkOpt = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
            .extensionData?.watermarkOptions
        // The watermark entry depends on the current organization's settings and appears only when
        // its shareWatermarkType is 3.
        val shareWatermarkType = watermarkOpt?.shareWatermarkType
        // 开启了分享水印时才有水印的入口
        if (shareWatermarkType != null && shareWatermarkType == 3) {
            // An existing watermark is shown immediately with a copy handler; an empty or missing
            // one is left to WatermarkLoader, which runs asynchronously.
            if (sharingDetail.watermarkText != null && sharingDetail.watermarkText!!.isNotEmpty()) {
                tvWatermarkCode.text = sharingDetail.watermarkText
                watermarkGroup.setVisible()
                watermarkGroup.setOnClickListeners(CopyLinkClickHandler(this))
            } else {
                lifecycleScope.launch { WatermarkLoader(this@SharingSettingsActivity).load() }
            }
        }
    }

    /*
    * 刷新UI：先处理必要的状态参数，再刷新页面上各组件的状态。
    * */
    fun refreshViews() {
        // 右上角文字按钮
        val isExpired = isInvalid()
        // An invalid share cannot be stopped again, so the right button is blanked by passing an
        // empty label and null styling.
        if (isExpired) {
            cosToolbar.setRightButton(
                "",
                null,
                null
            )
        } else {
            cosToolbar.setRightButton(
                ResourcesUtils.getString(R.string.widget_share_forbidden), R.drawable.bg_tag_red,
                resources.getColor(R.color.color_cloud_red)
            )
        }

        // This must run before the rows are drawn because it also sets the reused flag that
        // commitModify reads later.
        refreshModifyButton()

        // 处理顶部提示卡片
        val isExpiredV2 = isInvalid()
        // 有效期未失效，敏感类型为2或者病毒扫描类型为3，验证文件禁止分享。
        val sensitiveStatus: Int = realSharingDetail.auditStatus?.sensitiveStatus ?: 0
        // A missing audit status or a null field counts as 0, which falls through to the success
        // banner.
        val virusStatus: Int = realSharingDetail.auditStatus?.virusStatus ?: 0
        if (isExpiredV2) {
            tvTips.text = ResourcesUtils.getString(R.string.widget_sharing_invalid_desc)
            tvTips.setTextColor(resources.getColor(R.color.color_cloud_yellow))
            ivTipsBg.setImageResource(R.drawable.bg_tips_warn)
            ivTipsIcon.setImageResource(R.drawable.ic_svg_tips_warn)
        } else {
            // The risk branch is reachable only while the share is valid. For example,
            // sensitiveStatus 2 with virusStatus 0 shows the red error card, while an expired
            // share always shows the yellow warning instead.
            if (sensitiveStatus == 2 || virusStatus == 3) {
                tvTips.text = "该文件存在风险，暂不支持分享"
                tvTips.setTextColor(resources.getColor(R.color.color_cloud_red))
                ivTipsBg.setImageResource(R.drawable.bg_tips_error)
                ivTipsIcon.setImageResource(R.drawable.ic_svg_tips_error)
            } else {
                tvTips.text = ResourcesUtils.getString(R.string.widget_sharing_valid)
                tvTips.setTextColor(resources.getColor(R.color.color_cloud_green))
                ivTipsBg.setImageResource(R.drawable.bg_tips_success)
                ivTipsIcon.setImageResource(R.drawable.ic_svg_tips_success)
            }
        }

        refreshDownloadRow()
        // 分享流量入口没有禁用效果
        refreshTrafficRow()
        // 有效期入口
        if (sharingDetail.isPermanent) {
            // The permanent case ignores expireTime completely; otherwise the date is formatted in
            // the friendly form.
            tvExpireTime.text = ResourcesUtils.getString(R.string.widget_share_forever)
            tvExpireTime.setTextColor(resources.getColor(R.color.color_cloud_blue))
        } else {
            tvExpireTime.text = AppUtils.formatFriendlyDate(sharingDetail.expireTime, true)
            tvExpireTime.setTextColor(resources.getColor(R.color.color_cloud_blue))
        }
        // Normal colours are written first and then overridden when the share is invalid. Because
        // refreshViews runs again after a re-enable, skipping the reset would leave the gray
        // colours behind.
        tvExpireSubTitle.setTextColor(resources.getColor(R.color.ps_color_99_black))
        tvExpireTime.isEnabled = !isInvalid()

        if (isInvalid()) {
            tvExpireSubTitle.setTextColor(resources.getColor(R.color.text_gray_light))
            tvExpireTime.setTextColor(resources.getColor(R.color.text_gray_light))
        }

        // 提取码入口
        val storedExtractCode = sharingDetail.extractionCode
        // extractionCode is read as a non-null string, and an empty value stands for "no code
        // set".
        tvExtractCode.text =
            if (storedExtractCode.isEmpty()) "未设置提取码" else storedExtractCode

        tvExtractCode.setTextColor(resources.getColor(R.color.color_cloud_blue))
        tvExtractTitle.setTextColor(resources.getColor(R.color.ps_color_99_black))

        extractGroup.isEnabled = !isExpiredV2

        if (isExpiredV2) {
            tvExtractTitle.setTextColor(resources.getColor(R.color.text_gray_light))
            tvExtractCode.setTextColor(resources.getColor(R.color.text_gray_light))
        }

        refreshPreviewRow()
        refreshSaveRow()
        refreshEditRow()

        // 刷新水印文字
        tvWatermarkCode.text = sharingDetail.watermarkText?.let { watermarkText ->
            if (watermarkText.isNotEmpty()) watermarkText else ""
        }
        // When watermarkText is null, the let block is skipped and the TextView receives null,
        // which shows as empty.
        tvWatermarkCode.setTextColor(resources.getColor(R.color.color_cloud_blue))
        tvWatermarkTitle.setTextColor(resources.getColor(R.color.ps_color_99_black))
        watermarkGroup.isEnabled = !isInvalid()

        if (isInvalid()) {
            tvWatermarkTitle.setTextColor(resources.getColor(R.color.text_gray_light))
            tvWatermarkCode.setTextColor(resources.getColor(R.color.text_gray_light))
        }
    }

    // 已失效或有修改时按钮可用
    fun refreshModifyButton() {
        // Besides setting the label, this records in reused whether the next commit re-enables an
        // invalid share; commitModify uses that flag to pick its success toast.
        tvModifyBtn.text =
            if (isInvalid()) {
                reused = true
                ResourcesUtils.getString(R.string.widget_share_reused)
            } else {
                reused = false
                ResourcesUtils.getString(R.string.widget_share_commit_modify)
            }
        // An invalid share can be resubmitted with no edits, because the submit itself re-enables
        // it; a valid share needs at least one change.
        tvModifyBtn.isEnabled = isInvalid() || hasChanges()
    }

    fun refreshDownloadRow() {
        // When downloads are allowed, a null downloadCount means no limit, so 5 shows "5" and null
        // shows the no-limit text; disallowed shows the forbidden text in red.
        if (sharingDetail.canDownload) {
            tvDownloadCount.text =
                sharingDetail.downloadCount?.toString() ?: getString(R.string.widget_no_limit)
            tvDownloadCount.setTextColor(resources.getColor(R.color.ps_color_black_90))
        } else {
            tvDownloadCount.text = getString(R.string.widget_forbidden)
            tvDownloadCount.setTextColor(resources.getColor(R.color.color_cloud_red))
        }

        tvDownloadTitle.setTextColor(resources.getColor(R.color.ps_color_99_black))
        downloadGroup.isEnabled = !isInvalid()
        // The arrow is hidden, and the group disabled, only while the share is invalid.
        ivDownloadRight.setGoneIf(isInvalid())

        if (isInvalid()) {
            tvDownloadTitle.setTextColor(resources.getColor(R.color.text_gray_light))
            tvDownloadCount.setTextColor(resources.getColor(R.color.text_gray_light))
        }
    }

    fun refreshEditRow() {
        // 编辑权限信息入口
        val authority = sharedMedia?.authorityList
        // The row is hidden only when the media's authority list is present and denies
        // modification. A missing sharedMedia or authority list keeps the row visible.
        if (authority != null && !authority.canModify) {
            // 无权限情况
            tvEditTitle.setGone()
            tvEditPermission.setGone()
            ivEditRight.setGone()
        } else {
            tvEditTitle.setVisible()
            tvEditPermission.setVisible()
            ivEditRight.setVisible()
            // This shows the share's own canModify setting, which is separate from the user's
            // authority over the media checked above.
            tvEditPermission.text =
                ResourcesUtils.getString(if (sharingDetail.canModify) R.string.widget_allow else R.string.widget_forbidden)
            tvEditPermission.setTextColor(resources.getColor(if (sharingDetail.canModify) R.color.color_cloud_green else R.color.color_cloud_red))
            tvEditTitle.setTextColor(resources.getColor(R.color.ps_color_99_black))

            editGroup.isEnabled = !isInvalid()
            ivEditRight.setGoneIf(isInvalid())

            if (isInvalid()) {
                tvEditTitle.setTextColor(resources.getColor(R.color.text_gray_light))
                tvEditPermission.setTextColor(resources.getColor(R.color.text_gray_light))
            }
        }
    }

    fun refreshPreviewRow() {
        // Follows the same rule as the download row: a null previewCount shows the no-limit text,
        // and a disallowed preview shows the forbidden text.
        if (sharingDetail.canPreview) {
            tvPreviewCount.text =
                sharingDetail.previewCount?.toString() ?: getString(R.string.widget_no_limit)
            tvPreviewCount.setTextColor(resources.getColor(R.color.ps_color_black_90))
        } else {
            tvPreviewCount.text = getString(R.string.widget_forbidden)
            tvPreviewCount.setTextColor(resources.getColor(R.color.color_cloud_red))
        }

        tvPreviewPermTitle.setTextColor(resources.getColor(R.color.ps_color_99_black))
        previewGroup.isEnabled = !isInvalid()
        ivPreviewRight.setGoneIf(isInvalid())

        if (isInvalid()) {
            tvPreviewCount.setTextColor(resources.getColor(R.color.text_gray_light))
            tvPreviewPermTitle.setTextColor(resources.getColor(R.color.text_gray_light))
        }
    }

    fun refreshSaveRow() {
        // Allow is shown in green and forbidden in red, then both turn gray while the share is
        // invalid.
        tvSavePermission.text =
            if (sharingDetail.canSaveToNetDisc) ResourcesUtils.getString(R.string.widget_allow)
            else ResourcesUtils.getString(R.string.widget_forbidden)
        tvSavePermission.setTextColor(resources.getColor(if (sharingDetail.canSaveToNetDisc) R.color.color_cloud_green else R.color.color_cloud_red))
        tvSaveToNeTitle.setTextColor(resources.getColor(R.color.ps_color_99_black))
        saveGroup.isEnabled = !isInvalid()
        ivSaveRight.setGoneIf(isInvalid())

        if (isInvalid()) {
            tvSaveToNeTitle.setTextColor(resources.getColor(R.color.text_gray_light))
            tvSavePermission.setTextColor(resources.getColor(R.color.text_gray_light))
        }
    }

    fun refreshTrafficRow() {
        // A null shareTraffic is formatted as 0 with two decimal places.
        tvTrafficSize.text = BundleUtils.formatSize(sharingDetail.shareTraffic ?: 0L, 2)
    }

    /**
     * 提交修改
     */
    fun commitModify() {
        // Nothing changed on a valid share, so close without a request.
        if (!hasChanges() && !isInvalid()) {
            // For an invalid share this guard is skipped even without edits, so the request below
            // re-enables it.
            finish()
            return
        }

        // Without the IBShare block, the tap does nothing and no message is shown.
        val share = ibShare ?: return

        val id = sharingDetail.shareId
        // Without a share id, no request is possible. The current detail is returned as the result
        // and the page stays open.
        if (id == null) {
            setResult(
                Activity.RESULT_OK,
                buildResultIntent(null)
            )
            return
        }

        // Loading is shown for the whole suspend call and hidden before the result is checked, so
        // it is cleared on both success and failure.
        lifecycleScope.launch {
            toggleLoading(true)
            BeaconReporter.report("type_settings_take_effect", "effect", "link_settings", 0L)

            // The expiry is sent as a local "yyyy-MM-dd HH:mm:ss" string. Each of the preview,
            // download and save flags fills two consecutive request arguments.
            val updateInfo = share.updateShareInfo(
                id,
                UpdateShareInfoRequest(
                    AppUtils.formatTime(
                        sharingDetail.expireTime.time,
                        "yyyy-MM-dd HH:mm:ss"
                    ),
                    sharingDetail.extractionCode,
                    sharingDetail.linkToLatestVersion,
                    sharingDetail.canPreview,
                    sharingDetail.canPreview,
                    sharingDetail.canDownload,
                    sharingDetail.canDownload,
                    sharingDetail.canSaveToNetDisc,
                    sharingDetail.canSaveToNetDisc,
                    sharingDetail.canModify,
                    false,
                    sharingDetail.previewCount,
                    sharingDetail.downloadCount,
                    sharingDetail.isPermanent,
                    sharingDetail.watermarkText,
                    sharingDetail.name
                )
            )
            // Nothing below runs if the coroutine is cancelled during the request, because
            // lifecycleScope ends with the activity.
            toggleLoading(false)
            if (updateInfo.isSuccess()) {
                if (reused) {
                    showToastRes(R.string.sharing_has_effect)
                } else {
                    showToastRes(R.string.toast_successfully_save)
                }
                setResult(
                    Activity.RESULT_OK,
                    buildResultIntent(updateInfo.getData())
                )
                // The baselines are copied after buildResultIntent has written the server's id,
                // URL, expiry and disabled flag into sharingDetail. This way isInvalid and
                // hasChanges reflect the saved state, and the modify button disables again for a
                // valid share.
                realSharingDetail = sharingDetail.copy()
                lastSharingDetail = sharingDetail.copy()
                refreshViews()
            } else {
                // On failure the baselines are left untouched, so hasChanges stays true and the
                // user can retry.
                handleError(updateInfo.error())
            }
        }
    }

    /**
     * With server data, this overwrites the id, URL, expiry and disabled flag of the working copy
     * before publishing it. With null, it publishes the copy as it stands.
     */
    fun buildResultIntent(data: UpdateShareInfoResult?): Intent {
        if (data != null) {
            sharingDetail.shareId = data.id
            sharingDetail.url = findBlock(IBShare::class.java).buildShareUrl(
                data.allowCommonDomain,
                data.domains,
                data.code.orEmpty(),
                data.shareDomain
            )
            // The !! makes an expireTime that cannot be parsed throw, instead of storing a null
            // date.
            val newExpireTime = AppUtils.parseDate(data.expireTime)!!
            sharingDetail.expireTime = newExpireTime

            sharingDetail.disable = data.disabled
        }

        // Besides filling the result intent, this broadcasts the detail so other EventBus
        // subscribers of SharingDetail receive it.
        EventBus.post(sharingDetail)
        val intent = Intent()
        intent.putExtra("sharingDetail", sharingDetail)
        return intent
    }

    /** 停止分享 */
    suspend fun stopSharing(context: SharingSettingsActivity) {
        // The event is reported before any check, so it is sent even when the organization lookup
        // below fails.
        BeaconReporter.report("type_settings_invalid", "effect", "link_settings", 0L)

        // Without a current organization, no request can be formed, so the user sees the retry
        // toast and the method returns.
        val organizationId = findBlock(IBOrganization::class.java).currentOrganization?.id
            ?: run {
                context.showToastRes(R.string.widget_modify_fail_retry)
                return
            }
        // The !! throws when the share has no id. Stopping is only offered from the toolbar of an
        // existing share.
        val result =
            findBlock(IBShare::class.java).disabledShare(organizationId, context.sharingDetail.shareId!!)
        if (result.isSuccess()) {
            // Both baselines take the disabled state, so isInvalid becomes true and hasChanges
            // false. Nothing here calls refreshViews; the EventBus post below reaches the
            // subscribers instead. A failed result changes nothing and shows nothing.
            context.sharingDetail.disable = true
            context.lastSharingDetail = context.sharingDetail.copy()
            context.realSharingDetail = context.sharingDetail.copy()
            context.showToastRes(R.string.sharing_has_stop)

            // 通知订阅方重新加载
            EventBus.post(context.sharingDetail)
        }
    }

    // 分享已停用，或非永久且已过期
    fun isInvalid(): Boolean =
        realSharingDetail.disable ||
            (!realSharingDetail.isPermanent && AppUtils.isExpired(AppUtils.formatUtcDefault(realSharingDetail.expireTime)))

    /**
     * This relies on SharingDetail.equals. Any field that differs from the baseline, including one
     * set back by the server, enables the modify button.
     */
    fun hasChanges() = lastSharingDetail != sharingDetail

    // 分享详情已载入
    fun isDetailReady() = this::sharingDetail.isInitialized

    /**
     * Toast used by the row handlers when the user may not change the share.
     */
    fun showNoSharePermission() = showToastRes(R.string.toast_no_share_permission)

    /**
     * Opens a rename-titled input prefilled with the current watermark. The entered text goes to
     * RenameDialogCallback, which is bound to this activity.
     */
    fun showWatermarkDialog(watermarkText: String) {
        val dialog = InputDialog()
        val title = this.getString(R.string.rename)
        val cancel = this.getString(R.string.cancel)
        val ok = this.getString(R.string.ok)
        val hint = "请输入水印信息"

        // Input is capped at 24 characters, and the optional select and tip areas are turned off.
        dialog.updateViews(
            title = title,
            defaultText = watermarkText,
            maxLength = 24,
            inputHint = hint,
            tip = null,
            cancel = cancel,
            confirm = ok,
            selectVisible = false,
            titleVisible = true,
            cancelVisible = true,
            selectText = null,
            selectTip = null,
            tipColor = 0,
            fileSux = null
        )

        dialog.showWithCallback(
            this.supportFragmentManager,
            "showWatermark",
            RenameDialogCallback(this)
        )
    }

}

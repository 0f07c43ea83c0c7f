/*
 * Screen for configuring and sending one share link. launch passes the selected media list through
 * the shared transaction store, and initFragment reads it back along with an optional
 * SharingDetail and SharedMedia from the intent. initFragment then fills the title, icon, expiry,
 * extraction code, watermark and permission rows, and builds a horizontal list of system share
 * targets plus a copy-link entry. shareDetail is the state that all methods share. The refresh
 * methods redraw rows from it, and buildShareMessage and createAndShare create the link on first
 * use and write its url and shareId back into it, so later calls reuse the link. Listener objects
 * receive the activity itself and can call its public methods. initFragment must run before the
 * other methods because it assigns the lateinit shareDetail and sysShare.
 */
package com.tencent.dcloud.common.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.model.SMHMediaInfo
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.cofile.R

import app.activity.handleError
import app.dialog.InputDialog
import app.dialog.SharingValidPeriodDialog
import app.dialog.setGone
import app.dialog.setOnClickListeners
import app.dialog.setVisible
import app.files2.dpToPxInt
import app.files2.getFileName
import app.filelist.DiffItemAdapter
import app.media.status.getTransactionValue
import app.media.status.iconResForMedia
import app.media.status.putTransactionValue
import app.organization.adapter.StructureItemAdapter
import app.service.BlockRegistry
import app.service.findBlock
import app.share4.ContentType
import app.share4.SharingDetail
import app.share4.SysShareItem as ShareItem
import app.share4.ShareTextHelper
import app.share4.SystemShareHelper
import app.share5.BackClickListener
import app.share5.ExtractCodeClickListener
import app.share5.PreviewCountClickListener
import app.share5.SaveToDeskClickListener
import app.share5.SaveToDiskClickHandler
import app.share5.SaveToDiskClickListener
import app.share5.ShareInfoUpdater
import app.share5.ShareItemClickListener
import app.share5.ShareRenameListener
import app.share5.SharingLinkClickAction
import app.share5.WatermarkCoroutine
import app.util3.AppUtils
import ui.widget.SpaceItemDecoration

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@QAPMInstrumented
@Suppress("DEPRECATION")
class SharingActivity : BaseActivity(R.layout.activity_sharing, false) {

    companion object SharingLauncher {

        /**
         * Starts the screen. The media list travels through the transaction store under
         * "sharingMediaInfos" rather than the intent, and initFragment reads it and then clears
         * it. When data is null, any value already in the store is left untouched. When fileName
         * is null, no "sharingTitle" extra is added.
         */
        fun launch(activity: Activity, data: List<SMHMediaInfo>? = null, fileName: String? = null) {
            val intent = Intent(activity, SharingActivity::class.java)
            if (data != null) {
                // SharedMediaInfoListType supplies the parameterized type. With only the erased
                // List class, Gson would read the items back as maps instead of SMHMediaInfo
                // objects.
                val json = Gson().toJson(data, SharedMediaInfoListType().type)
                BlockRegistry.getInstance().context.putTransactionValue("sharingMediaInfos", json)
            }
            if (fileName != null) {
                intent.putExtra("sharingTitle", fileName)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned in initFragment from the intent, or to an empty SharingDetail. The link-creating
     * methods later mutate this same object (url, shareId), so every reader sees the link once it
     * exists.
     */
    lateinit var shareDetail: SharingDetail
    /**
     * Set only from the "sharedMedia" intent extra. It drives isDirectory, the icon and the
     * edit-permission check.
     */
    var sharedMedia: SharedMedia? = null
    /**
     * True when the shared item, or every item of the media list, is a directory. It is read only
     * when choosing the file icon URL in shareToApp.
     */
    var isDirectory: Boolean = false
    /**
     * Items read from the transaction store; null when launch got no list. Used for the title,
     * icon, edit check and share requests.
     */
    private var mediaInfos: List<SMHMediaInfo>? = null
    /**
     * Looked up once in initFragment and used only by refreshShareLink; the other share calls look
     * the block up again with findBlock.
     */
    private var shareApi: IBShare? = null

    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Returns a view by id and caches each hit, so the many repeated lookups in the refresh
     * methods skip the tree search. Misses are not cached and are searched again on the next call.
     */
    fun findViewCached(id: Int): View? {
        val cachedView = viewCache[id]
        if (cachedView != null) {
            return cachedView
        }
        val view = findViewById<View>(id)
        if (view != null) {
            viewCache[id] = view
            return view
        }
        return null
    }

    override fun initData2(savedInstanceState: Bundle?) {

    }

    override fun initFragment(savedInstanceState: Bundle?) {
        shareApi = findBlock(IBShare::class.java)
        // Falls back to a default SharingDetail when the extra is absent, which is always the case
        // for launches made through launch, since it never sets this extra.
        shareDetail = this.intent.getParcelableExtra("shareDetail") ?: SharingDetail()
        sharedMedia = this.intent.getParcelableExtra("sharedMedia")
        val mediaInfosJson = BlockRegistry.getInstance().context.getTransactionValue("sharingMediaInfos")
        // A missing stored value yields null, which leaves mediaInfos null and skips every
        // mediaInfos branch below.
        mediaInfos = mediaInfosJson?.let {
            Gson().fromJson<List<SMHMediaInfo>>(
                it,
                SharedMediaInfoListType().type
            )
        }

        sharedMedia?.let {
            isDirectory = it.type == MediaType.dir
        }

        // A present list overrides the sharedMedia result. isDirectory is true only if no item is
        // a non-directory, so [dir, file] gives false and an empty list gives true.
        mediaInfos?.let {
            isDirectory = !it.any { info -> info.type != MediaType.dir }
        }

        (findViewCached(R.id.cosToolbar) as CosToolbar)
            .setListener(BackClickListener(this))

        if (shareDetail.isPermanent) {
            (findViewCached(R.id.tvExpireTime) as TextView)
                .setText(ResourcesUtils.getString(R.string.widget_share_forever))
            (findViewCached(R.id.tvExpireTime) as TextView).setTextColor(resources.getColor(R.color.color_cloud_blue))
        } else {
            (findViewCached(R.id.tvExpireTime) as TextView)
                .setText(AppUtils.formatFriendlyDate(shareDetail.expireTime, false))
            (findViewCached(R.id.tvExpireTime) as TextView).setTextColor(resources.getColor(R.color.color_cloud_blue))
        }

        (findViewCached(R.id.tvExtractCode) as TextView)
            .setText(shareDetail.extractionCode)
        (findViewCached(R.id.tvExtractCode) as TextView).setTextColor(resources.getColor(R.color.color_cloud_blue))

        // Fills the preview, save, download and edit rows. It also rewrites the expiry,
        // extraction-code and watermark texts, using formatFriendlyDate with true for the expiry.
        refreshDetailViews()//刷新操作权限

        (findViewCached(R.id.previewGroup) as Group)
            .setOnClickListeners(PreviewCountClickListener(this))

        (findViewCached(R.id.downloadGroup) as Group)
            .setOnClickListeners(SaveToDiskClickHandler(this))

        (findViewCached(R.id.saveGroup) as Group).setOnClickListeners(SaveToDeskClickListener(this))

        (findViewCached(R.id.editGroup) as Group).setOnClickListeners(SaveToDiskClickListener(this))

        (findViewCached(R.id.extractGroup) as Group).setOnClickListeners(ExtractCodeClickListener(this))

        //获取水印配置
        val response = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
        // Only the exact value 3 enables the watermark row. Missing extension data or options make
        // the comparison false.
        val watermarkVisible = response.extensionData?.watermarkOptions?.shareWatermarkType == 3
        //如果是显示水印则查询是否设置水印
        if (watermarkVisible) {
            // If watermark text is already set, the row is shown and made clickable here.
            // Otherwise WatermarkCoroutine takes over inside lifecycleScope, which cancels it when
            // the activity is destroyed.
            if(shareDetail.watermarkText?.isNotEmpty() == true){
                (findViewCached(R.id.tvWatermarkCode) as TextView)
                    .setText(shareDetail.watermarkText)
                (findViewCached(R.id.watermarkGroup) as Group).setVisible()
                (findViewCached(R.id.watermarkGroup) as Group).setOnClickListeners(SharingLinkClickAction(this))
            }else{
                lifecycleScope.launch { WatermarkCoroutine(this@SharingActivity).run() }
            }
        }

        // sysShare is lateinit and must be assigned here, before loadShareTargets is called on it
        // below.
        sysShare = SystemShareHelper(this, ContentType.Text)
        val displaySize = Point()
        val defaultDisplay = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        defaultDisplay.getSize(displaySize)
        // Spacing between share icons is the screen width minus four 60dp slots, split into eight
        // gaps. For a 1080 px wide screen where 60.dpToPxInt is 180, this gives (1080 - 720) / 8 =
        // 45 px.
        itemSpacing = ((displaySize.x - 60.dpToPxInt * 4f) / 8).roundToInt()

        val shareAdapter = StructureItemAdapter(2)
        shareAdapter.clickListener = ShareItemClickListener(this)
        // Registers the row adapter for ShareItem so the DiffItemAdapter can render share targets;
        // row clicks go to ShareItemClickListener with this activity.
        adapter.register(ShareItem::class.java, shareAdapter)
        (findViewCached(R.id.rvSysShare) as RecyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (findViewCached(R.id.rvSysShare) as RecyclerView).addItemDecoration(SpaceItemDecoration(itemSpacing))
        (findViewCached(R.id.rvSysShare) as RecyclerView).adapter = adapter

        val appResult =  sharePackages
        val shareList = mutableListOf<ShareItem>()
        // 获取系统分享目标
        val targets = sysShare.loadShareTargets()

        // 按包名列表添加分享项
        appResult.forEach { packageName ->
            val matchedTargets: Map<String, ShareItem> = targets.filter { entry ->
                entry.key.contains(packageName)
            }.toMap()
            // addAll at index 0 puts each package's matches ahead of those added earlier, so the
            // final order reverses sharePackages. Targets for "com.tencent.mm" come first and
            // "com.android.mms" last, and a package with no matching target adds nothing.
            shareList.addAll(0, matchedTargets.values)
        }
        //添加复制链接文本
        var drawable: Drawable? = null
        // A failed icon load is swallowed and drawable stays null, so the copy-link entry is
        // appended last only when its icon loads.
        try {
            drawable = ResourcesCompat.getDrawable(resources, R.drawable.ic_copy_link, null)
        } catch (e: Exception) {

        }
        if (drawable != null) {
            // The "copy_pkg" package name marks the copy-link entry; shareToApp has no branch for
            // it.
            shareList.add(ShareItem(packageName = "copy_pkg", appName = ResourcesUtils.getString(R.string.copy_link), appIcon = drawable))
        }
        // Replaces the adapter content in one call with the ordered targets followed by the
        // copy-link entry.
        adapter.setContentItems(shareList)

        //修改日期
        (findViewCached(R.id.expireGroup) as Group)
            .setOnClickListeners {
                // The dialog starts from the current expiry in epoch milliseconds and is shown
                // with a ShareExpireTimeUpdater bound to this activity.
                val dialog = SharingValidPeriodDialog.newInstance(shareDetail.expireTime.time)
                dialog.showDialog(supportFragmentManager, ShareExpireTimeUpdater(this))
            }

        // Title precedence: shareDetail.name is set first, and the media-list naming below
        // overwrites it whenever a list exists.
        shareDetail.name?.let {
            (findViewCached(R.id.tvTitle) as TextView)
                .setText(it)
        }

        mediaInfos?.let {
            // One item shows its file name. Several items show share_name with the "sharingTitle"
            // extra (or the first file name) plus the count, e.g. three files with no extra give
            // share_name(firstName, 3).
            val name = if (it.size == 1) {
                it.first().path.getFileName()
            } else {
                val sharingTitle = this.intent.getStringExtra("sharingTitle") ?: it.first().path.getFileName()
                getString(R.string.share_name, sharingTitle, it.size)
            }
            (findViewCached(R.id.tvTitle) as TextView).setText(name)
        }

        mediaInfos?.let {
            // A single item gets its type icon; any other count, including zero, gets the folder
            // icon.
            if (it.size == 1) {
                (findViewCached(R.id.ivIcon) as ImageView)
                    .setImageResource(iconResForMedia(it.first().type, it.first().fileType))
            } else {
                (findViewCached(R.id.ivIcon) as ImageView)
                    .setImageResource(R.drawable.icon_dir_svg)
            }
        }

        // Runs after the list branch, so sharedMedia's icon wins when both are present; multiFile
        // shares use the folder icon.
        sharedMedia?.let {
            (findViewCached(R.id.ivIcon) as ImageView).setImageResource(
                if (it.type != MediaType.multiFile) iconResForMedia(it.type, it.fileType) else R.drawable.icon_dir_svg
            )
        }
        // Clears the stored list so that a later launch without data cannot read this stale list
        // back.
        BlockRegistry.getInstance().context.putTransactionValue("sharingMediaInfos", null)
    }

    private lateinit var sysShare: SystemShareHelper

    private val adapter = DiffItemAdapter()

    private var itemSpacing: Int = 0

    /**
     * Maps the history-status request to a code. It returns 1 when history is enabled and the
     * share links to the latest version, and 0 when history is enabled but the share is not
     * linked. It returns 2 when the request fails or history is disabled.
     */
    suspend fun fetchHistoryStatus(): Int {
        val result = findBlock(IBFileOpt::class.java).getHistoryStatus()
        return if (result.isSuccess && result.getData().enableFileHistory) {
            if (shareDetail.linkToLatestVersion) 1 else 0
        } else {
            2
        }
    }

    /**
     * Classifies the expiry by whole calendar days from today. Both dates are formatted as
     * yyyy-MM-dd and parsed back, which drops the time of day. So an expiry tomorrow at any hour
     * gives 1 and "day", seven days ahead gives "week", and anything else, including today or a
     * past date, gives "user-defined".
     */
    fun expireLabel(): String {
        val expireDate = shareDetail.expireTime
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formattedCurrentDate = dateFormat.format(Date())

        try {
            val currentDate = dateFormat.parse(formattedCurrentDate)
            val targetDate = dateFormat.parse(dateFormat.format(expireDate))
            val timeDifference = targetDate.time - currentDate.time
            // A day is 86,400,000 ms, and the integer division truncates toward zero.
            val daysDifference = timeDifference / (1000 * 60 * 60 * 24)
            // 根据days差来判断日期区间
            return when (daysDifference) {
                1L -> "day"
                7L -> "week"
                // 其他情况，表示是指定的日期
                else -> "user-defined"
            }
        } catch (e: Exception) {
            // Parse failures are only logged and fall through to "user-defined".
            e.printStackTrace()
        }
        return "user-defined"
    }

    /**
     * 当前分享允许的操作，以顿号拼接
     */
    fun joinFeatureLabels(): String {
        // The order is fixed as preview, download, save. With only preview and download allowed,
        // the result is those two strings joined by 、; with no permission it is an empty string.
        return mutableListOf<String>().apply {
            if (shareDetail.canPreview) {
                add(ResourcesUtils.getString(R.string.preview))
            }
            if (shareDetail.canDownload) {
                add(ResourcesUtils.getString(R.string.download))
            }
            if (shareDetail.canSaveToNetDisc) {
                add(ResourcesUtils.getString(R.string.save_netdisc))
            }
        }.joinToString("、")
    }

    /**
     * Does nothing unless shareApi was found and a shareId exists; buildShareMessage or
     * createAndShare store the shareId after creating the link. The update runs in lifecycleScope.
     */
    fun refreshShareLink(){
        shareApi?.let {
            //分享Id
            val sharingDetailShareId = shareDetail.shareId
            if (sharingDetailShareId != null) {
                lifecycleScope.launch { ShareInfoUpdater(this@SharingActivity, it,sharingDetailShareId,sharingDetailShareId).update() }
            }
        }
    }

    // 显示水印输入对话框的函数
    fun showWatermarkDialog(watermark: String) {
        // Input starts from the current watermark and is capped at 24 characters; the dialog
        // reports to a ShareRenameListener bound to this activity.
        val dialog = InputDialog()
        dialog.setArgs(
            title = getString(R.string.rename),
            defaultText = watermark,
            maxLength = 24,
            inputHint = "请输入水印信息",
            tip = null,
            cancel = getString(R.string.cancel),
            confirm = getString(R.string.ok),
            selectVisible = false
        )
        dialog.showWithCallback(supportFragmentManager, "showWatermark", ShareRenameListener(this))
    }

    //自己构建分享文本
    private fun buildShareText(url: String, extCode: String): String {
        // Without an extraction code the bare url is returned; otherwise share_content combines
        // the url and the code.
        var shareLink = url
        if (extCode.isNotEmpty()) {
            shareLink = getString(R.string.share_content, url, extCode.ifEmpty { ResourcesUtils.getString(R.string.none) })
        }
        return shareLink
    }

    /**
     * 使用webapi 构建分享信息.
     *
     * @param needShowLoading 是否需要显示加载中.
     */
    suspend fun buildShareMessage(needShowLoading: Boolean): String? {
        // The local name refers to the same object as shareDetail, so the url and shareId written
        // below persist for later calls.
        val sharingDetail = shareDetail
        var shareText =  sharingDetail.url?.let { buildShareText(it, sharingDetail.extractionCode) }
        //缓存有分享数据
        shareText?.let {
            return it
        }
        val sharedMediaInfos = mediaInfos
        // 显示加载动画
        if (needShowLoading) {
            toggleLoading(true)
        }
        // With no media list no request is sent and shareText stays null, so the method returns
        // null after hiding the loading view.
        if (sharedMediaInfos != null) {
            // Same naming rule as the title in initFragment, but without the "sharingTitle" extra.
            val fileName = if (sharedMediaInfos.size == 1) {
                sharedMediaInfos[0].path.getFileName()
            } else {
                    getString(
                        R.string.share_name,
                        sharedMediaInfos[0].path.getFileName(),
                        sharedMediaInfos.size
                )
            }
            // 构造分享请求
            val request = ShareMediaRequest(
                name = fileName,
                directoryInfoList = sharedMediaInfos,
                expireTime = AppUtils.formatTime(sharingDetail.expireTime.time, "yyyy-MM-dd HH:mm:ss"),
                extractionCode = sharingDetail.extractionCode,
                linkToLatestVersion = sharingDetail.linkToLatestVersion,
                canPreview = sharingDetail.canPreview,
                canDownload = sharingDetail.canDownload,
                canSaveToNetDisc = sharingDetail.canSaveToNetDisc,
                canModify = sharingDetail.canModify,
                previewCount = sharingDetail.previewCount,
                downloadCount = sharingDetail.downloadCount,
                isPermanent = sharingDetail.isPermanent,
                watermarkText = sharingDetail.watermarkText
            )

            val shareApi = findBlock(IBShare::class.java)
            // shareDirectories suspends until the server answers. On failure, handleError reports
            // response.error() and shareText stays null.
            val response = shareApi.shareDirectories(request)

            // 关闭加载动画
            if (needShowLoading) {
                toggleLoading(false)
            }

            if (response.isSuccess) {
                val data = response.getData()
                // A null code is passed as empty. The built url replaces data.url and is copied
                // into shareDetail together with the new share id.
                data.url = findBlock(IBShare::class.java).buildShareUrl(data.allowCommonDomain, data.domains, data.code.orEmpty(), data.shareDomain)
                sharingDetail.url = data.url
                sharingDetail.shareId = data.id
                shareText = buildShareText(sharingDetail.url ?: "", sharingDetail.extractionCode)
            } else {
                this@SharingActivity.handleError(response.error())
            }
        }
        // 如果需要显示加载动画，则关闭
        if (shareText == null && needShowLoading) {
            toggleLoading(false)
        }
        return shareText
    }

    /**
     * Re-reads every displayed setting from shareDetail; call it after changing the detail so that
     * all rows match.
     */
    fun refreshDetailViews() {
        refreshPreviewInfo()
        refreshSaveInfo()
        refreshDownloadInfo()
        refreshEditPermission()
        if (shareDetail.isPermanent) {
            (findViewCached(R.id.tvExpireTime) as TextView).setText(ResourcesUtils.getString(R.string.widget_share_forever))
            (findViewCached(R.id.tvExpireTime) as TextView).setTextColor(resources.getColor(R.color.color_cloud_blue))
        } else {
            (findViewCached(R.id.tvExpireTime) as TextView).setText(AppUtils.formatFriendlyDate(shareDetail.expireTime, true))
            (findViewCached(R.id.tvExpireTime) as TextView).setTextColor(resources.getColor(R.color.color_cloud_blue))
        }

        // An empty extraction code shows a fixed placeholder instead of a blank row.
        if (shareDetail.extractionCode.isNotEmpty()) {
            (findViewCached(R.id.tvExtractCode) as TextView).setText(shareDetail.extractionCode)
        } else {
            (findViewCached(R.id.tvExtractCode) as TextView).setText("未设置提取码")
        }

        val watermarkText = shareDetail.watermarkText
        // Null or empty watermark text shows a placeholder.
        if (watermarkText?.isNotEmpty() == true) {
            (findViewCached(R.id.tvWatermarkCode) as TextView).setText(shareDetail.watermarkText)
        } else {
            (findViewCached(R.id.tvWatermarkCode) as TextView).setText("未设置水印信息")
        }
    }

    /**
     * Allowed downloads show the count, or the no-limit text when downloadCount is null; otherwise
     * the forbidden text is shown in red.
     */
    fun refreshDownloadInfo() {
        if (shareDetail.canDownload) {
            (findViewCached(R.id.tvDownloadCount) as TextView).setText(shareDetail.downloadCount?.toString() ?: getString(R.string.widget_no_limit))
            (findViewCached(R.id.tvDownloadCount) as TextView).setTextColor(resources.getColor(R.color.ps_color_black_90))
        } else {
            (findViewCached(R.id.tvDownloadCount) as TextView).setText(ResourcesUtils.getString(R.string.widget_forbidden))
            (findViewCached(R.id.tvDownloadCount) as TextView).setTextColor(resources.getColor(R.color.color_cloud_red))
        }
    }

    /**
     * Hides the edit row when either the shared item or the first list item explicitly denies
     * modification. Only the first list item is checked.
     */
    fun refreshEditPermission() {
        //如果单个或多个文件操作权限都不能修改则不显示.
        val mediaInfo = try {
            // An empty list throws here and is treated as having no item.
            mediaInfos?.get(0)
        } catch (e: Exception) {
            null
        }
        // "== false" holds only for an explicit false, so a null authority list or flag never
        // hides the row.
        val isHide = sharedMedia?.authorityList?.canModify == false || mediaInfo?.authorityList?.canModify == false

        if (isHide) {
            (findViewCached(R.id.tvEditTitle) as TextView).setGone()
            (findViewCached(R.id.tvEditPermission) as TextView).setGone()
            (findViewCached(R.id.ivEditRight) as ImageView).setGone()
        } else {
            (findViewCached(R.id.tvEditTitle) as TextView).setVisible()
            (findViewCached(R.id.tvEditPermission) as TextView).setVisible()
            (findViewCached(R.id.ivEditRight) as ImageView).setVisible()
            (findViewCached(R.id.tvEditPermission) as TextView).setText(ResourcesUtils.getString(if (shareDetail.canModify) {
                R.string.widget_allow
            } else {
                R.string.widget_forbidden
            }))
            (findViewCached(R.id.tvEditPermission) as TextView).setTextColor(resources.getColor(if (shareDetail.canModify) {
                R.color.color_cloud_green
            } else {
                R.color.color_cloud_red
            }))
        }
    }

    /**
     * Same rule as refreshDownloadInfo: the count or no-limit text when allowed, red forbidden
     * text otherwise.
     */
    fun refreshPreviewInfo() {
        if (shareDetail.canPreview) {
            (findViewCached(R.id.tvPreviewCount) as TextView).setText(shareDetail.previewCount?.toString() ?: ResourcesUtils.getString(R.string.widget_no_limit))
            (findViewCached(R.id.tvPreviewCount) as TextView).setTextColor(resources.getColor(R.color.ps_color_black_90))
        } else {
            (findViewCached(R.id.tvPreviewCount) as TextView).setText(ResourcesUtils.getString(R.string.widget_forbidden))
            (findViewCached(R.id.tvPreviewCount) as TextView).setTextColor(resources.getColor(R.color.color_cloud_red))
        }
    }

    /**
     * Shows allow in green or forbidden in red, based on canSaveToNetDisc.
     */
    fun refreshSaveInfo() {
        (findViewCached(R.id.tvSavePermission) as TextView).setText(ResourcesUtils.getString(if (shareDetail.canSaveToNetDisc) {
            R.string.widget_allow
        } else {
            R.string.widget_forbidden
        }))
        (findViewCached(R.id.tvSavePermission) as TextView).setTextColor(resources.getColor(if (shareDetail.canSaveToNetDisc) {
            R.color.color_cloud_green
        } else {
            R.color.color_cloud_red
        }))
    }

    /**
     * Shares to one app and creates the link first if shareDetail has no url. This method only
     * ever hides the loading view and never shows it. With no media list it just hides the view
     * and returns.
     */
    suspend fun createAndShare(packageName: String, subject: String, needShowLoading: Boolean) {
        val sharingDetail = shareDetail
        val sharedMediaInfos = mediaInfos
        if (sharingDetail.url != null) {
            shareToApp(packageName, subject, sharingDetail)
        } else {
            when {
                sharedMediaInfos != null -> {
                    val fileName = if (sharedMediaInfos.size == 1) {
                        sharedMediaInfos[0].path.getFileName()
                    } else {
                        getString(R.string.share_name, sharedMediaInfos[0].path.getFileName(), sharedMediaInfos.size)
                    }
                    // Carries the same settings as the request in buildShareMessage.
                    val request = ShareMediaRequest(
                        name = fileName,
                        watermarkText = sharingDetail.watermarkText,
                        directoryInfoList = sharedMediaInfos,
                        expireTime = AppUtils.formatTime(sharingDetail.expireTime.time, "yyyy-MM-dd HH:mm:ss"),
                        extractionCode = sharingDetail.extractionCode,
                        linkToLatestVersion = sharingDetail.linkToLatestVersion, // 是否分享当前最新版本
                        canPreview = sharingDetail.canPreview,
                        canDownload = sharingDetail.canDownload,
                        canSaveToNetDisc = sharingDetail.canSaveToNetDisc,
                        canModify = sharingDetail.canModify,
                        previewCount = sharingDetail.previewCount,
                        downloadCount = sharingDetail.downloadCount,
                        isPermanent = sharingDetail.isPermanent
                    )
                    val blockShare = findBlock(IBShare::class.java)
                    val result = blockShare.shareDirectories(request)
                    // Loading is hidden as soon as the request returns, before success is checked.
                    if (needShowLoading) toggleLoading(false)
                    if (result.isSuccess) {
                        val data = result.getData()
                        data.url = findBlock(IBShare::class.java).buildShareUrl(data.allowCommonDomain, data.domains, data.code.orEmpty(), data.shareDomain)
                        // Storing url and shareId makes later calls take the direct shareToApp
                        // branch.
                        sharingDetail.url = data.url
                        sharingDetail.shareId = data.id
                        shareToApp(packageName, subject, sharingDetail)

                    } else {
                        this.handleError(result.error())
                        if (needShowLoading) toggleLoading(false)
                    }

                }
                else -> {
                    if (needShowLoading) toggleLoading(false)
                }
            }
        }
    }

    /**
     * Does nothing without a url. Title, description and icon URL come from ShareTextHelper. Only
     * three package names are handled, so any other package, such as "copy_pkg" or the mail
     * packages, does nothing here.
     */
    private fun shareToApp(packageName: String, subject: String, sharingDetail: SharingDetail) {
        sharingDetail.url?.let {
            // Without a media list, the share counts as one file with an empty name.
            val fileCount = if (mediaInfos == null) 1 else mediaInfos?.size ?: 0
            val fileName = if (mediaInfos == null) "" else mediaInfos?.get(0)?.path?.let { it.getFileName() } ?: ""
            val shareTitle = ShareTextHelper.getShareTitle(this, fileName, fileCount)
            val shareDescription = ShareTextHelper.getShareDescription(this, sharingDetail.extractionCode)
            // Icon URL choice: one listed item uses its fileType. A single item without a list
            // falls back to the null-type single-file icon. Any other count uses the multi-file
            // form.
            val fileIconUrl: String = (if (fileCount == 1) mediaInfos?.get(0)?.let { ShareTextHelper.getFileIconUrl(it.fileType, isDirectory, false) } else ShareTextHelper.getFileIconUrl(null, isDirectory, true))
                ?: ShareTextHelper.getFileIconUrl(null, isDirectory, false)
            when (packageName) {
                "com.tencent.mm" -> {
                    findBlock(IBShare::class.java).shareToWxH5(it, shareTitle, shareDescription, fileIconUrl)
                }

                "com.tencent.wework" -> {
                    // shareToApp runs only with a url set, so buildShareMessage returns the cached
                    // text right away and no loading view appears. The text then goes to the
                    // system share helper for this package.
                    this@SharingActivity.lifecycleScope.launch {
                        val shareText = buildShareMessage(true)
                        if (shareText != null) {
                            sysShare.shareTo(packageName, subject, shareText)
                        }
                    }
                }

                "com.tencent.mobileqq" -> {
                    findBlock(IBShare::class.java).shareToQQH5(this, it, shareTitle, shareDescription, fileIconUrl)
                }
            }
        }
    }

    /**
     * The lifecycle overrides only wrap the super calls in QAPM hooks: begin hooks run before
     * super and end hooks run after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name);
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name);
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name);
        super.onStop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean{
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name);
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name);
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    /**
     * Matches exactly four ASCII letters or digits when used with matches(); find() also accepts
     * longer strings containing such a run.
     */
    val codePattern = Pattern.compile("[a-zA-Z0-9]{4}")

    /**
     * The order matters, because initFragment reverses it when building the share list.
     */
    private val sharePackages = listOf("com.android.mms", "com.android.email", "com.tencent.wework", "com.tencent.mobileqq", "com.tencent.mm")

}

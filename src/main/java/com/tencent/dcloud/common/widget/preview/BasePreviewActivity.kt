/*
 * Provides shared preview-screen actions that check the current media item's authority flags
 * before deleting, downloading, restoring a version, sharing or opening details, plus a companion
 * that builds the preview menu list. Every action reads the item from a PreviewViewModel created
 * in initFragment, so that must run before any action is used. A denied action shows a toast and
 * stops; an allowed one mostly launches a coroutine on lifecycleScope. confirmDelete adds a
 * network step: it fetches audit status, stores it on the item, picks the dialog text from it and
 * the current organization, then reports the outcome through a callback.
 */
package com.tencent.dcloud.common.widget.preview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.SMHMediaIdentifierViewData
import app.dialog.ConfirmDialog
import app.files2.getFirstPathSegment
import app.files2.showToastRes
import app.install.ensureStoragePermission
import app.media.status.fetchDirectoryAuditStatus
import app.preview.PreviewViewModel
import app.preview.ShareMediaCoroutine
import app.service.findBlock
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import kotlinx.coroutines.launch

/**
 * layoutRes is kept so getLayoutResId can return it, and flag is passed straight to BaseActivity.
 */
abstract class BasePreviewActivity(
    @LayoutRes private val layoutRes: Int,
    flag:Boolean
) : BaseActivity(layoutRes,flag) {

    /**
     * Assigned only in initFragment; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: PreviewViewModel

    /**
     * Calls result with false and the media at once when delete authority is missing; otherwise
     * result is passed on to awaitAndNotify once the user confirms the dialog.
     */
    fun confirmDelete(result: (Boolean, SMHMediaIdentifierViewData) -> Unit) {
        val dMedia = viewModel.getCurrentMedia()
        // A null authority counts as no permission, since only an explicit true passes this check.
        if (dMedia.mediaIdentifier.authority?.canDelete != true) {
            this.showToastRes(R.string.toast_no_delete_permission)
            result(false, dMedia)
            return
        }
        // Loading stays on while the audit status is fetched and is turned off before the dialog
        // appears.
        toggleLoading(true)
        lifecycleScope.launch {
            var auditStatus = fetchDirectoryAuditStatus(
                dMedia.mediaIdentifier.spaceId,
                dMedia.mediaIdentifier.key,
                dMedia.mediaIdentifier.type,
                dMedia.mediaIdentifier.spaceOrgId?.toLongOrNull()
            )
            toggleLoading(false)
            // The fetched statuses are written back onto the same media object held by the view
            // model, so later readers of this item see them.
            dMedia.mediaIdentifier.virusAuditStatus = auditStatus.virusStatus
            dMedia.mediaIdentifier.sensitiveWordAuditStatus = auditStatus.sensitiveStatus
            val currentOrg = findBlock(IBOrganization::class.java).currentOrganization;
            // Audit status takes priority over organization type when choosing the text; for
            // example, a virus status of 3 picks the _v text even in a team organization.
            val content = if (dMedia.mediaIdentifier.virusAuditStatus == 3) {
                ResourcesUtils.getString(R.string.confirm_delete_content_v)
            } else if (dMedia.mediaIdentifier.sensitiveWordAuditStatus == 2) {
                ResourcesUtils.getString(R.string.confirm_delete_content_s)
            } else {
                // With no current organization, or one matching none of the three kinds, the
                // personal text is used.
                when {
                    currentOrg?.isPersonal() == true -> ResourcesUtils.getString(R.string.confirm_delete_content_p)
                    currentOrg?.isTeam() == true -> ResourcesUtils.getString(R.string.confirm_delete_content_g)
                    currentOrg?.isEnterprise() == true -> ResourcesUtils.getString(R.string.confirm_delete_content_e)
                    else -> ResourcesUtils.getString(R.string.confirm_delete_content_p)
                }
            }

            val dialog = ConfirmDialog()
            dialog.configure(
                ResourcesUtils.getString(R.string.confirm_delete_title_preview),
                content,
                ResourcesUtils.getString(R.string.cancel),
                ResourcesUtils.getString(R.string.delete),
                titleVisible = true,
                contentVisible = true
            )
            // Only the confirm action is wired here; loading is turned on again on confirm and is
            // not turned off within this method.
            dialog.showWithConfirm(supportFragmentManager, "DeleteConfirmDialog", confirm = {
                toggleLoading(true)
                lifecycleScope.launch {
                    awaitAndNotify(this@BasePreviewActivity, result, dMedia)
                }
            })
        }
    }

    /**
     * forPreview is passed unchanged to DownloadMediaTask.
     */
    fun download(forPreview: Boolean) {
        val data = viewModel.getCurrentMedia();
        // Without full download rights the item is still allowed when canDownloadSelf is true and
        // the signed-in user id equals the item's userId; for example, canDownload false,
        // canDownloadSelf true and both ids "u1" allows the download.
        var noDownloadPermission = (data.mediaIdentifier.authority?.canDownload) != true
        if (noDownloadPermission) {
            var isSelfFile =
                (data.mediaIdentifier.authority?.canDownloadSelf) == true && (findBlock(IBAccount::class.java).userId
                    ?: "") == data.mediaIdentifier.userId
            noDownloadPermission = !isSelfFile
        }
        if (noDownloadPermission) {
            this.showToastRes(R.string.toast_no_download_permission)
            return
        }
        // The download coroutine starts only from the downloadJob callback handed to
        // ensureStoragePermission.
        ensureStoragePermission(this, downloadJob = {
            lifecycleScope.launch {
                DownloadMediaTask(this, this@BasePreviewActivity, data, forPreview).download()
            }

        })
    }

    fun setToLatest() {
        // Requires canModify; the restore itself is done by viewModel.restoreLatestVersion inside
        // a coroutine.
        if (viewModel.getCurrentMedia().mediaIdentifier.authority?.canModify != true) {
            this.showToastRes(R.string.toast_no_setnew_permission)
            return
        }
        lifecycleScope.launch {
            viewModel.restoreLatestVersion()
        }
    }

    fun share() {
        // Requires canShare before handing off to ShareMediaCoroutine.
        if (viewModel.getCurrentMedia().mediaIdentifier.authority?.canShare != true) {
            this.showToastRes(R.string.toast_no_share_permission)
            return
        }
        lifecycleScope.launch {
            ShareMediaCoroutine(this@BasePreviewActivity).run()
        }
    }

    fun showDetails() {
        if (viewModel.getCurrentMedia().mediaIdentifier.authority?.canView != true) {
            this.showToastRes(R.string.toast_no_details_permission)
            return
        }
        // When the key yields a null or empty first path segment, the root-directory label is used
        // as the path instead.
        var path: String? = viewModel.getCurrentMedia().mediaIdentifier.key.getFirstPathSegment()
        if (TextUtils.isEmpty(path)) {
            path = ResourcesUtils.getString(R.string.root_directory)
        }
        val bundle = Bundle()
        // CommonFragmentActivity receives the media parcelable, the path, and the fragment class
        // under "className".
        bundle.putParcelable("media", viewModel.getCurrentMedia())
        if (path != null) {
            bundle.putString("path", path)
        }
        val intent = Intent(this, CommonFragmentActivity::class.java)
        intent.putExtras(bundle)
        intent.putExtra("className", FileDetailsFragment::class.java)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait locking is switched off before super.onCreate runs the base setup.
        requestPortrait = false
        super.onCreate(savedInstanceState)
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        // ViewModelProvider returns the same PreviewViewModel instance for this activity across
        // configuration changes.
        viewModel = ViewModelProvider(this)[PreviewViewModel::class.java]
    }

    fun loadData() {
        // Launches viewModel.toggleFavorite on lifecycleScope.
        lifecycleScope.launch {
            viewModel.toggleFavorite()
        }
    }

    override fun getLayoutResId(): Int {
        return layoutRes;
    }

    companion object MenuFactory
    {
        // Entries are added in a fixed order: share, favorite toggle, download, save to album, set
        // to latest, details, open with another app, delete. A non-null historyId removes share,
        // favorite, save to album and details, and is required for set to latest.
        fun buildMenuItems(
            context: Context,
            dmedia:SMHMediaIdentifierViewData,
            isShared:Boolean,
            isLocalPreview:Boolean,
        ): List<CosMenuListLayout.MenuData> {
            val menuDataList = mutableListOf<CosMenuListLayout.MenuData>()
            val historyId = dmedia.mediaIdentifier.historyId;
            // 1. 分享
            if(historyId==null&&isShared&&findBlock(IBOrganization::class.java).currentOrganization?.extensionData?.enableShare==true){
                menuDataList.add(
                    CosMenuListLayout.CosMenuData(
                        8L,
                        ResourcesUtils.getString(R.string.sharing),
                        R.drawable.ic_svg_share
                    )
                )
            }
            // The id 9 entry shows cancel_collection when favoriteId is set and collect otherwise;
            // it appears only for shared items in non-authorized spaces without a historyId.
            if(dmedia.mediaIdentifier.historyId == null && !dmedia.spaceType.isAuthorized && (isShared)){
                if(dmedia.mediaIdentifier.favoriteId!=null){
                    menuDataList.add(
                        CosMenuListLayout.CosMenuData(
                            9L,
                            ResourcesUtils.getString(R.string.cancel_collection),
                            R.drawable.ic_svg_favorite
                        )
                    )
                }else{
                    menuDataList.add(
                        CosMenuListLayout.CosMenuData(
                            9L,
                            ResourcesUtils.getString(R.string.collect),
                            R.drawable.ic_svg_unfavoirte
                        )
                    )
                }
            }
            // 2. 下载
            if ((historyId != null || isShared)&&!isLocalPreview) {
                menuDataList.add(
                    CosMenuListLayout.CosMenuData(
                        1L,
                        ResourcesUtils.getString(R.string.download),
                        R.drawable.download
                    )
                )
            }
            val isMedia = dmedia.mediaIdentifier.fileType == FileType.image||dmedia.mediaIdentifier.fileType == FileType.video;
            // Save to album covers unshared images and videos only, and needs canDownload to be
            // true.
            if(historyId == null && !isShared && dmedia.mediaIdentifier.authority?.canDownload == true&&isMedia){
                menuDataList.add(
                    CosMenuListLayout.CosMenuData(
                        15L,
                        ResourcesUtils.getString(R.string.save_to_album),
                        R.drawable.widget_save_to_album
                    )
                )
            }
            // Offered only for an item with a historyId that is not the latest version and has
            // canModify.
            if (historyId != null&&!dmedia.mediaIdentifier.isLatestVersion&&dmedia.mediaIdentifier.authority?.canModify==true) {

                menuDataList.add(
                    CosMenuListLayout.CosMenuData(
                        12L,
                        ResourcesUtils.getString(R.string.set_to_latest),
                        R.drawable.to_latest
                    )
                )
            }
            if (historyId == null) {

                menuDataList.add(
                    CosMenuListLayout.CosMenuData(
                        5L,
                        ResourcesUtils.getString(R.string.view_details),
                        R.drawable.details
                    ))
            }
            // Open with another app appears only for local previews.
            if (isLocalPreview) {
                menuDataList.add(
                    CosMenuListLayout.CosMenuData(
                        16L,
                        ResourcesUtils.getString(R.string.open_with_another_app),
                        R.drawable.ic_svg_other_app
                    ))
            }
            // 4. 删除
            if ((historyId==null||dmedia.mediaIdentifier.authority?.canDelete==true&&!dmedia.mediaIdentifier.isLatestVersion ) ) {
                menuDataList.add(
                    CosMenuListLayout.CosMenuData(
                        10L,
                        ResourcesUtils.getString(R.string.delete),
                        R.drawable.delete,
                        R.color.dialog_right
                    )
                )
            }
            return menuDataList;
        }
    }
}

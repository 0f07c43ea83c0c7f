/*
 * Holds the list of media shown in a file preview and the index of the item on screen, and runs
 * file operations on that current item through service blocks looked up with findBlock.
 * updateMedias seeds the list, index and permission flags, and most other methods read the item
 * through getCurrentMedia, so they rely on that index being in range. Delete and version restore
 * replace the medias state flow with a new list so collectors see the change, and loading state is
 * switched on and off around the suspend calls. Results are either returned as SMHResult or
 * reported through handleError and toasts.
 */
package app.preview

import android.app.Application

import app.activity.FileOpViewModel
import app.activity.handleError
import app.base.SMHMediaIdentifierViewData
import app.base.TrackAppCollectEvent
import app.base.toSpaceLocation
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.showToastRes
import app.service.BlockRegistry
import app.service.TeamSpaceResolver
import app.service.findBlock

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.FileInfo
import com.tencent.cloud.smh.api.model.Purpose
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 文件预览 ViewModel
 */
class PreviewViewModel(
    application: Application,
) : FileOpViewModel(application) {

    /**
     * Index into medias.value of the item on screen; deleteCurrent sets it to -1 once the last
     * item has been removed.
     */
    var currentIndex: Int = 0
    /**
     * updateMedias only overwrites this when the item at the given index has an authority that
     * allows modification; otherwise the earlier value stays.
     */
    var canModify: Boolean = false
    var isReadOnly: Boolean = false

    /**
     * Read once at construction; when it is null, deleteCurrent returns false and toggleFavorite
     * returns without doing anything.
     */
    private val currentOrganization: Organization? = findBlock(IBOrganization::class.java).currentOrganization

    /**
     * Changes assign a whole new list rather than mutating the old one, because a StateFlow only
     * emits a value that is not equal to the current one.
     */
    val medias: MutableStateFlow<List<SMHMediaIdentifierViewData>> = MutableStateFlow(listOf())

    suspend fun deleteCurrent(): Boolean {
        currentOrganization ?: return false

        setLoading(true)

        // 历史版本
        val historyId = getCurrentMedia().mediaIdentifier.historyId;
        // A non-null historyId marks a historical version, which is deleted through the space's
        // history reference; this branch leaves medias and currentIndex unchanged.
        if (historyId != null) {
            val spaceId = getCurrentMedia().mediaIdentifier.spaceId
            val success = TeamSpaceResolver.resolveSpaceRef(spaceId)
                ?.historyMediaRef(getCurrentMedia().mediaIdentifier.key)
                ?.getData()
                ?.deleteHistories(
                    listOf(getCurrentMedia().mediaIdentifier.historyId!!)
                )
            // 仅在明确失败时提示错误
            val isSuccess = success != false
            // A null from any step of the chain, such as resolveSpaceRef finding no space, counts
            // as success here, so true is returned and no error is shown.
            if (!isSuccess) {
                handleError(
                    BlockRegistry.getInstance().context,
                    Throwable("delete history error")
                )
            }
            setLoading(false)
            return isSuccess

        } else {
            val locator = getCurrentMedia().mediaIdentifier.toSMHMediaLocator()
            val serviceBlock = findBlock(IBFileOpt::class.java)
            // The same locator is kept so its permanent flag can choose the success toast after
            // the list is updated.
            val deleteFileResult = serviceBlock.deleteFile(locator)

            if (!deleteFileResult.isSuccess()) {
                handleError(
                    getApplication<Application>(),
                    deleteFileResult.error()
                )
                setLoading(false)
                return false
            }
            // Example: with 3 items and index 2 deleted, 2 remain and the index equals the size,
            // so it moves to 1; deleting index 0 keeps 0, now showing the former second item;
            // deleting the only item gives -1.
            val newMedias = medias.value.toMutableList().apply {
                removeAt(currentIndex)
            }
            if (newMedias.isNotEmpty()) {
                if (currentIndex == newMedias.size) {
                    currentIndex--
                }
            } else {
                currentIndex = -1
            }
            medias.value = newMedias
            // Only permanent == true picks the thorough-delete toast; false or null picks the
            // normal one.
            if (locator.permanent == true) {
                BlockRegistry.getInstance().context.showToastRes(R.string.toast_successfully_deleted_thorough)
            } else {
                BlockRegistry.getInstance().context.showToastRes(R.string.toast_successfully_deleted)
            }
            setLoading(false)
            return true
        }
    }


    suspend fun toggleFavorite() {
        currentOrganization ?: return
        // Items in authorized spaces are rejected before setLoading, so no loading state is shown
        // for them.
        if (getCurrentMedia().spaceType.isAuthorized) {
            showToastRes(R.string.authorized_cannot_be_collected)
            return
        }
        val serviceBlock = findBlock(IBFileOpt.IFavorite::class.java)
        val g: SMHMediaIdentifier = getCurrentMedia().mediaIdentifier
        setLoading(true)
        // A non-null favoriteId means the item is already a favorite and is removed; otherwise a
        // collect event is tracked and the item is added.
        val favoriteId = g.favoriteId
        val result = favoriteId?.let {
            serviceBlock.unFavoriteMedia(g)
        } ?: let {
            // 采集事件
            TrackAppCollectEvent(
                collectLocation = getCurrentMedia().spaceType.toSpaceLocation()
            ).track()
            serviceBlock.favoriteMedia(g)
        }
        if (result.isSuccess()) {
            // The toast is chosen from favoriteId as captured before the call, so it describes the
            // action just taken.
            if (favoriteId == null) {
                showToastRes(R.string.succeeded_collection)
            } else {
                showToastRes(R.string.succeeded_cancel_collection)
            }
        } else {
            handleError(BlockRegistry.getInstance().context, result.error())
        }
        setLoading(false)
    }

    /**
     * Not a suspend function; on failure the error is reported and null is returned instead of a
     * flow.
     */
    fun favoriteMediaFlow(): Flow<FavoriteMedia?>? {
        return findBlock(IBFileOpt.IFavorite::class.java)
            .getFavoriteMediaFlow(getCurrentMedia().mediaIdentifier.toSMHMediaLocator())
            .let { result ->
                if (result.isSuccess()) {
                    result.getData()
                } else {
                    handleError(
                        BlockRegistry.getInstance().context,
                        result.error()
                    )
                    null
                }
            }
    }

    suspend fun getEditUrl(): String? {
        val key = getCurrentMedia().mediaIdentifier
        val serviceBlock = findBlock(IBFileOpt::class.java)
        // Runs the office edit check for the same space and key before the online edit URL is
        // requested.
        serviceBlock.officeEditFileCheck(key.spaceId, key.key)
        return findBlock(IBFileOpt::class.java).getOnlineEditFileUrl(key.spaceId, key.key)
    }

    /**
     * Unlike most methods here, this works on the item passed in rather than the current one.
     */
    suspend fun getDownloadUrl(item: SMHMediaIdentifierViewData): SMHResult<String> {
        return findBlock(IBFileOpt::class.java).getDownloadAccessUrl(
            item.mediaIdentifier.toSMHMediaLocator(),
            Purpose.PREVIEW
        )
    }

    suspend fun getPreviewUrl(): SMHResult<String> {
        val g: SMHMediaIdentifier = getCurrentMedia().mediaIdentifier
        val serviceBlock = findBlock(IBFileOpt::class.java)
        val spaceId = g.spaceId
        val name = g.key.getFileName()
        val directory = Directory(g.key.getFirstPathSegment())
        val purpose = Purpose.PREVIEW
        // The file name and the first path segment of the key become the name and directory of the
        // file-info request.
        val fileInfoResult = serviceBlock.getFileInfo(spaceId, name, directory, purpose)
        return if (fileInfoResult.isSuccess()) {
            val fileInfo: FileInfo = fileInfoResult.getData()
            SMHResult.Success(fileInfo.cosUrl)
        } else {
            // Assumes a failed result always carries an error; a null error would throw here.
            SMHResult.Failure(fileInfoResult.error()!!)
        }
    }

    suspend fun getPreviewAccessUrl(): SMHResult<String> {
        // getPreviewUrl serves only as a gate: on success its URL is dropped and a separate access
        // URL is fetched, and on failure that failure is returned as it is.
        val previewUrl = getPreviewUrl()
        return if (previewUrl.isSuccess()) {
            val serviceBlock = findBlock(IBFileOpt::class.java)
            val locator: SMHMediaLocator = getCurrentMedia().mediaIdentifier.toSMHMediaLocator()
            serviceBlock.getPreviewAccessUrl(locator)
        } else {
            previewUrl
        }
    }

    suspend fun getThumbnailUrl(
        item: SMHMediaIdentifierViewData,
        width: Int?,
        height: Int?
    ): SMHResult<String> {
        // Width and height may each be null; they are passed positionally after a leading null,
        // height first.
        return findBlock(IBFileOpt::class.java).getThumbnailAccessUrl(
            item.mediaIdentifier.toSMHMediaLocator(),
            null,
            height,
            width,
            purpose = Purpose.PREVIEW
        )
    }


    /**
     * Throws IndexOutOfBoundsException when currentIndex is -1 or past the end of the list.
     */
    fun getCurrentMedia() = medias.value[currentIndex]

    fun getMedias() = medias.value;

    fun updateMedias(
        mediasArg: List<SMHMediaIdentifierViewData>,
        index: Int,
        canModify: Boolean,
        isReadOnly: Boolean
    ) {
        medias.value = mediasArg
        this.currentIndex = index
        // The size check keeps an out-of-range index from throwing; the index itself is still
        // stored as given.
        if (medias.value.size > this.currentIndex) {
            val authority = medias.value[this.currentIndex].mediaIdentifier.authority
            if (authority != null && authority.canModify) {
                this.canModify = canModify
            }
        }
        this.isReadOnly = isReadOnly
        return
    }

    suspend fun restoreLatestVersion() {
        setLoading(true)
        // Requires the current item to have a historyId, since the !! below throws otherwise.
        val restore = TeamSpaceResolver.resolveSpaceRef(getCurrentMedia().mediaIdentifier.spaceId)
            ?.historyMediaRef(getCurrentMedia().mediaIdentifier.key)
            ?.getData()
            ?.restoreHistory(getCurrentMedia().mediaIdentifier.historyId!!)
        // Both false and null, such as an unresolved space, are treated as a failed restore.
        if (restore == true) {
            // 更新版本标识
            val updated = medias.value.map { it.copy(mediaIdentifier = it.mediaIdentifier.copy()) }
            val previouslyLatestVersion =
                updated.firstOrNull { it.mediaIdentifier.isLatestVersion }
            // The flags are changed on copies of the identifiers, so the new list differs from the
            // old one and the state flow emits it. The old latest version is cleared before the
            // current one is marked, so at most one item is flagged.
            previouslyLatestVersion?.mediaIdentifier?.isLatestVersion = false
            updated[currentIndex].mediaIdentifier.isLatestVersion = true
            medias.value = updated
            BlockRegistry.getInstance().context.showToastRes(R.string.set_to_latest_success)
        } else {
            handleError(
                BlockRegistry.getInstance().context, Throwable("restore history error")
            )
        }
        // Loading is switched off on both the success and the error path.
        setLoading(false)
    }
}

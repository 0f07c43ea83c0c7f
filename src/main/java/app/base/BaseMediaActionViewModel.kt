/*
 * Base view model for list screens that act on selected media: delete, download to a destination,
 * and add or remove favorites. Each action gets its service through findBlock. Actions that change
 * items then call notifyItemsChanged with a change code and the affected identifiers. The favorite
 * actions wrap their work in setLoading(true) and setLoading(false), and report failed results
 * through handleError with the registry context.
 */
package app.base

import android.app.Application
import app.activity.handleError
import download2.downloadWithDialog
import app.service.BlockRegistry
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.IBSpace

abstract class BaseMediaActionViewModel(application: Application) : ListViewModel(application) {

    /**
     * Being lateinit, it throws if read before it is assigned, and nothing in this class assigns
     * it.
     */
    lateinit var spaceRef: IBSpace

    suspend fun deleteMedias(mediaList: List<SMHMediaIdentifier>) {
        val fileOpt = findBlock<IBFileOpt>()
        // Identifiers are turned into locators for the delete call. The list is notified only
        // after the delete returns.
        fileOpt.delete(mediaList.map { it.toSMHMediaLocator() }, false)
        // 10L: items changed by a delete
        notifyItemsChanged(10L, mediaList)
    }

    suspend fun transferMedias(
        mediaList: List<SMHMediaIdentifier>,
        targetSpace: DownloadDestination,
        needDeletePaths: Boolean = false
    ) {
        // distinct keeps null as its own entry. So [video, video] gives VIDEO, [video, image] or
        // [null, video] gives MIX, and [null, null] gives ELSEE.
        val oriSelectTypeList =
            mediaList.map { media -> media.fileType }.distinct()
        downloadWithDialog(
            mediaList.map { it.toSMHMediaLocator() },
            targetSpace,
            if (oriSelectTypeList.size == 1) {
                if (oriSelectTypeList[0] != null) {
                    oriSelectTypeList[0]!!.toDownloadType()
                } else {
                    FileType2.ELSEE
                }
            } else {
                FileType2.MIX
            },
            needDeletePaths
        )
    }

    suspend fun removeFavorites(list: List<SMHMediaIdentifier>, fromFilters: Boolean) {
        setLoading(true)
        val favoriteBlock = findBlock<IBFileOpt.IFavorite>()
        // Without filters, the whole list goes in one call. With filters, each item is sent on its
        // own, and a failure is reported for that item without stopping the rest.
        if (!fromFilters) {
            val ret = favoriteBlock.unFavoriteMedias(list)
            if (ret.isFailure) {
                handleError(BlockRegistry.getInstance().context, ret.error())
            }
        } else {
            list.forEach { each ->
                val ret =
                    favoriteBlock.favoriteMedia(each)
                if (ret.isFailure) {
                    handleError(BlockRegistry.getInstance().context, ret.error())
                }
            }
        }
        setLoading(false)
    }

    open suspend fun toggleFavorite(
        item: SMHMediaIdentifierViewData,
        sourceTeam: DirectoryContentTeam? = null,
        sourceUser: DirectoryContentUser? = null,
        sourceGroup: DirectoryContentGroup? = null,
        followTransfer: Boolean = false
    ) {
        val favoriteBlock = findBlock<IBFileOpt.IFavorite>()
        setLoading(true)
        // a present favorite id means the item is already collected
        val favoriteId = item.mediaIdentifier.favoriteId
        // favoriteId is read before the request, so the branch taken and the toast chosen below
        // both reflect the state before the toggle.
        val favoriteRet = if (favoriteId != null) {
            favoriteBlock.unFavoriteMedia(item.mediaIdentifier)
        } else {
            // The collect event is tracked only when adding, and before the request, so it is sent
            // even if the request then fails.
            TrackAppCollectEvent(item.spaceType.toSpaceLocation()).track()
            favoriteBlock.favoriteMedia(
                item.mediaIdentifier,
                sourceTeam,
                sourceUser,
                sourceGroup,
                followTransfer
            )
        }
        // The list is notified only on success. On failure, the item is left unchanged and the
        // error is shown.
        if (favoriteRet.isSuccess) {
            if (favoriteId == null) {
                showToastRes(R.string.succeeded_collection)
            } else {
                showToastRes(R.string.succeeded_cancel_collection)
            }
            // 9L: items changed by a favorite toggle
            notifyItemsChanged(9L, arrayListOf(item.mediaIdentifier))
        } else {
            handleError(BlockRegistry.getInstance().context, favoriteRet.error())
        }
        setLoading(false)
    }
}

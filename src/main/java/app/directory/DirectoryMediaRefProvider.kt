/*
 * Builds a directory media reference for a path in a space. It looks up the space and the current
 * organization, gets or creates a stored DirectoryMediaContext, and loads share-link items when
 * needed. It then wires a MediaLoader and a DirectoryMediaRemoteSource into a
 * DirectoryMediaRepository. getDirectoryMediaRef drives this flow and returns any Exception thrown
 * along the way as SMHResult.Failure rather than throwing it. Stored contexts are keyed by space
 * id, path and filter, and the current media order from IBFileOpt is applied to whichever context
 * is returned.
 */
package app.directory

import android.app.Application
import android.content.Context
import app.directorymedia.DirectoryMediaRemoteSource
import app.directorymedia.DirectoryMediaRepository
import app.directorymedia.MediaLoader
import app.db.session.FileDbHolder
import app.collection.CollectionManager
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.service.findBlock
import app.share2.ShareLinkRepository
import app.sync.ErrorCodes
import app.sync.MessageException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.exception.BusinessException

class DirectoryMediaRefProvider : IBFileOpt.IDirectory {

    override val context: Application
        get() = super<IBFileOpt.IDirectory>.context

    override fun onCreate(context: Context) {
        super<IBFileOpt.IDirectory>.onCreate(context)
    }

    override suspend fun getDirectoryMediaRef(
        spaceId: String,
        teamId: Long?,
        path: String,
        filter: DirectoryFilter?,
    ): SMHResult<DirectoryMediaRefImpl> {
        return try {
            val iSpace = findBlock<IBFileOpt.ISpace>()
            // A missing space throws the SMH_SPACE_NOT_FOUND error code, which the catch blocks
            // below turn into a Failure.
            val space = iSpace.getSpaceById(spaceId) ?: throw ErrorCodes.SMH_SPACE_NOT_FOUND
            val iOrg = findBlock<IBOrganization>()
            val org = iOrg.ensureCurrentOrganization()

            val shareLinkRepository = ShareLinkRepository(org.id, space, teamId)
            val directoryMediaContext =
                fetchDirectoryMediaContext(path, filter, shareLinkRepository)
            // Runs after the context is fetched. A BusinessException from share loading is only
            // printed, so it never fails this call.
            loadShareLinkItems(shareLinkRepository)

            val collection = CollectionManager.instance.createUserCollection()
            val spaceInfoRes =
                CollectionManager.instance.getCollection(space.spaceId, teamId)
            val mediaLoader = MediaLoader(directoryMediaContext)

            // The remote source gets the filter held by the context rather than the raw argument,
            // so a reused context supplies its stored filter.
            val repository = DirectoryMediaRepository(
                mediaLoader,
                DirectoryMediaRemoteSource(
                    org,
                    mSpaceId = space.spaceId,
                    mPath = path,
                    filter = directoryMediaContext.directoryFilter,
                    mUserCollection = collection,
                    mSpaceCollection = spaceInfoRes.getData(),
                ),
            )
            SMHResult.Success(
                DirectoryMediaRefImpl(
                    mContext = this@DirectoryMediaRefProvider.context,
                    spaceId = space.spaceId,
                    repository = repository,
                )
            )
        } catch (e: MessageException) {
            SMHResult.Failure(e)
        } catch (e: Exception) {
            // Every other Exception is wrapped the same way, so callers always receive a result
            // instead of a throw.
            SMHResult.Failure(e)
        }
    }

    // Returns the stored context for the directory, creating and storing a new one when none exists.
    private suspend fun fetchDirectoryMediaContext(
        path: String, filter: DirectoryFilter?,
        shareLinkRepository: ShareLinkRepository,
    ): DirectoryMediaContext {
        // userDb is force-unwrapped, so a missing user database throws here and reaches the
        // caller's general catch.
        val dao = FileDbHolder.userDb!!.directoryMediaDao()
        var diskItem: DirectoryMediaContext? =
            FileDbHolder.userDb!!.directoryMediaDao().findContext(shareLinkRepository.mSpace.spaceId, path, filter)
        val ibOpt = findBlock<IBFileOpt>()
        val mediaOrder = ibOpt.directoryMediaOrder

        // The order fields are overwritten with the current media order so that a reused context
        // follows the present setting. The change is not written back to the database here.
        if (diskItem != null) {
            diskItem.orderType = mediaOrder.orderType
            diskItem.orderDirection = mediaOrder.orderDirection
        }
        if (diskItem != null) return diskItem

        // For a new context, authority comes from the media entry named by this path's file name,
        // found under the context stored for the path's first segment. If either lookup misses,
        // authority stays null.
        val firstPathSegment = path.getFirstPathSegment()
        val parentDiskItem: DirectoryMediaContext? =
            dao.findContext(shareLinkRepository.mSpace.spaceId, firstPathSegment, filter)
        val fileDiskItem: DirectoryMedia? =
            parentDiskItem?.run { dao.findMedia(this.id, path.getFileName()) }

        val directoryMediaContext = DirectoryMediaContext(
            directoryFilter = filter,
            spaceId = shareLinkRepository.mSpace.spaceId,
            authorities = fileDiskItem?.authority,
            path = path,
            orderType = mediaOrder.orderType,
            orderDirection = mediaOrder.orderDirection
        )
        // The context is inserted and then read back so that the returned object is the stored
        // row. If that read finds nothing, a MessageException is thrown.
        dao.insertContext(directoryMediaContext)

        return dao.findContext(shareLinkRepository.mSpace.spaceId, path, filter)
            ?: throw MessageException("alteTixContext is null")
    }

    private suspend fun loadShareLinkItems(shareLinkRepository: ShareLinkRepository) {
        try {
            // Without a share code there is no share link, so nothing is loaded.
            val code = shareLinkRepository.shareCode ?: return
            if (shareLinkRepository.shareItems != null) return // Already loaded
            // The access token is fetched first because the item request needs it. A
            // BusinessException from either call leaves shareItems unset.
            val token = shareLinkRepository.fetchAccessToken().token
            val storeManager =
                CollectionManager.instance.createUserCollection()
            val shareItems = storeManager.getShareLinkSelectedItems(code, token)
                .formatItems()
            shareLinkRepository.shareItems = shareItems
        } catch (e: BusinessException) {
            e.printStackTrace()
        }
    }
}

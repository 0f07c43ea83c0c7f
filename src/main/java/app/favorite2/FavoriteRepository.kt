/*
 * Keeps a user's favorites in step between the remote collection service and several local tables.
 * Favoriting calls the remote service first, then writes a FavoriteMedia record built from either
 * the directory row or the recent-media row. It then stamps the new favorite id onto those rows
 * and onto the search data. Unfavoriting runs on a background scope and clears the favorite
 * records and the stored ids from those places only after the remote call returns. Every database
 * access goes through FileDbHolder.userDb, which must be non-null when these methods run.
 */
package app.favorite2

import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.service.AsyncExecutors
import app.service.findBlock
import app.util2.AppUtils
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.cloud.smh.user.model.FavoriteResult
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

abstract class FavoriteRepository : IBFileOpt.IFavorite {

    /**
     * Undoes what saveFavoriteMedia records for the given favorite ids. It deletes the favorite
     * rows, then clears the favoriteId on directory rows, recent rows and search results, in that
     * order. An empty list is passed on to each DAO unchanged.
     */
    private suspend fun clearFavorites(ids: List<Long>) {
        val directoryMediaDao = FileDbHolder.userDb!!.directoryMediaDao()
        FileDbHolder.userDb!!.favoriteMediaDao().deleteByFavoriteIds(ids)
        directoryMediaDao.clearFavorites(ids)
        FileDbHolder.userDb!!.recentMediaDao().clearFavorites(ids)
        findBlock(IBSearch.IMedia::class.java).clearSearchMediasFavoriteId(ids)
    }

    private suspend fun favoriteMediaInternal(
        identifier: SMHMediaIdentifier,
        currentDirectoryContentTeam: DirectoryContentTeam?,
        currentDirectoryContentUser: DirectoryContentUser?,
        currentDirectoryContentGroup: DirectoryContentGroup?,
        isFromRecent: Boolean
    ): SMHResult<Long> {
        // Exceptions from creating the collection or resolving the organization are outside both
        // try blocks, so they reach the caller instead of becoming a Failure.
        val userCollection = CollectionManager.instance.createUserCollection()
        val organization = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
        // A failed remote call returns its Failure before anything is written locally.
        val favoriteResult = try {
            userCollection.favoriteFile(
                organization,
                identifier.spaceId,
                identifier.key,
                identifier.spaceOrgId,
                null
            )
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
        // Errors while writing the local copy are turned into a Failure too.
        return try {
            saveFavoriteMedia(
                organization.id,
                identifier.toSMHMediaLocator(),
                favoriteResult,
                currentDirectoryContentTeam,
                currentDirectoryContentUser,
                currentDirectoryContentGroup,
                isFromRecent
            )
            // Success is returned even when saveFavoriteMedia returned early because no media
            // context exists. In that case the favorite exists remotely without a local record.
            SMHResult.Success(favoriteResult.id)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    /**
     * Records an already-made remote favorite locally and makes no remote call itself. The
     * directory and recent lookups happen before the context check, but nothing is written unless
     * that context exists.
     */
    suspend fun saveFavoriteMedia(
        organizationId: Long, mediaLocator: SMHMediaLocator, favoriteResult: FavoriteResult,
        currentDirectoryContentTeam: DirectoryContentTeam?,
        currentDirectoryContentUser: DirectoryContentUser?,
        currentDirectoryContentGroup: DirectoryContentGroup?, isFromRecent: Boolean
    ) {
        val directoryMediaDao = FileDbHolder.userDb!!.directoryMediaDao()
        val directoryMedia =
            directoryMediaDao.getMedia(mediaLocator)
        val recentMediaDao = FileDbHolder.userDb!!.recentMediaDao()
        val recentMedia =
            recentMediaDao.getMedia(
                mediaLocator.spaceId,
                mediaLocator.path
            )
        // If no context is stored for this organization, the method returns before any write.
        // Directory, recent and search data are then left untouched.
        val mediaContext =
            FileDbHolder.userDb!!.favoriteMediaDao().getMediaContext(organizationId)
                ?: return
        // isFromRecent picks the source row: the recent-media entry when true, the directory entry
        // otherwise. Either row may be null.
        val favoriteMedia = if (isFromRecent) FavoriteMedia.fromMedia(
            mediaContext.id,
            favoriteResult.id,
            mediaLocator,
            recentMedia,
            currentDirectoryContentTeam,
            currentDirectoryContentUser,
            currentDirectoryContentGroup
        ) else FavoriteMedia.fromMedia(
            mediaContext.id,
            favoriteResult.id,
            mediaLocator,
            directoryMedia,
            currentDirectoryContentTeam,
            currentDirectoryContentUser,
            currentDirectoryContentGroup
        )
        // The time is the current moment, formatted with millisecond precision and a literal Z
        // suffix. It is set locally, not taken from the favorite result.
        favoriteMedia.favoriteTime =
            app.util3.AppUtils.formatUtc(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val directoryMediaContent =
            FavoriteMediaContent(mediaContext, listOf(favoriteMedia))
        FileDbHolder.userDb!!.favoriteMediaDao().saveContent(directoryMediaContent)
        // Directory and recent rows that are already cached are rewritten with the new favoriteId.
        // Rows that are not cached are not created.
        if (null != directoryMedia) {
            directoryMedia.favoriteId = favoriteResult.id
            directoryMediaDao.insertMedia(directoryMedia)
        }
        if (null != recentMedia) {
            recentMedia.favoriteId = favoriteResult.id
            recentMediaDao.insertMedia(recentMedia)
        }
        //同步更新搜索文件
        findBlock(IBSearch.IMedia::class.java).updateSearchMediaFavoriteId(
            mediaLocator.path,
            favoriteResult.id
        )
    }

    override suspend fun favoriteMedia(
        identifier: SMHMediaIdentifier,
        currentDirectoryContentTeam: DirectoryContentTeam?,
        currentDirectoryContentUser: DirectoryContentUser?,
        currentDirectoryContentGroup: DirectoryContentGroup?,
        isFromRecent: Boolean
    ): SMHResult<Long> {
        return favoriteMediaInternal(
            identifier,
            currentDirectoryContentTeam,
            currentDirectoryContentUser,
            currentDirectoryContentGroup,
            isFromRecent
        )
    }

    /**
     * Delegates to the batch path, so it also returns before the removal has finished.
     */
    override suspend fun unFavoriteMedia(identifier: SMHMediaIdentifier): SMHResult<Unit> {
        return unFavoriteMedias(listOf(identifier))
    }

    // The removal runs in the background; the result only reports that it was started.
    override suspend fun unFavoriteMedias(identifiers: List<SMHMediaIdentifier>): SMHResult<Unit> =
        AppUtils.wrapResult<Unit> {
            AsyncExecutors.scope.launch {
                val userCollection = CollectionManager.instance.createUserCollection()
                // With no current organization the coroutine ends silently, and no error reaches
                // the caller.
                val organization =
                    findBlock(IBOrganization::class.java).currentOrganization
                        ?: return@launch
                // Identifiers without a favoriteId are skipped. Local records are cleared only
                // after this remote call returns, so a failed call leaves them in place.
                try {
                    userCollection.unFavoriteFiles(
                        organization,
                        identifiers.mapNotNull { it.favoriteId })
                } catch (e: Exception) {
                    return@launch
                }
                // Uses the same mapNotNull filter as the remote call, so only the ids that were
                // sent are cleared locally.
                clearFavorites(identifiers.mapNotNull {
                    it.favoriteId
                })
            }
        }

    /**
     * The returned Flow comes from the DAO, keyed by spaceId and path only, and its element type
     * is nullable.
     */
    override fun getFavoriteMediaFlow(smhMediaLocator: SMHMediaLocator): SMHResult<Flow<FavoriteMedia?>> =
        AppUtils.wrapResult {
            FileDbHolder.userDb!!.favoriteMediaDao()
                .observeMedia(smhMediaLocator.spaceId, smhMediaLocator.path)
        }
}

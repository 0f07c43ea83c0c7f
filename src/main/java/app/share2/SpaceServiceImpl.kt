/*
 * Exposes the space of one share link through IBSpace and hands each request to the
 * ShareLinkRepository it was built with. Directory creation runs through AppUtils with the
 * repository's identity store. History objects are built from the repository's space id and team
 * id. Errors from building a history object or fetching a token are caught and returned as
 * SMHResult.Failure instead of being thrown.
 */
package app.share2

import android.content.Context
import app.directory2.CreateSpaceDirectory
import app.history.FileOptHistory
import app.util2.AppUtils
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.IBHistory
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.IBSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace

class SpaceServiceImpl(
    private val mContext: Context,
    private val mSpaceRepository: ShareLinkRepository
) : IBSpace {

    override fun getCurrentSpace(): SMHSpace {
        return mSpaceRepository.mSpace
    }

    override suspend fun getShareLinkSelectedItems(): SMHResult<List<String>> {
        return mSpaceRepository.getShareItems()
    }

    override suspend fun createDirectory(parent: String, name: String?): SMHResult<Unit> {
        return AppUtils.executeRequest(
            mSpaceRepository.identityStore,
            CreateSpaceDirectory(mSpaceRepository.mSpace, parent, name.orEmpty())
        )
    }

    override suspend fun historyMediaRef(key: String): SMHResult<IBHistory> {
        return try {
            SMHResult.Success(
                FileOptHistory(
                    mContext,
                    mSpaceRepository.mSpace.spaceId,
                    key,
                    mSpaceRepository.teamId
                )
            )
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    override suspend fun getCollection(): SMHCollection {
        // Unlike getAccessToken, any exception from fetching the collection is not wrapped and
        // reaches the caller.
        return mSpaceRepository.fetchCollection()
    }

    override suspend fun getAccessToken(): SMHResult<AccessToken> {
        return try {
            SMHResult.Success(mSpaceRepository.fetchAccessToken())
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
}

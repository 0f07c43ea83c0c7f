/*
 * Loads and caches the items chosen in a share link, and resolves an access token and collection
 * for a user's space. getShareItems drives loadShareItems, which needs shareCode set first and
 * keeps the first fetched list in shareItems. Once that list is stored, later calls make no
 * request. fetchAccessToken and fetchCollection stand apart from that path and depend on userId
 * and mSpace rather than the share state.
 */
package app.share2

import app.collection.CollectionManager
import app.remote.events.EventManager
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace

class ShareLinkRepository(private val userId: Long, val mSpace: SMHSpace, val teamId: Long?) {

    private val userCollection: SMHUserCollection = CollectionManager.instance.createUserCollection()

    val identityStore = EventManager.getInstance()

    var shareCode: String? = null
    var shareItems: List<String>? = null

    suspend fun loadShareItems(){
        try {
            // A null share code returns without a request, so getShareItems then reports Success
            // with the current shareItems, or an empty list if none.
            val shareCode = shareCode?: return
            // Once shareItems is set, a new shareCode loads nothing until shareItems is reset to
            // null.
            if(shareItems!=null)return
            // The token used here comes from the current personal collection, not from
            // fetchAccessToken.
            val collection = CollectionManager.getCurrentPersonalCollection().getData()
            val accessToken = collection.getAccessToken()
            shareItems = userCollection.getShareLinkSelectedItems(
                shareCode = shareCode,
                accessToken = accessToken.token
            ).formatItems()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun fetchAccessToken(): AccessToken {
        // The space identity's token, start time and expiry are copied into an AccessToken as they
        // are.
        val userIdentity = userCollection.getSpaceIdentity(userId, mSpace.spaceId)
        return AccessToken(
            token = userIdentity.accessToken,
            startTime = userIdentity.startTime,
            expiresIn = userIdentity.expiresIn
        )
    }

    suspend fun fetchCollection(): SMHCollection {

        // A team id of -1 falls back to the personal or space collection
        return mSpace.teamId?.takeIf { it != -1L }
            ?.let {
                CollectionManager.instance.getTeamCollection(userId, it).getData()
            }?:run {
                // With no usable team id, an empty spaceId selects the personal collection and any
                // other spaceId selects that space's collection.
                if (mSpace.spaceId.isEmpty()) {
                    CollectionManager.instance.getPersonalCollection(userId).getData()
                } else {
                    CollectionManager.instance.getCollection(mSpace.spaceId, userId).getData()
                }
            }
    }

    suspend fun getShareItems(): SMHResult<List<String>> {
        return try {
            loadShareItems()
            // loadShareItems rethrows its exceptions, so a failed fetch shows up here as
            // Failure, not as Success with an empty list.
            SMHResult.Success(shareItems?: emptyList())
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }



}

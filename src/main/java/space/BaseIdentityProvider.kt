/*
 * Base class for the ways a space identity is obtained. Subclasses supply fetchSpaceIdentity, and
 * this class turns the identity into a cached SMHSpace and a stored AccessToken.
 */
package space

import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.cloud.smh.user.model.SpaceIdentity
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace

abstract class BaseIdentityProvider {

    var space: SMHSpace? = null
    var accessToken: AccessToken? = null


    abstract suspend fun fetchSpaceIdentity():SpaceIdentity

    /**
     * Fetches only while space is null. After that it returns the cached space and never updates
     * accessToken.
     */
    suspend fun getSpace(): SMHSpace {
        if (space != null) {
            return space!!
        }
        val spaceIdentity = fetchSpaceIdentity()
        accessToken = AccessToken(spaceIdentity.accessToken,spaceIdentity.startTime,spaceIdentity.expiresIn)
        space = SMHSpace.newSpace(spaceIdentity.libraryId, spaceIdentity.spaceId)
        return space!!
    }


    /**
     * Always refetches and replaces both stored fields.
     */
    suspend fun refreshAccessToken(): AccessToken {
        val spaceIdentity = fetchSpaceIdentity()
        accessToken = AccessToken(spaceIdentity.accessToken,spaceIdentity.startTime,spaceIdentity.expiresIn)
        space = SMHSpace.newSpace(spaceIdentity.libraryId, spaceIdentity.spaceId)
        return spaceIdentity.toAccessToken()
    }

}

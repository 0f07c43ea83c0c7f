/*
 * Identity provider that makes no request. It wraps a user token it already holds and a space id
 * into an identity, with a blank library id.
 */
package space

import com.tencent.cloud.smh.user.model.SpaceIdentity
import com.tencent.cloud.smh.user.model.UserToken

class TokenIdentityProvider(private val spaceId:String,private val userToken: UserToken) : BaseIdentityProvider() {
    override suspend fun fetchSpaceIdentity(): SpaceIdentity {
        return SpaceIdentity(
            libraryId = "",
            spaceId = spaceId,
            accessToken = userToken.token,
            startTime = userToken.startTime,
            expiresIn = userToken.expiresIn
        )
    }
}

/*
 * Presents a space reached through a BaseIdentityProvider as an ISpaceUser. Space and token
 * requests go to the provider, while login, login history and space state are reported as absent
 * or unsupported. The id properties read the provider's cached space, so they work only after
 * getSpace has run.
 */
package space

import android.app.Activity
import app.sync.CodedException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.cloud.smh.api.model.UserSpace
import com.tencent.cloud.smh.api.model.UserSpaceState
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.organization.ISpaceUser
import errors.ErrorCodeException

class IdentitySpaceUser(private val identityProvider: BaseIdentityProvider, private val userId: String) : ISpaceUser {

    /**
     * Although the type is nullable, this never returns null; it throws when the provider has no
     * cached space yet.
     */
    override val libraryId: String?
        get() = identityProvider.space?.libraryId ?: throw ErrorCodeException("LibraryIdIsNull")

    /**
     * Builds a new UserSpace on each read and throws in the same way as libraryId.
     */
    override val userSpace: UserSpace?
        get() = UserSpace(userId, spaceId = identityProvider.space?.spaceId ?: throw ErrorCodeException("SpaceIdIsNull"))

    override fun usedToHaveLogin(): Boolean {
        return false
    }

    override suspend fun getSpaceState(): SMHResult<UserSpaceState> {
        return SMHResult.Failure(CodedException("NotSupport"))
    }


    override suspend fun isLogin(): Boolean {
        return false
    }

    override suspend fun login(activity: Activity): SMHResult<Unit> {
        return SMHResult.Failure(CodedException("NotSupport"))
    }

    override suspend fun refreshAccessToken(): AccessToken {
        return identityProvider.refreshAccessToken()
    }

    /**
     * Reuses the stored token while isValid holds. A missing or invalid token triggers a full
     * refetch, which also replaces the provider's cached space.
     */
    override suspend fun provideAccessToken(): AccessToken {
        val accessToken = identityProvider.accessToken
        if (accessToken != null && accessToken.isValid()){
            return accessToken
        }
        return identityProvider.refreshAccessToken()
    }

    override suspend fun getSpace(): SMHSpace {
        return identityProvider.getSpace()
    }

}

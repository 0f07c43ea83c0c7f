/*
 * Identity provider for a personal space. Each fetch asks one SMHUserCollection, built once from
 * the context and the token provider, for the identity of the given personal space id.
 */
package space

import android.content.Context
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.SpaceIdentity

class PersonalIdentityProvider(mContext:Context, private val personalSpaceId: Long, private val mUserTokenProvider: UserTokenProvider) : BaseIdentityProvider() {

    private val userCollection = SMHUserCollection(mContext, mUserTokenProvider)


    override suspend fun fetchSpaceIdentity(): SpaceIdentity {
        return userCollection.getPersonalSpaceIdentity(personalSpaceId)
    }
}

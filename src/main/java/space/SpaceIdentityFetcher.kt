/*
 * Resolves a team's space identity in two suspending calls. It first loads the team's contents,
 * including the team's parent id, to learn its space id. It then asks for the identity of that
 * team within that space.
 */
package space

import android.content.Context
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.SpaceIdentity

class SpaceIdentityFetcher(
    private val mContext: Context,
    private val teamId: Long,
    private val teamParentId: Long?,
    private val mUserTokenProvider: UserTokenProvider
) : BaseIdentityProvider() {
    private val userCollection = SMHUserCollection(mContext, mUserTokenProvider)

    override suspend fun fetchSpaceIdentity(): SpaceIdentity {
        // The space id comes only from this response, so the identity request cannot start until
        // this call returns.
        val teamContents = userCollection.getTeamContents(teamId, teamParentId, true)
        return SMHUserCollection(mContext, mUserTokenProvider).getSpaceIdentity(
            teamId, teamContents.spaceId)
    }
}

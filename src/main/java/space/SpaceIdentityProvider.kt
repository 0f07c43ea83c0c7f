/*
 * Identity provider for a library space that may sit within an organization. Each fetch builds a
 * new SMHUserCollection and requests the identity for the stored library, space and organization
 * ids.
 */
package space

import android.content.Context
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.UserTokenProvider
import com.tencent.cloud.smh.user.model.SpaceIdentity
import app.log.Logger2

class SpaceIdentityProvider(
    private val context: Context,
    private val libraryId: Long,
    private val spaceId: String,
    private val spaceOrgId: Long?,
    private val tokenProvider: UserTokenProvider
) : BaseIdentityProvider() {

 override suspend fun fetchSpaceIdentity(): SpaceIdentity {
     Logger2.debug("")
  return  SMHUserCollection(context, tokenProvider).getSpaceIdentity(
      libraryId = libraryId,
      spaceId = spaceId,
      spaceOrgId = spaceOrgId
  )
 }
}

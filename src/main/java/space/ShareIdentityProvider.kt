/*
 * Identity provider for a shared link. Each fetch verifies the share token together with its
 * optional extraction code and returns the identity from that check.
 */
package space

import android.content.Context
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.SpaceIdentity

class ShareIdentityProvider(
    private val context: Context,
    private val shareToken:String,
    private val extractionCode:String?
) : BaseIdentityProvider() {
    override suspend fun fetchSpaceIdentity(): SpaceIdentity {
        return SMHUserCollection.verifyExtractionCode(context,shareToken,extractionCode)
    }
}

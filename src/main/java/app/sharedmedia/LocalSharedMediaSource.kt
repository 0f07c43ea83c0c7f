/*
 * Connects the shared-media listing to local storage through the DAO. observe streams the stored
 * content for the organization in the context given at construction, and replaceLocal and
 * insertLocal hand a whole content object to the DAO.
 */
package app.sharedmedia

import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import app.sharedmedia.dao.SharedMediaDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import app.listing.LocalSource

class LocalSharedMediaSource(sharedMediaDao: SharedMediaDao, private val mSharedMediaContext: SharedMediaContext) :
    LocalSource<SharedMediaContext, SharedMedia, SharedMediaContent>(mSharedMediaContext) {

    private val dao: SharedMediaDao? = sharedMediaDao

    override fun observe(): Flow<SharedMediaContent> {
        // The organizationId is read from the context fixed at construction, so this flow only
        // covers that organization's stored content.
        return dao?.observeContent(mSharedMediaContext.organizationId) ?: emptyFlow()
    }

    override suspend fun replaceLocal(item: SharedMediaContent) {
        dao?.replaceContent(item)
    }

    override suspend fun insertLocal(item: SharedMediaContent) {
        dao?.insertContent(item)
    }

}

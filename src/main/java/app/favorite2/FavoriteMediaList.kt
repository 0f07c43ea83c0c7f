/*
 * Builds a favorites media list whose backing repository is assembled only after an organization
 * logs in. onCreate registers an OrganizationLoginObserver, which calls the shared companion
 * loader. The loader resolves the current organization, a user collection and a stored favorite
 * context, then wires a MediaLoader and a remote source into a FavoriteMediaRepository and assigns
 * it to the list. Every list operation (flow, paging, refresh, ordering) then delegates to that
 * repository, so none of them may run before the first login has completed.
 */
package app.favorite2

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.directorymedia.MediaLoader
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContent
import com.tencent.dcloud.common.protocol.iblock.fileopt.favorite.FavoriteMediaContext
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

class FavoriteMediaList : FavoriteRepository() {
    companion object {
        val loader = FavoriteContextLoader()
    }

    class FavoriteContextLoader {
        suspend fun initRepository(favoriteList: FavoriteMediaList) {
            val organization = findBlock<IBOrganization>().ensureCurrentOrganization()
            val collection = CollectionManager.instance.createUserCollection()
            val context = fetchOrCreateContext(organization)
            val loader = MediaLoader(context)
            val source = FavoriteMediaRemoteSource(organization, collection)
            val repository = FavoriteMediaRepository(loader, source)
            favoriteList.repository = repository
        }

        private suspend fun fetchOrCreateContext(organization: Organization): FavoriteMediaContext {
            val dao = FileDbHolder.userDb!!.favoriteMediaDao()
            // Looks the context up by organization id. When none exists, it inserts a new one and
            // reads it back, so the returned object is the stored row rather than the unsaved
            // instance.
            return dao.getMediaContext(organization.id) ?: run {
                val created = FavoriteMediaContext.newFavoriteContext(organization.id)
                dao.insertContext(created)
                dao.getMediaContext(organization.id)!!
            }
        }
    }

    /**
     * Assigned only by FavoriteContextLoader.initRepository, and each later login replaces it;
     * reading it before the first assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var repository: FavoriteMediaRepository

    override fun favoriteContext(): FavoriteMediaContext {
        return repository.currentContext
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock<IBOrganization>().registerOrganizationObserver(OrganizationLoginObserver(this))
    }

    override val flow: Flow<FavoriteMediaContent> get() = repository.observeItems().filterNotNull()

    override fun hasMore(): Boolean = repository.hasMore()

    override suspend fun loadMore(): SMHResult<Unit> = repository.loadNextPage()

    override suspend fun refresh(force: Boolean): SMHResult<Unit> = repository.refresh(force)

    override suspend fun refreshOrder(
        type: OrderType, direction: OrderDirection
    ): SMHResult<Unit> {
        return repository.updateOrder(type, direction)
    }
}

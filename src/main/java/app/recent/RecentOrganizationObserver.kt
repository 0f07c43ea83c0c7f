/*
 * Reacts to organization login by building a fresh recent-media pipeline in the background and
 * handing it to the owning repository. The coroutine rebuilds the context, loaders and
 * RecentMediaRepository2, stores them in owner.recentSource, then triggers a non-forced refresh.
 * Logout performs no action.
 */
package app.recent

import app.directorymedia.MediaLoader
import app.service.AsyncExecutors
import app.service.findBlock
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver
import app.collection.CollectionManager
import kotlinx.coroutines.launch

class RecentOrganizationObserver(val owner: RecentMediaRepository) : OrganizationObserver {
    override fun onOrganizationLogout() {

    }

    override fun onOrganizationLogin(organization: Organization) {
        AsyncExecutors.scope.launch {
            // This shadows the login argument, so the pipeline is built for whatever
            // ensureCurrentOrganization returns, not necessarily the organization passed in.
            val organization =
                findBlock<IBOrganization>().ensureCurrentOrganization()
            val userCollection =
                CollectionManager.instance.createUserCollection()
            val context =
                RecentMediaRepository.resolveRecentContext(
                    organization
                )
            val dataLoader = MediaLoader(context)
            val mediaLoader = RecentMediaLoader(
                organization, userCollection
            )
            // Assigning before refresh matters, because owner.refresh forwards to recentSource and
            // would fail with the loading message if it were still null.
            owner.recentSource = RecentMediaRepository2(
                dataLoader, mediaLoader
            )
            owner.refresh(false)
        }

    }
}

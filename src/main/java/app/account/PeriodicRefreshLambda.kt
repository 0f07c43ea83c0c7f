package app.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Refreshes the current organization's info once a minute until the organization is logged out
 * or the launching job is cancelled (the app going to the background cancels it).
 */
class PeriodicRefreshLambda(private val manager: OrganizationManagerImpl) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        while (!manager.loggedOut) {
            manager.getOrganizationInfo()
            delay(manager.cacheTimeoutMillis)
        }
    }
}

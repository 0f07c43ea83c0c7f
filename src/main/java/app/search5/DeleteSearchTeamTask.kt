/*
 * Deletes a team search. The remote search is deleted only when the context has a search id and is
 * still truncated, meaning the server may hold results not fetched yet. The locally stored results
 * for the context are deleted in every case.
 */
package app.search5

import android.content.Context
import app.remote.events.UserLoader
import app.service.findBlock
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext

class DeleteSearchTeamTask(
    val organization: Organization,
    val searchContext: SearchTeamContext
) : UserLoader<Unit> {

    override suspend fun load(context: Context, collection: SMHUserCollection) {
        searchContext.searchId?.let {
            if (searchContext.truncated) {
                collection.deleteSearchTeam(organization, it)
            }
        }

        findBlock<IBOrganization.ISearchTeam>().deleteSearchResult(searchContext)
    }
}

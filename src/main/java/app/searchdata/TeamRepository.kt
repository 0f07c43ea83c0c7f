/*
 * Creates team and user search lists and team media data sources, all scoped to the organization
 * found when the repository is built. Each search first stores a new search context through the
 * organization block, then reads it back by signature, and the list classes wrap that stored
 * context. getRootTeam prefers the cached root team context and asks the server only when none is
 * cached. prepareTeamMedia resolves the team, ensures its media context and joins a local and a
 * remote loader into one DirectoryMediaRepository, turning any exception into SMHResult.Failure.
 */
package app.searchdata

import android.content.Context
import app.collection.CollectionManager
import app.db.TeamMediaLoader
import app.directorymedia.DirectoryMediaRepository
import app.directorymedia.MediaLoader
import app.service.findBlock
import app.sync.ErrorCodes
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.InitTeamSearch
import com.tencent.cloud.smh.user.model.InitUserSearch
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.SearchTeamContext
import com.tencent.dcloud.common.protocol.iblock.search.user.SearchUserContext

class TeamRepository(private val mContext: Context) {

    /**
     * checkNotNull throws IllegalStateException while the repository is being built if there is no
     * current organization, and every method below relies on this organization's id.
     */
    private val organization = checkNotNull(findBlock<IBOrganization>().currentOrganization)

    suspend fun getRootTeam(): Team {
        findBlock<IBOrganization.ITeam>().getRootTeamContext(organization.id)?.let {
            // The cached path is a single string, so "a/b" becomes the list ["a", "b"].
            return Team(it.teamId, it.name, it.path.split("/"))
        } ?: run {
            // No cached root team context, fall back to the server
            val teamContents = getTeamContents(null, true, false)
            // The call passes a null team id, includes files and excludes the team itself.
            return Team(teamContents.id, teamContents.name, teamContents.path)
        }
    }

    /**
     * A new user collection is created on each call, and the result is whatever its
     * getTeamContents returns.
     */
    suspend fun getTeamContents(
        team: Team?,
        includeFiles: Boolean,
        includeSelf: Boolean? = null
    ) = CollectionManager.instance.createUserCollection().getTeamContents(
        organization.id,
        team?.id,
        includeFiles,
        includeSelf = includeSelf
    )

    /**
     * The method returns the row read back by signature, not the object just built. If that lookup
     * finds nothing, it throws DATABASE_SEARCH_CONTEXT_CREATE_FAILED.
     */
    suspend fun searchTeam(initTeamSearch: InitTeamSearch): SearchTeamContext {
        val searchTeamContext = SearchTeamContext.newBrokenSearchContext(organization.id, initTeamSearch)
        val iSearchTeam = findBlock<IBOrganization.ISearchTeam>()
        iSearchTeam.insertSearchContext(searchTeamContext)
        val signature = SearchTeamContext.signature(organization.id, initTeamSearch)
        return findBlock<IBOrganization.ISearchTeam>().getSearchContextBySignature(signature) ?: throw ErrorCodes.DATABASE_SEARCH_CONTEXT_CREATE_FAILED
    }

    /**
     * The signature includes the team id, so the same query in two teams gives two separate
     * contexts.
     */
    suspend fun searchUser(team: Team, initUserSearch: InitUserSearch): SearchUserContext {
        val searchUserContext = SearchUserContext.newBrokenSearchContext(organization.id, team.id, initUserSearch)
        val iSearchUser = findBlock<IBOrganization.ISearchTeamUser>()
        iSearchUser.insertSearchContext(searchUserContext)
        val signature = SearchUserContext.signature(organization.id, team.id, initUserSearch)
        return findBlock<IBOrganization.ISearchTeamUser>().getSearchContextBySignature(signature) ?: throw ErrorCodes.DATABASE_SEARCH_CONTEXT_CREATE_FAILED
    }

    suspend fun createTeamSearchList(initTeamSearch: InitTeamSearch): TeamSearchList {
        val teamSearch = searchTeam(initTeamSearch)
        return TeamSearchList(mContext, teamSearch, organization)
    }

    suspend fun createUserSearchList(team: Team, initUserSearch: InitUserSearch, withTeam: Boolean): UserSearchList {
        val userSearchContext = searchUser(team, initUserSearch)
        return UserSearchList(userSearchContext, organization, withTeam)
    }

    suspend fun prepareTeamMedia(team: Team?): SMHResult<TeamMediaDataSource> {
        try {
            val team0 = team ?: getRootTeam()
            val mediaContext = findBlock<IBOrganization.ITeam>().ensureTeamMediaContext(organization.id, team0)
            val mediasLoader = MediaLoader(mediaContext)
            // This is null when team is null. Otherwise the path segments are joined with "/".
            val teamPath = ((team?.path)?.joinToString("/"))
            // The last flag is true for the root fallback or when the joined path equals the name.
            // For example, path ["Root"] with name "Root" gives true, while path ["Root", "Sales"]
            // with name "Sales" gives "Root/Sales" and so false.
            val teamMediasLoader = TeamMediaLoader(
                organization,
                team0.id,
                CollectionManager.instance.createUserCollection(),
                team == null || teamPath == team.name
            )
            val repository = DirectoryMediaRepository(mediasLoader, teamMediasLoader)
            return SMHResult.Success(TeamMediaDataSource(this, repository, team0))
        }catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

}

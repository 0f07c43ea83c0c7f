/*
 * Serves team media contexts, content and constant parameters from a per-user on-disk Room
 * database, answering with null, an empty flow or a no-op while no DAO is set. The nested
 * TeamDbObserver opens the database named after the user id on login and publishes its DAO through
 * the shared delegate field. On logout it launches a clear of that DAO's data rather than
 * detaching it. Content for a single team is fetched remotely through TeamRepository instead.
 */
package app.db

import android.content.Context
import androidx.room.Room
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.block.organization.db.TeamDB
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.TeamConstParas
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContext
import app.media.db.TeamMediaDao
import app.searchdata.TeamRepository
import app.service.AsyncExecutors
import app.service.findBlock
import app.sync.CodedException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch

object TeamService : IBOrganization.ITeam {
    var delegate: TeamMediaDao? = null

    // Looks up the stored context; when missing, inserts a new one and reads it back.
    override suspend fun ensureTeamMediaContext(orgId: Long, team: Team): TeamMediaContext {
        // With no DAO both lookups yield null and the call throws CodedException. The placeholder
        // has parent 0, an empty space id and the team path joined by "/", so ["A","B"] becomes
        // "A/B".
        val teamContext = delegate?.getTeamMediaContext(team.id, orgId)
            ?: TeamMediaContext(
                orgId = orgId,
                teamId = team.id,
                name = team.name,
                parentId = 0,
                spaceId = "",
                userCount = 0,
                path = team.path?.joinToString("/") ?: ""
            ).also { delegate?.insertContext(it) }
                .let { delegate?.getTeamMediaContext(team.id, orgId) }
            ?: throw CodedException("CreateTeamMediaContextFailed")

        return teamContext
    }

    // The root context is the one whose name equals its path.
    override suspend fun getRootTeamContext(orgId: Long): TeamMediaContext? {
        // Filters every root context in memory and returns the first match for orgId, or null when
        // there is no DAO or no match.
        return delegate?.getRootContexts()
            ?.find { it.orgId == orgId && it.name == it.path }
    }

    override suspend fun getTeamConstParas(orgId: Long, constParasId: Long): TeamConstParas? {
        return delegate?.getTeamConstParas(orgId, constParasId)
    }

    override suspend fun insertTeamConstParas(paras: TeamConstParas) {
        delegate?.insertTeamConstParas(paras)
    }

    override suspend fun getTeamMediaContent(team: Team?, sign: Long): TeamMediaContent? {
        // Fetched through the repository, not the local database.
        val source = TeamRepository(context).prepareTeamMedia(team)
        val dataSource = source.getData()
        return dataSource.fetchTeamMedia().getDataOrNull()
    }

    override fun getTeamMediaContentFlow(orgId: Long, context2Id: Long): Flow<TeamMediaContent?> {
        return delegate?.getTeamMediaContentFlow(orgId, context2Id) ?: emptyFlow()
    }

    override suspend fun getTeamMediaContext(orgId: Long, context2Id: Long): TeamMediaContext? {
        return delegate?.getTeamMediaContext(orgId, context2Id)
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock<IBAccount>().registerAccountObserver(TeamDbObserver(context))
    }

    class TeamDbObserver(val context: Context) : UserObserver {
        private var teamDb: TeamDB? = null
        private var clearJob: Job? = null
        override fun onUserLogin(userToken: UserToken) {
            // Each user id gets its own database file, and a schema change wipes it instead of
            // migrating.
            val db = Room.databaseBuilder(
                context,
                TeamDB::class.java, "TeamDB_${userToken.userId}"
            )
                .fallbackToDestructiveMigration()
                .build()
            // The new DAO is published at once, while the old database is closed on a background
            // coroutine only after any pending logout clear finishes, so that clear never runs on
            // a closed database.
            val previous = teamDb
            val pendingClear = clearJob
            teamDb = db
            delegate = db.teamDao()
            if (previous != null) {
                AsyncExecutors.scope.launch {
                    pendingClear?.join()
                    previous.close()
                }
            }
        }

        override fun onUserLogout() {
            // Captured now so the clear targets the session being left even if a login swaps the
            // delegate before the coroutine runs. The database stays open and the delegate stays
            // set until the next login closes it.
            val dao = delegate
            clearJob = AsyncExecutors.scope.launch {
                dao?.clear()
            }
        }
    }
}

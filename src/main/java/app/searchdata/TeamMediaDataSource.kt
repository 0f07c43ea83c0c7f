/*
 * Wraps team, media and user-search lookups into SMHResult values so callers never get a thrown
 * Exception. Each method calls one repository, returns Success with its value, and turns any
 * Exception into Failure. Team-based calls read mTeam when they are invoked, so reassigning it
 * redirects later calls.
 */
package app.searchdata

import app.directorymedia.DirectoryMediaRepository
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.user.model.InitUserSearch
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cloud.smh.user.model.TeamContents
import com.tencent.dcloud.common.protocol.iblock.organization.TeamMediaContent

class TeamMediaDataSource(val mEmployeeRef: TeamRepository,
                          val mTeamMediaRepository: DirectoryMediaRepository,
                          var mTeam: Team) {

    suspend fun fetchTeamContents(
        includeSelf: Boolean,
        forceUpdate: Boolean?
    ): SMHResult<TeamContents> {
        return try {
            val result = mEmployeeRef.getTeamContents(mTeam, includeSelf, forceUpdate)
            SMHResult.Success(result)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun fetchTeamMedia(): SMHResult<TeamMediaContent> {
        return try {
            mTeamMediaRepository.refresh(false)
            // The cache is read only after refresh has returned. A null cache fails checkNotNull
            // and a value that is not TeamMediaContent fails the cast, and both end as Failure.
            val result = mTeamMediaRepository.mLocalSource.loadCached()
            SMHResult.Success(checkNotNull(result) as TeamMediaContent)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    suspend fun searchUsers(
        params: InitUserSearch,
        includeSelf: Boolean
    ): SMHResult<UserSearchList> {
        return try {
            val result = mEmployeeRef.createUserSearchList(mTeam, params, includeSelf)
            SMHResult.Success(result)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
}

/*
 * Resolves which storage space a caller should work in, returning the space together with the team
 * it belongs to. Personal lookups go through the file-operation block and pair the result with
 * null, while team lookups fall back to the organization's root team when no team is given. Failed
 * responses become null spaces rather than exceptions, though a missing current organization still
 * throws.
 */
package app.service

import app.collection.CollectionManager
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.IBSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

class TeamSpaceResolver {

    companion object SpaceResolver {

        /**
         * 获取个人空间
         */
        suspend fun resolvePersonalSpace(): Pair<IBSpace?, Team?> {
            // The to null applies to the whole let result, so the team half is null for the
            // personal space.
            return findBlock(IBFileOpt::class.java).personalSpaceRef().let {
                if (it.isSuccess) {
                    it.data
                } else null
            } to null
        }

        /**
         * 获取团队根目录
         */
        private suspend fun getRootTeam(): Team? {
            // Throws IllegalStateException when no organization is current, and this propagates
            // out of resolveSpaceForTeam and resolveSpace.
            val organization = checkNotNull(findBlock(IBOrganization::class.java).currentOrganization)
            findBlock(IBOrganization.ITeam::class.java).getRootTeamContext(organization.id)?.let {
                // The path string is split on slashes; for example "a/b" becomes [a, b], and a
                // leading slash yields an empty first segment.
                return Team(it.teamId, it.name, it.path.split("/"))
            }
            // 未取到根团队信息时，通过团队内容接口获取根目录
            val contents = runCatching { CollectionManager.createUserCollection().getTeamContents(organization.id, null, true) }.getOrNull() ?: return null
            return Team(contents.id, contents.name, contents.path)
        }

        suspend fun getTeamSpace(team: Team): SMHSpace? {
            return findBlock(IBFileOpt.ISpace::class.java).getTeamSpace(team.id)
        }

        suspend fun resolveSpaceRef(id: String): IBSpace? {
            return findBlock(IBFileOpt::class.java).spaceRef(id).let {
                if (it.isSuccess) it.data else null
            }
        }

        suspend fun resolveSpace(personal: Boolean, team: Team?): Pair<IBSpace?, Team?> {
            return if (personal) {
                resolvePersonalSpace()
            } else {
                resolveSpaceForTeam(team)
            }
        }

        suspend fun resolveSpaceForTeam(team: Team?): Pair<IBSpace?, Team?> {
            val realTeam = team ?: getRootTeam()
            // The second element is the team actually used, so a caller passing null learns the
            // root team; when none is found, both halves are null.
            return realTeam?.let { root ->
                findBlock(IBFileOpt::class.java).spaceRefByTeamId(root.id).let {
                    if (it.isSuccess) it.data else null
                }
            } to realTeam
        }
    }
}

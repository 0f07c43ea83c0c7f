// Server stand-in (stubs/server): folder permissions. A grant gives a folder to a user or to a
// team (named by its team space) with one of the seed's roles; the folder's member list, the
// "authorized by me" and "authorized to me" lists are computed from the grants. State: the
// "authority" section of seed.json (the grants a new user finds, the owner's role and what each
// role may do). Routes: api/v1/authority (add, change, remove; the space's granted folders) and
// user/v1/authority (a folder's members, the related and received lists); the rest of
// user/v1/authority (applications) is ShareRoutes'.
package server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class AuthorityStore(seed: JsonObject?, val state: ServerState) {

    /** A grant of a folder (path in its space) to a user, or to the team whose space is teamSpaceId. */
    class Grant(val spaceId: String, val path: String, val userId: Long?, val teamSpaceId: String?,
                var roleId: Int, val grantedBy: Long, var time: Long = System.currentTimeMillis())

    val grants: MutableList<Grant> = seed?.get("grants")?.let { gson.fromJson(it, Array<Grant>::class.java).toMutableList() } ?: ArrayList()

    /** The role that a personal space's owner holds on its folders. */
    val ownerRoleId: Int = seed?.get("ownerRoleId")?.asInt ?: 1

    /** What each role (by id) may do, as the app's MediaAuthority names it. */
    private val roleAuthority: Map<String, List<String>> =
        seed?.getAsJsonObject("roleAuthority")?.entrySet()?.associate { (k, v) -> k to v.asJsonArray.map { it.asString } } ?: emptyMap()

    init {
        grants.forEachIndexed { i, g -> if (g.time == 0L) g.time = System.currentTimeMillis() - (i + 1) * 3600_000L }
    }

    fun authority(roleId: Int): Map<String, Boolean> = AUTHORITY_NAMES.associateWith { it in roleAuthority[roleId.toString()].orEmpty() }

    /** The team of a team space. */
    fun team(teamSpaceId: String?): ServerState.Team? =
        state.teams.firstOrNull { it.spaceId == teamSpaceId } ?: state.files.space(teamSpaceId)?.teamId?.let { id -> state.teams.firstOrNull { it.id == id } }

    /** Whether the grant reaches the user: to the user, or to a team that the user is in. */
    fun reaches(g: Grant, userId: Long): Boolean {
        if (g.userId != null) return g.userId == userId
        val team = team(g.teamSpaceId) ?: return false
        return state.user(userId)?.orgs?.any { team.id in it.teamIds } == true
    }

    /** The grants of a folder and of the folders above it (inherited). */
    fun grantsOn(spaceId: String, path: String): List<Grant> =
        grants.filter { it.spaceId == spaceId && (it.path == path || path.startsWith(it.path + "/")) }

    /** The role that the user holds on a folder through grants, the closest folder first. */
    fun roleOf(spaceId: String, path: String, userId: Long): Int? =
        grantsOn(spaceId, path).filter { reaches(it, userId) }.maxByOrNull { it.path.length }?.roleId

    companion object {
        val AUTHORITY_NAMES = listOf("canView", "canPreview", "canDownload", "canUpload", "canDelete", "canModify",
            "canAuthorize", "canShare", "canPreviewSelf", "canDownloadSelf")
    }
}

object AuthorityRoutes {

    fun handle(state: ServerState, request: RecordedRequest): MockResponse? {
        val s = request.segments()
        if (s.size < 4 || s[2] != "authority") return null
        return when {
            s[0] == "api" && s[1] == "v1" -> api(state, request, s.drop(3))
            s[0] == "user" && s[1] == "v1" && s.getOrNull(4) in setOf("directory-authority", "related-authorization-directory", "received-authorization-directory") ->
                user(state, request, s.drop(3))
            else -> null
        }
    }

    /** Whether the user may grant on a folder of the space: the owner of a personal space, a member of a team, or one whose role may. */
    private fun canAuthorize(state: ServerState, space: FileStore.Space, path: String, userId: Long): Boolean {
        val a = state.authority
        if (space.type == "personal" && space.userId == userId) return true
        if (space.type != "personal" && state.files.canUse(space, userId)) return true
        return a.roleOf(space.spaceId, path, userId)?.let { a.authority(it)["canAuthorize"] } == true
    }

    // ---- api/v1/authority/{libraryId}/{spaceId}/…, with the space's access token ----

    private fun api(state: ServerState, request: RecordedRequest, s: List<String>): MockResponse? {
        val files = state.files
        val a = state.authority
        val space = files.space(s.getOrNull(1)) ?: return error(404, "SpaceNotExist", "space ${s.getOrNull(1)} does not exist")
        val token = files.spaceToken(request.query("access_token"), space.spaceId)
            ?: return error(401, "InvalidAccessToken", "access token is invalid or expired")
        val path = s.drop(3).joinToString("/")
        return when (s.getOrNull(2)) {
            "authorize", "delete-authority" -> {
                if (request.method != "POST") return null
                if (space.nodes[path]?.isDir != true) return error(404, "DirectoryNotFound", "directory $path does not exist")
                if (!canAuthorize(state, space, path, token.userId)) return error(403, "NoPermission", "没有权限")
                val entries = request.jsonObject().getAsJsonArray("authorizeTo")?.map { it.asJsonObject }.orEmpty()
                // The whole request is checked before any grant changes.
                for (e in entries) {
                    val roleId = e.get("roleId")?.asInt ?: return error(400, "InvalidArgument", "no roleId")
                    if (state.shares.role(roleId.toLong()) == null) return error(400, "RoleNotFound", "角色不存在")
                    val userId = e.get("userId")?.takeIf { !it.isJsonNull }?.asString
                    val teamSpaceId = e.get("spaceId")?.takeIf { !it.isJsonNull }?.asString
                    when {
                        userId != null -> if (state.user(userId.toLongOrNull() ?: -1)?.orgs?.any { it.orgId == space.orgId } != true)
                            return error(404, "UserNotExist", "用户不存在")
                        teamSpaceId != null -> if (a.team(teamSpaceId)?.orgId != space.orgId) return error(404, "TeamNotExist", "团队不存在")
                        else -> return error(400, "InvalidArgument", "no userId or spaceId")
                    }
                }
                for (e in entries) {
                    val userId = e.get("userId")?.takeIf { !it.isJsonNull }?.asString?.toLong()
                    val teamSpaceId = if (userId == null) e.get("spaceId").asString else null
                    val existing = a.grants.firstOrNull { it.spaceId == space.spaceId && it.path == path && it.userId == userId && it.teamSpaceId == teamSpaceId }
                    if (s[2] == "delete-authority") {
                        existing?.let { a.grants.remove(it) }
                    } else if (existing != null) {
                        existing.roleId = e.get("roleId").asInt
                        existing.time = System.currentTimeMillis()
                    } else {
                        a.grants.add(AuthorityStore.Grant(space.spaceId, path, userId, teamSpaceId, e.get("roleId").asInt, token.userId))
                    }
                }
                json(null)
            }
            "authorized-directory" -> if (request.method == "GET") {
                val folders = a.grants.filter { it.spaceId == space.spaceId }.map { it.path }.distinct()
                json(page(request, folders.mapNotNull { authorizedItem(state, space, it, null) }))
            } else null
            else -> null
        }
    }

    // ---- user/v1/authority/{organizationId}/…, with the user token ----

    private fun user(state: ServerState, request: RecordedRequest, s: List<String>): MockResponse? {
        if (request.method != "GET") return null
        val session = state.session(request) ?: return error(401, "InvalidUserToken", "登录已失效，请重新登录")
        val orgId = s[0].toLongOrNull() ?: return error(400, "InvalidOrganizationId", s[0])
        val userId = session.userId
        val a = state.authority
        return when (s[1]) {
            "directory-authority" -> {
                val space = state.files.space(request.query("dirSpaceId")) ?: return error(404, "SpaceNotExist", request.query("dirSpaceId").orEmpty())
                val path = s.drop(2).joinToString("/").trim('/')
                if (path.isNotEmpty() && space.nodes[path]?.isDir != true) return error(404, "DirectoryNotFound", "directory $path does not exist")
                json(members(state, space, path))
            }
            "received-authorization-directory" -> {
                val received = receivedFolders(state, orgId, userId)
                json(page(request, received.mapNotNull { (space, path) -> authorizedItem(state, space, path, userId) }))
            }
            else -> {
                // Folders that the user granted (authType 1) and those granted to the user (2), the latest grant first.
                val mine = a.grants.filter { it.grantedBy == userId && state.files.space(it.spaceId)?.orgId == orgId }
                    .groupBy { it.spaceId to it.path }.mapNotNull { (k, g) -> related(state, k.first, k.second, g.maxOf { it.time }, 1, userId) }
                val received = receivedFolders(state, orgId, userId).mapNotNull { (space, path) ->
                    related(state, space.spaceId, path, a.grantsOn(space.spaceId, path).filter { a.reaches(it, userId) }.maxOf { it.time }, 2, userId)
                }
                json(page(request, (mine + received).sortedByDescending { it.second }.map { it.first }))
            }
        }
    }

    /** The folders granted to the user in the organization, outside the user's own space (not below another such folder). */
    private fun receivedFolders(state: ServerState, orgId: Long, userId: Long): List<Pair<FileStore.Space, String>> {
        val a = state.authority
        val granted = a.grants.filter { a.reaches(it, userId) }.mapNotNull { g ->
            state.files.space(g.spaceId)?.takeIf { it.orgId == orgId && it.userId != userId && g.path in it.nodes }?.let { it to g.path }
        }.distinct()
        return granted.filter { (space, path) -> granted.none { it.first == space && path.startsWith(it.second + "/") } }
            .sortedByDescending { (space, path) -> a.grants.filter { it.spaceId == space.spaceId && it.path == path && a.reaches(it, userId) }.maxOf { it.time } }
    }

    /** A folder's members: the space's own (the owner, or the team), those inherited from the folders above, and its own grants. */
    private fun members(state: ServerState, space: FileStore.Space, path: String): List<Map<String, Any?>> {
        val a = state.authority
        val out = ArrayList<Map<String, Any?>>()
        when (space.type) {
            "personal" -> space.userId?.let { out.add(userEntry(state, it, space.orgId, a.ownerRoleId, 1, null, true)) }
            "team" -> space.teamId?.let { id -> state.teams.firstOrNull { it.id == id } }?.let {
                out.add(teamEntry(state, it, space.spaceId, state.shares.defaultRole()?.id ?: 0, 1, null, true))
            }
        }
        a.grantsOn(space.spaceId, path).sortedBy { it.path.length }.forEach { g ->
            val tag = if (g.path == path) 0 else 2
            val inherit = if (tag == 2) g.roleId else null
            if (g.userId != null) out.add(userEntry(state, g.userId, space.orgId, g.roleId, tag, inherit, false))
            else a.team(g.teamSpaceId)?.let { out.add(teamEntry(state, it, g.teamSpaceId!!, g.roleId, tag, inherit, false)) }
        }
        return out
    }

    private fun userEntry(state: ServerState, userId: Long, orgId: Long, roleId: Int, tag: Int, inheritRoleId: Int?, isDefault: Boolean): Map<String, Any?> {
        val u = state.user(userId)
        val ms = u?.orgs?.firstOrNull { it.orgId == orgId }
        return mapOf("name" to u?.nickname.orEmpty(), "roleId" to roleId, "tag" to tag, "userId" to userId,
            "user" to mapOf("id" to userId.toString(), "orgId" to orgId, "countryCode" to (u?.countryCode ?: "+86"), "phoneNumber" to u?.phoneNumber.orEmpty(),
                "nickname" to u?.nickname, "email" to u?.email, "enabled" to ms?.enabled, "role" to ms?.role, "avatar" to u?.avatar),
            "spaceId" to null, "team" to null, "isForbidden" to false, "isDefault" to isDefault, "inheritRoleId" to inheritRoleId, "displayTag" to tag)
    }

    private fun teamEntry(state: ServerState, team: ServerState.Team, spaceId: String, roleId: Int, tag: Int, inheritRoleId: Int?, isDefault: Boolean): Map<String, Any?> {
        val count = state.users.count { u -> u.orgs.any { team.id in it.teamIds } }
        return mapOf("name" to team.name, "roleId" to roleId, "tag" to tag, "userId" to null, "user" to null, "spaceId" to spaceId,
            "team" to mapOf("id" to team.id, "parentId" to team.parentId, "name" to team.name, "spaceId" to spaceId, "userCount" to count, "path" to listOf(team.name)),
            "isForbidden" to false, "isDefault" to isDefault, "inheritRoleId" to inheritRoleId, "displayTag" to tag)
    }

    /** A folder as the authorized lists give it (AuthorizedItem); with [userId], the authority is that user's role's. */
    private fun authorizedItem(state: ServerState, space: FileStore.Space, path: String, userId: Long?): Map<String, Any?>? {
        val node = space.nodes[path] ?: return null
        val a = state.authority
        val roleId = userId?.let { a.roleOf(space.spaceId, path, it) } ?: a.ownerRoleId
        val team = space.teamId?.let { id -> state.teams.firstOrNull { it.id == id } }
        val time = a.grants.filter { it.spaceId == space.spaceId && it.path == path }.maxOfOrNull { it.time } ?: node.modificationTime
        return mapOf("spaceId" to space.spaceId, "name" to node.name, "type" to "dir", "userId" to space.userId?.toString(),
            "creationTime" to utc(node.creationTime), "modificationTime" to utc(time), "authorityList" to a.authority(roleId),
            "path" to path.split('/'), "user" to space.userId?.let { mapOf("id" to it.toString(), "name" to state.user(it)?.nickname.orEmpty()) },
            "team" to team?.let { mapOf("id" to it.id, "name" to it.name) })
    }

    /** A folder of the related list (DirectoryContent) with the time it is sorted by. */
    private fun related(state: ServerState, spaceId: String, path: String, time: Long, authType: Int, userId: Long): Pair<Map<String, Any?>, Long>? {
        val space = state.files.space(spaceId) ?: return null
        val node = space.nodes[path] ?: return null
        val a = state.authority
        val roleId = if (authType == 2) a.roleOf(spaceId, path, userId) ?: return null else a.ownerRoleId
        val team = space.teamId?.let { id -> state.teams.firstOrNull { it.id == id } }
        return FileRoutes.mediaContent(space, node) + mapOf(
            "spaceId" to spaceId, "spaceOrgId" to space.orgId, "spaceTag" to space.type, "visible" to true, "authType" to authType,
            "modificationTime" to utc(time), "authorityList" to a.authority(roleId), "userId" to space.userId?.toString(),
            "team" to team?.let { mapOf("id" to it.id, "name" to it.name, "parentId" to it.parentId, "spaceId" to spaceId, "orgId" to it.orgId) },
            "user" to space.userId?.let { mapOf("id" to it.toString(), "name" to state.user(it)?.nickname.orEmpty(), "spaceId" to spaceId, "orgId" to space.orgId) },
        ) to time
    }

    /** One page by marker and limit, with an eTag of what the page holds. */
    private fun page(request: RecordedRequest, all: List<Map<String, Any?>>): Map<String, Any?> {
        val limit = request.query("limit")?.toIntOrNull() ?: request.query("page_size")?.toIntOrNull() ?: 50
        val start = request.query("marker")?.toIntOrNull() ?: request.query("page")?.toIntOrNull()?.let { (it - 1).coerceAtLeast(0) * limit } ?: 0
        val contents = all.drop(start).take(limit)
        return mapOf("totalNum" to all.size, "contents" to contents, "eTag" to "\"${gson.toJson(contents).hashCode().toUInt()}\"",
            "nextMarker" to (start + limit).takeIf { it < all.size }?.toString())
    }
}

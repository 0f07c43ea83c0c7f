// Server stand-in (stubs/server): share links, groups, members, invites, temporary users,
// approvals, feed, messages and the message socket's messages. Owned by branch server-sharing.
// Every answer is computed from ShareStore and ServerState; the forms follow the app's models
// (ListUserGroup, GroupContent, GroupUserDetail, ShareMediaDetail, Message, DirectoryAuthority…).
package server

import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import server.ServerState.Org
import server.ServerState.Session
import server.ServerState.User
import server.ShareStore.Apply
import server.ShareStore.Group
import server.ShareStore.Invite
import server.ShareStore.Member
import server.ShareStore.Share

object ShareRoutes {

    fun handle(state: ServerState, request: RecordedRequest): MockResponse? {
        val p = request.segments()
        val m = request.method ?: return null
        if (p.size < 3 || p[0] != "user" || p[1] != "v1") return null
        val r = p.drop(2)
        val store = state.shares
        return when (r[0]) {
            "group" -> inOrg(state, request, r.getOrNull(1)) { s, u, org -> groups(store, request, m, r, s, u, org) }
            "invite" -> invites(state, store, request, m, r)
            "share" -> shares(state, store, request, m, r)
            "message" -> inOrg(state, request, r.getOrNull(1)) { _, u, org -> messages(store, request, m, r, u, org) }
            "dynamic" -> inOrg(state, request, r.getOrNull(1)) { _, _, org -> dynamics(store, request, m, r, org) }
            "authority" -> inOrg(state, request, r.getOrNull(1)) { _, u, org -> approvals(store, request, m, r, u, org) }
            "temporary" -> inOrg(state, request, r.getOrNull(1)) { _, _, org -> page(request, store.temporaryUsers.filter { it.orgId == org.id && keyword(request, it.nickname) }.map { userContent(org, it.id, it.nickname, it.countryCode, it.phoneNumber, "temporary") }) }
            "team" -> if (m == "GET" && r.size == 4 && (r[3] == "user" || r[3] == "recursive-user")) inOrg(state, request, r[1]) { _, _, org -> teamUsers(state, request, r, org) } else null
            "organization" -> if (m == "GET" && r.size == 3 && r[2] == "role-list") inOrg(state, request, r[1]) { _, _, _ -> json(store.roles) } else null
            "store" -> userStore(state, request, m, r)
            else -> null
        }
    }

    // ---- tokens and common forms ----

    private fun inOrg(state: ServerState, request: RecordedRequest, orgId: String?, block: (Session, User, Org) -> MockResponse?): MockResponse? {
        val session = state.session(request) ?: return error(401, "InvalidUserToken", "登录已失效，请重新登录")
        val org = orgId?.toLongOrNull()?.let { state.organization(it) } ?: return error(404, "OrganizationNotFound", "组织不存在")
        val user = state.user(session.userId) ?: return error(401, "InvalidUserToken", "登录已失效，请重新登录")
        if (user.orgs.none { it.orgId == org.id }) return error(403, "UserNotInOrganization", "你不在该组织中")
        return block(session, user, org)
    }

    private fun keyword(request: RecordedRequest, name: String) = request.query("keyword").isNullOrEmpty() || name.contains(request.query("keyword")!!)

    /** One page of a list, by page/page_size or marker/limit. */
    private fun page(request: RecordedRequest, all: List<Any>, extra: Map<String, Any?> = emptyMap()): MockResponse {
        val size = (request.query("page_size") ?: request.query("limit"))?.toIntOrNull() ?: 50
        val pageNo = request.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val from = request.query("marker")?.toIntOrNull() ?: ((pageNo - 1) * size)
        val contents = all.drop(from).take(size)
        val next = if (from + size < all.size) (from + size).toString() else null
        return json(extra + mapOf("totalNum" to all.size, "page" to pageNo, "pageSize" to size, "contents" to contents, "nextMarker" to next))
    }

    private fun userContent(org: Org, id: Long, nickname: String, countryCode: String, phone: String, role: String) = mapOf(
        "id" to id, "orgId" to org.id, "countryCode" to countryCode, "phoneNumber" to phone, "nickname" to nickname,
        "email" to null, "comment" to null, "enabled" to true, "role" to role, "allowPersonalSpace" to true, "avatar" to null,
        "hasLoggedIn" to true, "teams" to emptyList<Any>())

    private fun teamUsers(state: ServerState, request: RecordedRequest, r: List<String>, org: Org): MockResponse {
        val teamId = r[2].toLongOrNull() ?: 0L
        // A team's users and, for recursive-user, those of the teams below it; team 0 is the whole organization.
        val ids = HashSet<Long>().apply { add(teamId) }
        if (r[3] == "recursive-user") {
            var grew = true
            while (grew) grew = state.teams.filter { it.orgId == org.id && it.parentId in ids }.any { ids.add(it.id) }
        }
        val users = state.users.filter { u ->
            u.orgs.any { it.orgId == org.id && (teamId == 0L || it.teamIds.any { t -> t in ids }) } && keyword(request, u.nickname)
        }.map { u ->
            val ms = u.orgs.first { it.orgId == org.id }
            userContent(org, u.id, u.nickname, u.countryCode, u.phoneNumber, ms.role) + mapOf("email" to u.email,
                "teams" to ms.teamIds.mapNotNull { id -> state.teams.firstOrNull { it.id == id }?.let { mapOf("id" to it.id, "name" to it.name) } })
        }
        return page(request, users)
    }

    // ---- groups and members ----

    private fun roleOf(g: Group, userId: Long) = g.members.firstOrNull { it.userId == userId }?.role

    private fun canManage(g: Group, userId: Long) = roleOf(g, userId).let { it == "owner" || it == "groupAdmin" }

    private fun groupContent(store: ShareStore, g: Group, org: Org, user: User, listing: Boolean): Map<String, Any?> {
        val owner = store.state.user(g.ownerId)
        val base = mapOf("id" to g.id, "orgId" to g.orgId, "name" to g.name, "spaceId" to g.spaceId,
            "userCount" to g.members.size, "isExternal" to false,
            "fileCount" to (store.state.files.space(g.spaceId)?.nodes?.values?.count { !it.isDir } ?: 0),
            "hasCrossOrgUser" to g.members.any { m -> store.state.user(m.userId)?.orgs?.none { it.orgId == g.orgId } ?: false },
            "creationTime" to utc(g.creationTime), "modificationTime" to utc(g.creationTime))
        if (!listing) return base + mapOf("userId" to g.ownerId, "roleList" to store.roles,
            "owner" to mapOf("id" to g.ownerId, "nickname" to owner?.nickname, "isExternal" to false, "orgId" to g.orgId, "avatar" to owner?.avatar))
        return base + mapOf("groupRole" to roleOf(g, user.id), "orgName" to org.name, "ownerId" to g.ownerId,
            "ownerName" to owner?.nickname.orEmpty(), "joinTime" to utc(g.members.firstOrNull { it.userId == user.id }?.joinTime ?: g.creationTime),
            "users" to g.members.map { mapOf("id" to it.userId, "orgId" to g.orgId, "groupId" to g.id, "nickname" to store.nickname(it.userId), "groupRole" to it.role) })
    }

    private fun memberDetail(store: ShareStore, g: Group, m: Member, org: Org): Map<String, Any?> {
        val user = store.state.user(m.userId)
        val temporary = store.temporaryUsers.firstOrNull { it.id == m.userId }
        return mapOf("id" to m.userId, "authRoleId" to m.authRoleId, "avatar" to user?.avatar, "countryCode" to (user?.countryCode ?: temporary?.countryCode ?: "+86"),
            "email" to user?.email, "enabled" to true, "groupRole" to m.role, "nickname" to store.nickname(m.userId),
            "phoneNumber" to (user?.phoneNumber ?: temporary?.phoneNumber).orEmpty(), "orgId" to g.orgId, "orgName" to org.name,
            "deregister" to false, "isExternal" to false, "isTemporary" to (temporary != null))
    }

    /** Whether a user may join a group of the organization: a member of it, or one of its temporary users. */
    private fun knownUser(store: ShareStore, orgId: Long, userId: Long) =
        store.state.user(userId)?.orgs?.any { it.orgId == orgId } == true || store.temporaryUsers.any { it.id == userId && it.orgId == orgId }

    private fun groups(store: ShareStore, request: RecordedRequest, m: String, r: List<String>, s: Session, user: User, org: Org): MockResponse? {
        if (r.size == 2 && m == "PUT") {
            val body = request.jsonObject()
            val name = body.get("name")?.asString?.trim().orEmpty()
            if (name.isEmpty()) return error(400, "InvalidGroupName", "请输入群组名称")
            if (store.groups.any { it.orgId == org.id && it.name == name && roleOf(it, user.id) != null }) return error(400, "GroupNameExists", "群组名称已存在")
            val id = store.state.newId()
            val g = Group(id, org.id, name, "space-group-$id", user.id, ArrayList(), System.currentTimeMillis())
            g.members.add(Member(user.id, "owner", store.roles.minOfOrNull { it.id }?.toLong() ?: 0, g.creationTime))
            body.getAsJsonArray("users")?.forEach { e ->
                val u = e.asJsonObject
                val uid = u.get("userId").asLong
                if (uid != user.id && knownUser(store, org.id, uid)) g.members.add(Member(uid, u.get("role")?.asString ?: "user", u.get("authRoleId")?.asLong ?: (store.defaultRole()?.id?.toLong() ?: 0), g.creationTime))
            }
            store.groups.add(g)
            // The group's own space, where its files go.
            store.state.files.spaces.add(FileStore.Space(g.spaceId, org.id, "group", groupId = id))
            store.record(org.id, g.spaceId, user.id, "TeamManagement", "create", "创建了群组", g.name)
            g.members.filter { it.userId != user.id }.forEach { store.notify(org.id, it.userId, "群组邀请", "${user.nickname} 邀请你加入了群组“${g.name}”", "group", user.id) }
            return json(mapOf("id" to id))
        }
        if (r.size == 3 && r[2] == "list" && m == "GET") {
            val mine = store.groups.filter { it.orgId == org.id && roleOf(it, user.id) != null }
            return page(request, mine.map { groupContent(store, it, org, user, true) })
        }
        if (r.size == 4 && r[2] == "owner-group-count" && m == "GET") {
            val ids = r[3].split(",").mapNotNull { it.trim().toLongOrNull() }
            return json(ids.map { id -> mapOf("ownerId" to id, "count" to store.groups.count { it.orgId == org.id && it.ownerId == id }) })
        }
        val g = store.group(org.id, r.getOrNull(2)?.toLongOrNull()) ?: return error(404, "GroupNotFound", "群组不存在")
        if (roleOf(g, user.id) == null) return error(403, "UserNotInGroup", "你不在该群组中")
        return when {
            r.size == 3 && m == "GET" -> json(groupContent(store, g, org, user, false))
            r.size == 3 && m == "POST" -> {
                if (!canManage(g, user.id)) return error(403, "NoPermission", "没有权限")
                val name = request.jsonObject().get("name")?.asString?.trim().orEmpty()
                if (name.isEmpty()) return error(400, "InvalidGroupName", "请输入群组名称")
                g.name = name
                store.record(org.id, g.spaceId, user.id, "TeamManagement", "rename", "重命名了群组", name)
                json(Unit)
            }
            r.size == 3 && m == "DELETE" -> {
                if (roleOf(g, user.id) != "owner") return error(403, "NoPermission", "只有群主可以解散群组")
                store.groups.remove(g)
                g.members.filter { it.userId != user.id }.forEach { store.notify(org.id, it.userId, "群组解散", "群组“${g.name}”已被解散", "group", user.id) }
                json(Unit)
            }
            r.size == 4 && r[3] == "exit" && m == "POST" -> {
                if (roleOf(g, user.id) == "owner") return error(400, "OwnerCannotExit", "群主不能退出群组")
                g.members.removeIf { it.userId == user.id }
                json(Unit)
            }
            r.size == 4 && r[3] == "user" && m == "GET" ->
                page(request, g.members.filter { keyword(request, store.nickname(it.userId)) }.map { memberDetail(store, g, it, org) })
            r.size == 4 && r[3] == "user" && (m == "PUT" || m == "POST") -> {
                if (!canManage(g, user.id)) return error(403, "NoPermission", "没有权限")
                val users = request.jsonObject().getAsJsonArray("users") ?: return error(400, "InvalidParameter", "参数错误")
                for (e in users) {
                    val u = e.asJsonObject
                    val uid = u.get("userId").asLong
                    val role = u.get("role")?.asString ?: "user"
                    if (role !in listOf("user", "groupAdmin")) return error(400, "InvalidGroupRole", "角色不存在")
                    val authRoleId = u.get("authRoleId")?.takeIf { !it.isJsonNull }?.asLong
                    if (authRoleId != null && store.role(authRoleId) == null) return error(400, "RoleNotFound", "角色不存在")
                    if (!knownUser(store, org.id, uid)) return error(404, "UserNotFound", "用户不存在")
                    val existing = g.members.firstOrNull { it.userId == uid }
                    if (m == "PUT") {
                        if (existing != null) continue
                        g.members.add(Member(uid, role, authRoleId ?: store.defaultRole()?.id?.toLong() ?: 0, System.currentTimeMillis()))
                        store.record(org.id, g.spaceId, user.id, "TeamManagement", "create", "邀请了成员", store.nickname(uid))
                        store.notify(org.id, uid, "群组邀请", "${user.nickname} 邀请你加入了群组“${g.name}”", "group", user.id)
                    } else {
                        existing ?: return error(404, "UserNotInGroup", "该成员不在群组中")
                        if (existing.role == "owner") return error(400, "NoPermission", "不能修改群主的角色")
                        existing.role = role
                        authRoleId?.let { existing.authRoleId = it }
                    }
                }
                json(Unit)
            }
            r.size == 4 && r[3] == "delete-user" && m == "POST" -> {
                if (!canManage(g, user.id)) return error(403, "NoPermission", "没有权限")
                val ids = request.jsonObject().getAsJsonArray("users")?.map { it.asJsonObject.get("userId").asLong } ?: emptyList()
                if (g.ownerId in ids) return error(400, "NoPermission", "不能移除群主")
                g.members.removeIf { it.userId in ids }
                json(Unit)
            }
            else -> null
        }
    }

    // ---- invitations ----

    private fun inviteInfo(store: ShareStore, inv: Invite, org: Org): Map<String, Any?> {
        val inviter = store.state.user(inv.userId)
        val g = inv.groupId?.let { store.group(org.id, it) }
        return mapOf("id" to inv.creationTime, "orgId" to org.id, "userId" to inv.userId, "code" to inv.code,
            "type" to if (inv.groupId != null) "group" else "org", "creationTime" to utc(inv.creationTime), "expireTime" to utc(inv.expiresAt),
            "invitor" to mapOf("avatar" to (inviter?.avatar ?: ""), "id" to inv.userId, "nickname" to inviter?.nickname.orEmpty(), "orgId" to org.id),
            "organization" to mapOf("name" to org.name, "logo" to ""), "editionFlag" to "enterprise", "invitedCount" to inv.invitedCount,
            "enabled" to inv.enabled, "expired" to (inv.expiresAt < System.currentTimeMillis()), "hasJoined" to false,
            "allowExternalUser" to inv.allowExternalUser, "groupId" to inv.groupId, "currentGroupUserCount" to g?.members?.size,
            "group" to g?.let { mapOf("id" to it.id, "orgId" to it.orgId, "name" to it.name) })
    }

    private fun invites(state: ServerState, store: ShareStore, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        if (r.size == 2 && m == "GET") {
            val inv = store.invites[r[1]] ?: return error(404, "InviteCodeNotFound", "邀请链接无效")
            return json(inviteInfo(store, inv, state.organization(inv.orgId)!!))
        }
        return inOrg(state, request, r.getOrNull(1)) { _, user, org ->
            fun newInvite(groupId: Long?, authRoleId: Long, external: Boolean): MockResponse {
                if (store.role(authRoleId) == null && groupId != null) return error(400, "RoleNotFound", "角色不存在")
                val code = state.newToken(12)
                // A new invitation is valid for a day unless its validity is edited.
                store.invites[code] = Invite(code, org.id, user.id, groupId, authRoleId, external, System.currentTimeMillis() + 24 * 3600_000L)
                return json(mapOf("code" to code))
            }
            fun groupToInvite(id: Long?): Group? = store.group(org.id, id)?.takeIf { canManage(it, user.id) }
            when {
                r.size == 3 && r[2] == "invite-to-group" && m == "PUT" -> {
                    val body = request.jsonObject()
                    val g = groupToInvite(body.get("groupId")?.asLong) ?: return@inOrg error(403, "NoPermission", "没有权限")
                    newInvite(g.id, body.get("authRoleId")?.asLong ?: 0, body.get("allowExternalUser")?.asBoolean ?: false)
                }
                r.size == 4 && r[2] == "invite-to-group" && m == "GET" -> {
                    val g = groupToInvite(r[3].toLongOrNull()) ?: return@inOrg error(403, "NoPermission", "没有权限")
                    store.invites.values.lastOrNull { it.groupId == g.id && it.enabled && it.expiresAt > System.currentTimeMillis() }
                        ?.let { json(mapOf("code" to it.code)) } ?: newInvite(g.id, store.defaultRole()?.id?.toLong() ?: 0, false)
                }
                r.size == 3 && r[2] == "invite-to-org" -> {
                    if (m == "GET") store.invites.values.lastOrNull { it.orgId == org.id && it.groupId == null && it.enabled && it.expiresAt > System.currentTimeMillis() }
                        ?.let { return@inOrg json(mapOf("code" to it.code)) }
                    newInvite(null, 0, false)
                }
                r.size == 4 && r[2] == "edit" && m == "POST" -> {
                    val inv = store.invites[r[3]]?.takeIf { it.orgId == org.id } ?: return@inOrg error(404, "InviteCodeNotFound", "邀请链接无效")
                    val body = request.jsonObject()
                    body.get("authRoleId")?.takeIf { !it.isJsonNull }?.asLong?.let {
                        if (store.role(it) == null) return@inOrg error(400, "RoleNotFound", "角色不存在")
                        inv.authRoleId = it
                    }
                    body.get("expireTime")?.takeIf { !it.isJsonNull }?.asString?.let { text ->
                        inv.expiresAt = parseUtc(text) ?: return@inOrg error(400, "InvalidExpireTime", "有效期格式不正确")
                    }
                    body.get("allowExternalUser")?.takeIf { !it.isJsonNull }?.let { inv.allowExternalUser = it.asBoolean }
                    body.get("enabled")?.takeIf { !it.isJsonNull }?.let { inv.enabled = it.asBoolean }
                    body.get("groupRole")?.takeIf { !it.isJsonNull }?.let { inv.groupRole = it.asString }
                    json(Unit)
                }
                r.size == 3 && m == "GET" -> store.invites[r[2]]?.let { json(inviteInfo(store, it, org)) } ?: error(404, "InviteCodeNotFound", "邀请链接无效")
                r.size == 3 && m == "DELETE" -> if (store.invites.remove(r[2]) != null) json(Unit) else error(404, "InviteCodeNotFound", "邀请链接无效")
                r.size == 4 && (r[3] == "join-group" || r[3] == "join-org") && m == "POST" -> {
                    val inv = store.invites[r[2]] ?: return@inOrg error(404, "InviteCodeNotFound", "邀请链接无效")
                    if (!inv.enabled || inv.expiresAt < System.currentTimeMillis()) return@inOrg error(400, "InviteCodeExpired", "邀请链接已过期")
                    val g = inv.groupId?.let { store.group(inv.orgId, it) } ?: return@inOrg error(404, "GroupNotFound", "群组不存在")
                    val isNew = g.members.none { it.userId == user.id }
                    if (isNew) {
                        g.members.add(Member(user.id, inv.groupRole, inv.authRoleId, System.currentTimeMillis()))
                        inv.invitedCount++
                    }
                    json(mapOf("isNew" to isNew, "isSuccess" to true))
                }
                else -> null
            }
        }
    }

    private fun parseUtc(text: String): Long? = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'").firstNotNullOfOrNull {
        runCatching { java.text.SimpleDateFormat(it, java.util.Locale.US).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(text)!!.time }.getOrNull()
    }

    /** A link's expiry as the app sends it ("yyyy-MM-dd HH:mm:ss", the local time of this machine) or in UTC; kept in UTC. */
    private fun expiry(text: String): String? = (parseUtc(text)
        ?: runCatching { java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(text)!!.time }.getOrNull())?.let { utc(it) }

    // ---- share links ----

    private fun shareUrl(s: Share) = "${StandInServer.baseUrl}/s/${s.code}"

    private fun expired(s: Share) = !s.isPermanent && (parseUtc(s.expireTime) ?: 0L) < System.currentTimeMillis()

    private fun shareDetail(state: ServerState, s: Share): Map<String, Any?> {
        val first = s.items.firstOrNull()
        val isDir = first?.type == "dir"
        return mapOf("id" to s.id, "name" to s.name, "expireTime" to s.expireTime, "creationTime" to utc(s.creationTime),
            "extractionCode" to s.extractionCode, "disabled" to s.disabled, "type" to if (isDir) "dir" else "file",
            "fileType" to if (isDir) "" else "other", "previewByDoc" to false, "previewByCI" to false, "previewAsIcon" to false,
            "previewCount" to s.previewCount, "previewCountUsed" to s.previewCountUsed, "downloadCount" to s.downloadCount,
            "downloadCountUsed" to s.downloadCountUsed, "canPreview" to s.canPreview, "canDownload" to s.canDownload,
            "canSaveToNetDisc" to s.canSaveToNetDisc, "canModify" to s.canModify, "isPermanent" to s.isPermanent, "code" to s.code,
            "shareTraffic" to 0, "nickname" to state.user(s.userId)?.nickname, "spaceId" to first?.spaceId,
            "filePath" to first?.path?.split("/"), "url" to shareUrl(s), "linkToLatestVersion" to s.linkToLatestVersion,
            "watermarkText" to s.watermarkText, "allowCommonDomain" to true, "domains" to emptyList<Any>())
    }

    private fun shares(state: ServerState, store: ShareStore, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        // A visitor's calls: the link's summary, and its extraction code checked.
        if (r.size == 3 && r[1] == "url-detail" && m == "GET") {
            val s = store.shares.firstOrNull { it.id == r[2].toLongOrNull() || it.code == r[2] }?.takeIf { !it.disabled && !expired(it) }
                ?: return error(404, "ShareNotFound", "分享链接已失效")
            return json(mapOf("id" to s.id, "name" to s.name, "expireTime" to s.expireTime, "needExtractionCode" to s.extractionCode.isNotEmpty(),
                "userAvatar" to null, "userNickname" to state.user(s.userId)?.nickname.orEmpty(), "allowCommonDomain" to true))
        }
        if (r.size == 3 && r[1] == "verify-extraction-code" && m == "GET") {
            val s = store.shares.firstOrNull { it.id == r[2].toLongOrNull() || it.code == r[2] }?.takeIf { !it.disabled && !expired(it) }
                ?: return error(404, "ShareNotFound", "分享链接已失效")
            val typed = request.query("extractionCode") ?: request.query("extraction_code") ?: ""
            if (s.extractionCode.isNotEmpty() && typed != s.extractionCode) return error(403, "InvalidExtractionCode", "提取码错误")
            // The visitor reads the shared space with a token of the sharer's, as the file API's identities give.
            val space = state.files.space(s.items.firstOrNull()?.spaceId) ?: return error(404, "ShareNotFound", "分享链接已失效")
            val t = state.files.newSpaceToken(space, s.userId)
            return json(mapOf("libraryId" to (state.organization(space.orgId)?.libraryId ?: space.libraryId), "spaceId" to space.spaceId,
                "accessToken" to t.token, "startTime" to t.startTime, "expiresIn" to t.expiresIn))
        }
        return inOrg(state, request, r.getOrNull(1)) { _, user, org ->
            fun mine(id: String?) = store.shares.firstOrNull { it.id == id?.toLongOrNull() && it.orgId == org.id && it.userId == user.id }
            when {
                r.size == 2 && m == "POST" -> {
                    val b = request.jsonObject()
                    val items = b.getAsJsonArray("directoryInfoList")?.map { e -> e.asJsonObject.let { ShareStore.ShareItem(it.get("spaceId").asString, it.get("path").asString, it.get("type")?.takeIf { t -> !t.isJsonNull }?.asString) } }
                    if (items.isNullOrEmpty()) return@inOrg error(400, "InvalidParameter", "请选择要分享的文件")
                    val code = b.get("extractionCode")?.asString.orEmpty()
                    if (code.isNotEmpty() && !code.matches(Regex("[0-9a-zA-Z]{4,6}"))) return@inOrg error(400, "InvalidExtractionCode", "提取码须为4到6位字母或数字")
                    val permanent = b.get("isPermanent")?.asBoolean ?: false
                    val expire = b.get("expireTime")?.asString.orEmpty().let { expiry(it) ?: it }
                    if (!permanent && parseUtc(expire) == null) return@inOrg error(400, "InvalidExpireTime", "有效期格式不正确")
                    fun flag(n: String) = b.get(n)?.takeIf { !it.isJsonNull }?.asBoolean ?: false
                    fun count(n: String) = b.get(n)?.takeIf { !it.isJsonNull }?.asLong
                    val s = Share(state.newId(), org.id, user.id, b.get("name")?.asString ?: items[0].path.substringAfterLast('/'), items,
                        expire, code, flag("linkToLatestVersion"), flag("canPreview"), flag("canDownload"), flag("canSaveToNetDisc"), flag("canModify"),
                        count("previewCount"), count("downloadCount"), permanent, b.get("watermarkText")?.takeIf { !it.isJsonNull }?.asString,
                        state.newToken(16), System.currentTimeMillis())
                    store.shares.add(s)
                    store.record(org.id, items[0].spaceId, user.id, "ShareManagement", "create", "分享了", s.name, items[0].path, items[0].type != "dir")
                    json(mapOf("id" to s.id.toString(), "endpoint" to StandInServer.baseUrl, "expireTime" to s.expireTime, "creationTime" to utc(s.creationTime),
                        "code" to s.code, "allowCommonDomain" to true, "url" to shareUrl(s), "domains" to emptyList<Any>()))
                }
                r.size == 3 && r[2] == "list" && m == "GET" -> {
                    val mine = store.shares.filter { it.orgId == org.id && it.userId == user.id }
                    // Sorted as the list's sort panel asks (name, expireTime or creationTime); newest first by default.
                    val sorted = when (request.query("orderBy")) {
                        "name" -> mine.sortedBy { it.name }
                        "expireTime" -> mine.sortedBy { if (it.isPermanent) Long.MAX_VALUE else parseUtc(it.expireTime) ?: 0L }
                        else -> mine.sortedBy { it.creationTime }
                    }
                    val list = if (request.query("orderBy") == null || request.query("orderByType") == "desc") sorted.reversed() else sorted
                    page(request, list.map { shareDetail(state, it) })
                }
                r.size == 3 && r[2] == "delete" && m == "POST" -> {
                    val ids = request.jsonBody().takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong } ?: emptyList()
                    store.shares.removeIf { it.id in ids && it.orgId == org.id && it.userId == user.id }
                    json(Unit)
                }
                r.size == 4 && r[2] == "disabled" && m == "POST" -> {
                    val s = mine(r[3]) ?: return@inOrg error(404, "ShareNotFound", "分享链接不存在")
                    s.disabled = true
                    json(Unit)
                }
                r.size == 4 && r[2] == "detail" && m == "GET" -> {
                    val s = mine(r[3]) ?: return@inOrg error(404, "ShareNotFound", "分享链接不存在")
                    json(shareDetail(state, s))
                }
                r.size == 4 && r[2] == "update" && m == "POST" -> {
                    val s = mine(r[3]) ?: return@inOrg error(404, "ShareNotFound", "分享链接不存在")
                    val b = request.jsonObject()
                    val code = b.get("extractionCode")?.asString ?: s.extractionCode
                    if (code.isNotEmpty() && !code.matches(Regex("[0-9a-zA-Z]{4,6}"))) return@inOrg error(400, "InvalidExtractionCode", "提取码须为4到6位字母或数字")
                    val permanent = b.get("isPermanent")?.asBoolean ?: s.isPermanent
                    val expire = b.get("expireTime")?.asString?.let { expiry(it) ?: it } ?: s.expireTime
                    if (!permanent && parseUtc(expire) == null) return@inOrg error(400, "InvalidExpireTime", "有效期格式不正确")
                    fun flag(n: String, old: Boolean) = b.get(n)?.takeIf { !it.isJsonNull }?.asBoolean ?: old
                    s.extractionCode = code; s.isPermanent = permanent; s.expireTime = expire
                    s.linkToLatestVersion = flag("linkToLatestVersion", s.linkToLatestVersion)
                    s.canPreview = flag("canPreview", s.canPreview); s.canDownload = flag("canDownload", s.canDownload)
                    s.canSaveToNetDisc = flag("canSaveToNetDisc", s.canSaveToNetDisc); s.canModify = flag("canModify", s.canModify)
                    s.disabled = flag("disabled", s.disabled)
                    if (b.has("previewCount")) s.previewCount = b.get("previewCount").takeIf { !it.isJsonNull }?.asLong
                    if (b.has("downloadCount")) s.downloadCount = b.get("downloadCount").takeIf { !it.isJsonNull }?.asLong
                    if (b.has("watermarkText")) s.watermarkText = b.get("watermarkText").takeIf { !it.isJsonNull }?.asString
                    b.get("name")?.takeIf { !it.isJsonNull }?.asString?.let { s.name = it }
                    json(mapOf("id" to s.id.toString(), "url" to shareUrl(s), "creationTime" to utc(s.creationTime), "expireTime" to s.expireTime,
                        "code" to s.code, "disabled" to s.disabled, "allowCommonDomain" to true, "domains" to emptyList<Any>()))
                }
                else -> null
            }
        }
    }

    /** user/v1/store: a list of picked items kept under a code, read back with it. */
    private fun userStore(state: ServerState, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        val kept = state.shares.stored
        if (r.size == 1 && m == "POST") {
            state.session(request) ?: return error(401, "InvalidUserToken", "登录已失效，请重新登录")
            val code = state.newToken(16)
            kept[code] = request.jsonObject()
            return json(mapOf("code" to code))
        }
        if (r.size == 2 && m == "GET") return kept[r[1]]?.let { json(it) } ?: error(404, "StoreNotFound", "内容不存在")
        return null
    }

    // ---- messages ----

    private fun messageJson(store: ShareStore, msg: ShareStore.Message) = mapOf("id" to msg.id, "title" to msg.title, "content" to msg.content,
        "toUserId" to msg.toUserId, "toUserNickname" to store.nickname(msg.toUserId), "toUserAvatar" to null, "notifiedBy" to msg.notifiedBy,
        "notifiedByNickname" to store.nickname(msg.notifiedBy), "notifiedByAvatar" to null, "type" to msg.type.toString(),
        "typeDetail" to msg.typeDetail, "hasRead" to msg.hasRead, "creationTime" to utc(msg.creationTime), "iconType" to (msg.typeDetail ?: ""),
        "linkType" to null, "linkName" to null, "linkUrl" to null)

    private fun messages(store: ShareStore, request: RecordedRequest, m: String, r: List<String>, user: User, org: Org): MockResponse? {
        val mine = store.messages.filter { it.orgId == org.id && it.toUserId == user.id }
        val type = request.query("type")?.toIntOrNull() ?: 0
        fun ofType(msg: ShareStore.Message) = type == 0 || msg.type == type
        return when {
            r.size == 2 && m == "GET" -> {
                val read = request.query("read_state")?.toIntOrNull() ?: 0
                val list = mine.filter { ofType(it) && (read == 0 || it.hasRead == (read == 2)) }.sortedByDescending { it.creationTime }
                page(request, list.map { messageJson(store, it) }, mapOf("allMessageNum" to mine.size,
                    "unreadMessageNumber" to mine.count { !it.hasRead }, "unreadSystemMessageNumber" to mine.count { !it.hasRead && it.type == 1 },
                    "unreadWarnMessageNumber" to mine.count { !it.hasRead && it.type == 2 }))
            }
            r.size == 3 && r[2] == "read" && m == "PUT" -> {
                if (request.hasQuery("all")) mine.filter { ofType(it) }.forEach { it.hasRead = true }
                else {
                    val ids = request.jsonBody().takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong } ?: emptyList()
                    mine.filter { it.id in ids }.forEach { it.hasRead = true }
                }
                json(Unit)
            }
            r.size == 3 && r[2] == "delete" && m == "POST" -> {
                store.messages.removeAll(mine.filter { ofType(it) }.toSet())
                json(Unit)
            }
            r.size == 3 && r[2] == "settings" -> {
                val key = "${org.id}/${user.id}"
                if (m == "PUT") { store.messageSettings[key] = request.jsonObject(); json(Unit) }
                else json(store.messageSettings[key] ?: JsonObject().apply {
                    add("receiveMessageConfig", JsonObject().apply {
                        listOf("authorityAndSettingMsg", "esignMsg", "quotaAndRenewMsg", "shareMsg", "userManageMsg").forEach { addProperty(it, true) }
                    })
                })
            }
            r.size == 3 && m == "DELETE" -> {
                val msg = mine.firstOrNull { it.id == r[2].toLongOrNull() } ?: return error(404, "MessageNotFound", "消息不存在")
                store.messages.remove(msg)
                json(Unit)
            }
            else -> null
        }
    }

    // ---- the feed ----

    private fun dynamicJson(store: ShareStore, d: ShareStore.Dynamic, org: Org): Map<String, Any?> {
        val g = store.groups.firstOrNull { it.spaceId == d.spaceId }
        val team = store.state.teams.firstOrNull { it.spaceId != null && it.spaceId == d.spaceId }
        return mapOf("id" to d.id, "logType" to "user", "operationTime" to utc(d.operationTime), "action" to d.action,
            "actionType" to d.actionType, "actionTypeDetail" to d.actionTypeDetail?.takeIf { it in DETAILS }, "orgId" to org.id,
            "spaceId" to d.spaceId, "spaceTag" to when { g != null -> "group"; team != null -> "team"; else -> "personal" },
            "operatorId" to d.operatorId.toString(), "operatorName" to store.nickname(d.operatorId), "objectName" to d.objectName,
            "objectPath" to d.objectPath, "toObjectPath" to d.objectPath, "toObjectName" to (d.toObjectName ?: d.objectName), "isFile" to d.isFile, "fileType" to if (d.isFile) "other" else null, "isExist" to true,
            "group" to g?.let { mapOf("id" to it.id, "name" to it.name) }, "team" to team?.let { mapOf("id" to it.id, "name" to it.name) })
    }

    private val DETAILS = setOf("download", "preview", "delete", "move", "rename", "copy", "create", "update", "restore")

    /** The feed entries that the user may see: of the spaces of the groups and teams the user is in, and the user's own. */
    private fun visible(store: ShareStore, org: Org, userId: Long): List<ShareStore.Dynamic> {
        val ms = store.state.user(userId)?.orgs?.firstOrNull { it.orgId == org.id }
        val spaces = store.groups.filter { g -> g.orgId == org.id && g.members.any { it.userId == userId } }.map { it.spaceId } +
            store.state.teams.filter { it.orgId == org.id && ms?.teamIds?.contains(it.id) == true }.mapNotNull { it.spaceId }
        return store.dynamics.filter { it.orgId == org.id && (it.spaceId in spaces || it.operatorId == userId) }.sortedByDescending { it.operationTime }
    }

    private fun dynamics(store: ShareStore, request: RecordedRequest, m: String, r: List<String>, org: Org): MockResponse? {
        val userId = store.state.session(request)!!.userId
        return when {
            r.size == 3 && r[2] == "list" && m == "POST" -> {
                val b = request.jsonObject()
                val spaceId = b.get("spaceId")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotEmpty() }
                val list = visible(store, org, userId).filter { spaceId == null || it.spaceId == spaceId }.map { dynamicJson(store, it, org) }
                json(mapOf("searchId" to "${org.id}-${spaceId ?: "all"}", "hasMore" to false, "searchFinished" to true,
                    "total" to mapOf("value" to list.size, "relation" to "eq"), "hitsCount" to list.size, "contents" to list))
            }
            r.size == 3 && r[2] == "workbench-list" && m == "POST" -> {
                val byDay = visible(store, org, userId).groupBy { utc(it.operationTime).substring(0, 10) }
                json(mapOf("totalNum" to byDay.values.sumOf { it.size }, "contents" to byDay.map { (day, list) ->
                    mapOf("date" to day, "list" to list.groupBy { store.nickname(it.operatorId) }.map { (name, ds) ->
                        mapOf("name" to name, "details" to ds.map { dynamicJson(store, it, org) }) })
                }))
            }
            // A search is answered whole at once, so its next page is empty.
            r.size == 3 && m == "GET" -> json(mapOf("searchId" to r[2], "hasMore" to false, "searchFinished" to true,
                "total" to mapOf("value" to 0, "relation" to "eq"), "contents" to emptyList<Any>()))
            else -> null
        }
    }

    // ---- permission applications (approvals) ----

    /** Who decides an application on a space: a group's owner and admins, else the organization's admins. */
    fun auditors(store: ShareStore, org: Org, spaceId: String): List<Long> =
        store.groups.firstOrNull { it.spaceId == spaceId }?.members?.filter { it.role == "owner" || it.role == "groupAdmin" }?.map { it.userId }
            ?: store.state.users.filter { u -> u.orgs.any { it.orgId == org.id && (it.role == "superAdmin" || it.role == "admin") } }.map { it.id }

    /** The roles that a user holds on a space: a group member's role, or the default role of a team's member. */
    fun currentRoleIds(store: ShareStore, userId: Long, spaceId: String): List<Int> =
        store.groups.firstOrNull { it.spaceId == spaceId }?.let { g -> g.members.filter { it.userId == userId }.map { it.authRoleId.toInt() } }
            ?: store.state.teams.firstOrNull { it.spaceId == spaceId }?.takeIf { t -> store.state.user(userId)?.orgs?.any { t.id in it.teamIds } == true }
                ?.let { listOfNotNull(store.defaultRole()?.id) } ?: emptyList()

    private fun applyItem(store: ShareStore, a: Apply, detail: Boolean, user: User): Map<String, Any?> {
        val creator = store.state.user(a.createdBy)
        val base = mapOf("applyNo" to a.applyNo, "title" to a.title, "auditStatus" to a.auditStatus, "creationTime" to utc(a.creationTime),
            "createdByNickname" to creator?.nickname.orEmpty(), "createdByAvatar" to null, "operationTime" to a.operationTime?.let { utc(it) },
            "auditBy" to a.auditBy, "auditByNickname" to a.auditBy?.let { store.nickname(it) }.orEmpty(), "roleId" to a.roleId,
            "canAuditUsers" to a.auditors.map { mapOf("id" to it, "nickname" to store.nickname(it)) },
            "directoryList" to a.pathList.map { mapOf("name" to it.substringAfterLast('/'), "type" to "dir", "isValid" to true, "oldRoleIds" to currentRoleIds(store, a.createdBy, a.spaceId)) })
        if (!detail) return base
        val g = store.groups.firstOrNull { it.spaceId == a.spaceId }
        return base + mapOf("id" to a.id, "reason" to a.reason, "orgId" to a.orgId, "spaceId" to a.spaceId,
            "libraryId" to store.state.organization(a.orgId)?.libraryId, "canAuditUserIds" to a.auditors.joinToString(","),
            "auditStatusCause" to null, "createdBy" to a.createdBy, "createdByCountryCode" to creator?.countryCode,
            "createdByPhoneNumber" to creator?.phoneNumber.orEmpty(), "isCreatedByExist" to (creator != null),
            "isAdmin" to (user.id in a.auditors), "directoryPath" to a.pathList, "spaceTag" to if (g != null) "group" else "team",
            "group" to g?.let { mapOf("id" to it.id, "name" to it.name) })
    }

    private fun approvals(store: ShareStore, request: RecordedRequest, m: String, r: List<String>, user: User, org: Org): MockResponse? {
        fun listed(): List<Apply> {
            val status = request.query("status")
            return store.applies.filter { a ->
                a.orgId == org.id && (if (request.query("type") == "my_audit") user.id in a.auditors else a.createdBy == user.id) &&
                    (status == null || (status == "auditing") == (a.auditStatus == 0))
            }.sortedByDescending { it.creationTime }
        }
        return when {
            r.size == 4 && r[2] == "apply" && r[3] == "list" && m == "GET" ->
                if (request.hasQuery("total_number_info")) json(mapOf("totalNum" to listed().size))
                else page(request, listed().map { applyItem(store, it, false, user) })
            r.size == 3 && r[2] == "apply-directory-authority" && m == "PUT" -> {
                val b = request.jsonObject()
                val paths = b.getAsJsonArray("pathList")?.map { it.asString } ?: emptyList()
                val spaceId = b.get("spaceId")?.asString.orEmpty()
                if (paths.isEmpty() || spaceId.isEmpty()) return error(400, "InvalidParameter", "请选择要申请权限的文件")
                val roleId = b.get("roleId")?.asInt ?: 0
                if (store.role(roleId.toLong()) == null) return error(400, "RoleNotFound", "角色不存在")
                val reason = b.get("reason")?.asString.orEmpty()
                val auditors = auditors(store, org, spaceId).filter { it != user.id }
                if (auditors.isEmpty()) return error(400, "NoAuditor", "没有可以审批的管理员")
                val a = Apply(store.state.newId(), store.state.newDigits(12), org.id, user.id, spaceId, paths, roleId, reason,
                    b.get("title")?.asString?.takeIf { it.isNotBlank() } ?: paths.first().substringAfterLast('/'), auditors)
                store.applies.add(a)
                auditors.forEach { store.notify(org.id, it, "权限申请", "${user.nickname} 申请了“${a.title}”的权限", "authority", user.id) }
                json(mapOf("applyNo" to a.applyNo, "failedItems" to emptyList<Any>(), "successItems" to paths.map { mapOf("path" to it, "spaceId" to spaceId) }))
            }
            r.size == 3 && r[2] == "check-directory-apply" && m == "POST" -> {
                val b = request.jsonObject()
                val spaceId = b.get("spaceId")?.asString.orEmpty()
                json((b.getAsJsonArray("pathList")?.map { it.asString } ?: emptyList()).map { path ->
                    val pending = store.applies.filter { it.orgId == org.id && it.createdBy == user.id && it.spaceId == spaceId && path in it.pathList && it.auditStatus == 0 }
                    mapOf("applyNoList" to pending.map { it.applyNo }, "hasApplied" to pending.isNotEmpty(), "isValid" to true,
                        "oldRoleIds" to currentRoleIds(store, user.id, spaceId), "path" to path, "sensitiveWordAuditStatus" to 0, "spaceId" to spaceId, "virusAuditStatus" to 0)
                })
            }
            r.size == 5 && r[2] == "apply" && r[3] == "detail" && m == "GET" -> {
                val a = store.applies.firstOrNull { it.applyNo == r[4] && it.orgId == org.id && (it.createdBy == user.id || user.id in it.auditors) }
                    ?: return error(404, "ApplyNotFound", "申请不存在")
                json(applyItem(store, a, true, user))
            }
            r.size == 4 && r[2] == "apply" && m == "POST" -> {
                val a = store.applies.firstOrNull { it.applyNo == r[3] && it.orgId == org.id } ?: return error(404, "ApplyNotFound", "申请不存在")
                if (a.auditStatus != 0) return error(400, "ApplyHasFinished", "该申请已处理")
                when {
                    request.hasQuery("cancel") -> {
                        if (a.createdBy != user.id) return error(403, "NoPermission", "没有权限")
                        a.auditStatus = 2
                    }
                    request.hasQuery("agree") || request.hasQuery("disagree") -> {
                        if (user.id !in a.auditors) return error(403, "NoPermission", "没有权限")
                        val agree = request.hasQuery("agree")
                        a.auditStatus = if (agree) 4 else 3
                        a.auditBy = user.id
                        // An agreed application to a group's space makes the applicant a member with the role applied for.
                        if (agree) store.groups.firstOrNull { it.spaceId == a.spaceId }?.let { g ->
                            if (g.members.none { it.userId == a.createdBy }) g.members.add(Member(a.createdBy, "user", a.roleId.toLong(), System.currentTimeMillis()))
                        }
                        store.notify(org.id, a.createdBy, "权限申请", "你对“${a.title}”的权限申请已${if (agree) "通过" else "被拒绝"}", "authority", user.id)
                    }
                    else -> return null
                }
                a.operationTime = System.currentTimeMillis()
                json(Unit)
            }
            else -> null
        }
    }
}

// Server stand-in (stubs/server): the core of the app's server (user/v1 sign-in, tokens, users,
// organizations, teams, the remote config, the upgrade JSON, the private-server check, the
// WeChat/Yufu/SSO/QR sign-in calls and the message socket's handshake). Every answer is computed
// from ServerState; the forms follow the app's models (LoginIdentity, Organization, UserProfile…).
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import server.ServerState.Membership
import server.ServerState.Org
import server.ServerState.Session
import server.ServerState.User
import java.util.UUID

object CoreRoutes {

    private const val CODE_MINUTES = 10

    fun handle(state: ServerState, request: RecordedRequest): MockResponse? {
        val p = request.segments()
        val m = request.method ?: return null
        if (p.size >= 3 && p[0] == "mobile" && p[1] == "Android" && p[2] == "config") return config(state, p.drop(3))
        if (m == "GET" && p == listOf("api", "v1", "version")) {
            return json(mapOf("version" to state.config.get("serverVersion")?.asString, "requestId" to UUID.randomUUID().toString()))
        }
        if (p.size >= 2 && (p[0] == "sso" || p[0] == "yufu")) return signInPage(state, request, p)
        if (p.size == 3 && p[0] == "avatar") return avatarBytes(state, request, p.joinToString("/"))
        if (p.size < 3 || p[0] != "user" || p[1] != "v1") return null
        val r = p.drop(2)
        return when (r[0]) {
            "sign-in" -> signIn(state, request, m, r)
            "sign-out" -> authed(state, request) { s ->
                state.sessions.remove(s.token)
                state.sockets.filter { it.first == s.userId }.forEach { it.second.close(1000, "sign-out") }
                json(Unit)
            }
            "organization" -> organizations(state, request, m, r)
            "user" -> users(state, request, m, r)
            "team" -> teams(state, request, m, r)
            "search" -> searchTeams(state, request, m, r)
            "update-phone" -> updatePhone(state, request, r)
            "wechat" -> wechat(state, request, m, r)
            "yufu" -> if (m == "DELETE") authed(state, request) { s ->
                state.boundIdentities.entries.removeIf { it.key.startsWith("yufu:") && it.value == s.userId }
                json(Unit)
            } else null
            "qr-code" -> qrCode(state, request, r)
            "file" -> if (r.getOrNull(1) == "avatar") avatar(state, request, r) else null
            "deregister" -> deregister(state, request, r)
            "register" -> if (r.getOrNull(1) == "personal-organization") authed(state, request) { s -> createPersonal(state, s) } else null
            "websocket" -> socket(state, request)
            else -> null
        }
    }

    // ---- tokens ----

    private fun authed(state: ServerState, request: RecordedRequest, block: (Session) -> MockResponse): MockResponse {
        val session = state.session(request) ?: return error(401, "InvalidUserToken", "登录已失效，请重新登录")
        return block(session)
    }

    /** The session's user as a member of the organization that the path names. */
    private fun member(state: ServerState, session: Session, orgId: Long?): Pair<Org, Membership>? {
        val org = orgId?.let { state.organization(it) } ?: return null
        val membership = state.user(session.userId)?.orgs?.firstOrNull { it.orgId == org.id } ?: return null
        return org to membership
    }

    private fun inOrg(state: ServerState, request: RecordedRequest, orgId: String?, block: (Session, User, Org, Membership) -> MockResponse) =
        authed(state, request) { s ->
            val (org, membership) = member(state, s, orgId?.toLongOrNull())
                ?: return@authed error(403, "UserNotInOrganization", "你不在该组织中")
            block(s, state.user(s.userId)!!, org, membership)
        }

    private fun identity(state: ServerState, user: User): MockResponse {
        val session = state.signIn(user)
        val organizations = user.orgs.mapNotNull { m -> state.organization(m.orgId)?.let { orgJson(it, user, m) } }
        val effective = user.orgs.any { m -> m.enabled && !m.deregister && state.organization(m.orgId)?.expired == false }
        val ownsEnterprise = user.orgs.any { m -> m.role == "superAdmin" && edition(state.organization(m.orgId)) == "enterprise" }
        val body = mapOf(
            "userId" to user.id.toString(),
            "userToken" to session.token,
            "startTime" to System.currentTimeMillis(),
            "expiresIn" to ServerState.TOKEN_SECONDS,
            "isNewUser" to user.isNewUser,
            "organizations" to organizations,
            "hasAppliedPersonalOrg" to user.orgs.any { edition(state.organization(it.orgId)) == "personal" },
            "allowedRegisterOfficialFree" to ((user.orgs.isEmpty() || !effective) && !ownsEnterprise),
            "hasEffectiveOrg" to effective,
        )
        return json(body)
    }

    private fun edition(org: Org?): String? =
        org?.extensionData?.getAsJsonObject("editionConfig")?.get("editionFlag")?.takeIf { !it.isJsonNull }?.asString

    private fun orgJson(org: Org, user: User, m: Membership): JsonObject = JsonObject().apply {
        addProperty("id", org.id)
        addProperty("name", org.name)
        addProperty("isLastSignedIn", m.lastSignedIn)
        addProperty("libraryId", org.libraryId)
        add("extensionData", org.extensionData.deepCopy())
        add("orgUser", JsonObject().apply {
            addProperty("avatar", user.avatar)
            addProperty("nickname", user.nickname)
            addProperty("role", m.role)
            addProperty("deregister", m.deregister)
            addProperty("enabled", m.enabled)
        })
        addProperty("ipLimitEnabled", org.ipLimitEnabled)
        addProperty("isTemporary", org.isTemporary)
        addProperty("expired", org.expired)
    }

    // ---- sign-in ----

    private fun signIn(state: ServerState, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        val what = r.getOrNull(1)
        return when {
            m == "POST" && what == "send-sms-code" && r.size == 4 -> {
                state.captchaRefusal(r[2], r[3], request.query("captcha_ticket"))?.let { return error(400, it, "请完成图形验证") }
                if (!r[3].all { it.isDigit() }) return error(400, "InvalidPhoneNumber", "手机号格式不正确")
                state.sendSms(r[2], r[3])
                json(Unit)
            }
            m == "POST" && what == "verify-sms-code" && r.size == 5 -> {
                if (!state.checkSms(r[2], r[3], r[4])) return error(400, "InvalidSmsCode", "验证码错误或已过期")
                val user = state.userByPhone(r[2], r[3]) ?: User(state.newId(), r[2], r[3], "用户" + r[3].takeLast(4), isNewUser = true)
                    .also { state.users.add(it) }
                identity(state, user)
            }
            m == "GET" && what == "check-official-free" -> authed(state, request) { s ->
                val user = state.user(s.userId)!!
                if (user.orgs.any { it.role == "superAdmin" && edition(state.organization(it.orgId)) == "enterprise" }) {
                    error(400, "OfficialFreeNotAllowed", "已创建过企业，不能再免费注册")
                } else json(Unit)
            }
            m == "POST" && what == "register-official-free" -> authed(state, request) { s ->
                val body = request.jsonObject()
                val name = body.get("orgName")?.asString?.trim().orEmpty()
                if (name.isEmpty()) return@authed error(400, "InvalidOrganizationName", "请输入企业名称")
                val user = state.user(s.userId)!!
                if (user.orgs.any { it.role == "superAdmin" && edition(state.organization(it.orgId)) == "enterprise" }) {
                    return@authed error(400, "OfficialFreeNotAllowed", "已创建过企业，不能再免费注册")
                }
                if (request.query("check_only") == "1") return@authed identity(state, user)
                val org = newOrg(state, name, "enterprise", 365)
                user.orgs.forEach { it.lastSignedIn = false }
                user.orgs.add(Membership(org.id, "superAdmin", lastSignedIn = true))
                identity(state, user)
            }
            m == "GET" && what == "sso-protocol" && r.size == 3 -> {
                val org = state.organizations.firstOrNull { it.ssoCorpId == r[2] } ?: return error(404, "SSOWayNotFound", "企业未配置单点登录")
                val list = org.ssoProtocols ?: JsonArray()
                json(mapOf("default" to list.firstOrNull()?.asJsonObject?.get("protocol")?.asString, "list" to list))
            }
            m == "GET" && what == "sso-login-redirect" && r.size == 3 -> {
                val org = state.organizations.firstOrNull { it.ssoCorpId == r[2] } ?: return error(404, "SSOWayNotFound", "企业未配置单点登录")
                val way = request.query("sso_way") ?: org.ssoProtocols?.firstOrNull()?.asJsonObject?.get("protocol")?.asString
                if (org.ssoProtocols?.none { it.asJsonObject.get("protocol").asString == way } != false) {
                    return error(404, "SSOWayNotFound", "企业未配置该登录方式")
                }
                json(mapOf("url" to "${StandInServer.baseUrl}/sso/${r[2]}?sso_way=$way"))
            }
            m == "POST" && what == "verify-account-login" && r.size == 3 -> {
                val code = state.signInCodes[request.query("credential")]
                if (code == null || code.kind != "sso" || code.identity != r[2] || code.used || code.expiresAt < System.currentTimeMillis()) {
                    return error(401, "InvalidCredential", "登录凭证无效或已过期")
                }
                code.used = true
                val org = state.organizations.first { it.ssoCorpId == r[2] }
                identity(state, state.user(org.ssoUserId ?: 0) ?: return error(401, "UserNotFound", "用户不存在"))
            }
            m == "GET" && what == "yufu-endpoint" && r.size == 3 -> {
                val byDomain = request.query("type") == "domain"
                // By domain the app sends the short domain: the domain's first label.
                val org = state.organizations.firstOrNull {
                    it.yufuTenant != null && (if (byDomain) it.domains?.any { d -> d.asJsonObject.get("domain").asString.substringBefore('.') == r[2] } == true else it.yufuTenant == r[2])
                } ?: return error(404, "YufuConfigNotFound", "未找到玉符配置")
                // The endpoint is handed over in Location; the app opens it in its web page.
                json(Unit).setHeader("Location", "${StandInServer.baseUrl}/yufu/${org.yufuTenant}")
            }
            m == "POST" && what == "verify-yufu-code" && r.size == 4 -> {
                val org = state.organizations.firstOrNull {
                    if (request.query("type") == "domain") it.domains?.any { d -> d.asJsonObject.get("domain").asString.substringBefore('.') == r[2] } == true else it.yufuTenant == r[2]
                } ?: return error(404, "YufuConfigNotFound", "未找到玉符配置")
                outsideSignIn(state, request, "yufu", org.yufuTenant!!, r[3], "yufu:${org.yufuTenant}", org)
            }
            m == "POST" && what == "verify-wechat-code" && r.size == 3 -> outsideSignIn(state, request, "wechat", null, r[2], "wechat", null)
            else -> null
        }
    }

    /**
     * The WeChat and Yufu sign-in: a one-time code (the WeChat stand-in's fresh 32-digit code, or
     * a Yufu code that the stand-in's Yufu page issued). An identity with no user bound to it
     * gets UserNotBindPhoneNumber and may then bind a phone with an SMS code, with the same code.
     */
    private fun outsideSignIn(state: ServerState, request: RecordedRequest, kind: String, identity: String?, code: String, key: String, org: Org?): MockResponse {
        val now = System.currentTimeMillis()
        var issued = state.signInCodes[code]
        // A WeChat code that is 32 lowercase hex digits and not yet stored is accepted here as
        // freshly issued, without asking WeChat; in WeChat's web sign-in, the server exchanges the
        // code with WeChat, which rejects codes it did not issue.
        if (issued == null && kind == "wechat" && code.matches(Regex("[0-9a-f]{32}"))) {
            issued = ServerState.SignInCode("wechat", "wechat", now + CODE_MINUTES * 60 * 1000).also { state.signInCodes[code] = it }
        }
        if (issued == null || issued.kind != kind || (identity != null && issued.identity != identity) || issued.used || issued.expiresAt < now) {
            return error(401, "InvalidAuthCode", "授权码无效或已过期")
        }
        val phone = request.query("phone_number")
        if (phone != null) {
            val countryCode = request.query("country_code") ?: "+86"
            if (!state.checkSms(countryCode, phone, request.query("sms_code"))) return error(400, "InvalidSmsCode", "验证码错误或已过期")
            val user = state.userByPhone(countryCode, phone) ?: return error(403, "UserNotFound", "该手机号未注册")
            if (org != null && user.orgs.none { it.orgId == org.id }) return error(403, "UserNotAllowed", "该手机号不在企业中")
            state.boundIdentities[key] = user.id
            if (kind == "wechat") user.wechatBound = true
        }
        val user = state.boundIdentities[key]?.let { state.user(it) }
            ?: return error(403, "UserNotBindPhoneNumber", "请先绑定手机号")
        issued.used = true
        return identity(state, user)
    }

    /** The outside sign-in pages (SSO, Yufu): they sign in and send the browser back with a one-time code. */
    private fun signInPage(state: ServerState, request: RecordedRequest, p: List<String>): MockResponse? {
        // This page issues a one-time code for the organization on any request and redirects at
        // once, without asking for credentials; a real identity provider's sign-in page makes the
        // user sign in before it redirects back with a code.
        val kind = p[0]
        val org = state.organizations.firstOrNull { (if (kind == "sso") it.ssoCorpId else it.yufuTenant) == p[1] } ?: return null
        val code = state.newToken()
        state.signInCodes[code] = ServerState.SignInCode(kind, p[1], System.currentTimeMillis() + CODE_MINUTES * 60 * 1000)
        val back = "cofile://$kind/callback?code=$code" + (request.query("sso_way")?.let { "&sso_way=$it" } ?: "") + "&state=${p[1]}"
        return MockResponse().setResponseCode(302).setHeader("Location", back)
            .setBody("<html><body>${org.name}：已登录，返回应用</body></html>")
    }

    // ---- organizations ----

    private fun newOrg(state: ServerState, name: String, edition: String, days: Int): Org {
        val ext = JsonObject().apply {
            addProperty("enableShare", true)
            addProperty("showOrgNameInUI", true)
            addProperty("enableWeworkLogin", false)
            addProperty("ensurePersonalSpace", true)
            addProperty("expireTime", utc(System.currentTimeMillis() + days * 24L * 3600 * 1000))
            add("editionConfig", JsonObject().apply { addProperty("editionFlag", edition) })
            addProperty("channelFlag", "official")
            addProperty("isUpdated", true)
        }
        val id = state.newId()
        return Org(id, name, "smh-lib-$id", extensionData = ext).also { state.organizations.add(it) }
    }

    private fun createPersonal(state: ServerState, s: Session): MockResponse {
        val user = state.user(s.userId)!!
        val existing = user.orgs.firstOrNull { edition(state.organization(it.orgId)) == "personal" }
        if (existing != null && !existing.deregister) return error(400, "PersonalOrganizationExists", "已有个人版组织")
        val org = existing?.let { state.organization(it.orgId) } ?: newOrg(state, user.nickname, "personal", 365)
        if (existing != null) existing.deregister = false else user.orgs.add(Membership(org.id, "superAdmin"))
        return json(mapOf("id" to org.id, "name" to org.name, "libraryId" to org.libraryId, "extensionData" to org.extensionData))
    }

    private fun organizations(state: ServerState, request: RecordedRequest, m: String, r: List<String>): MockResponse? = when {
        m == "GET" && r.size == 1 -> authed(state, request) { s ->
            val user = state.user(s.userId)!!
            json(user.orgs.mapNotNull { ms -> state.organization(ms.orgId)?.let { orgJson(it, user, ms) } })
        }
        m == "POST" && r.size == 2 -> inOrg(state, request, r[1]) { s, user, org, ms ->
            when {
                !ms.enabled -> error(403, "UserDisabled", "当前账号已被冻结，请联系管理员")
                ms.deregister -> error(403, "OrganizationUserUnderDeregister", "当前账号已提交注销申请")
                org.expired -> error(403, "OrganizationExpired", "组织已过期")
                else -> {
                    user.orgs.forEach { it.lastSignedIn = it === ms }
                    user.isNewUser = false
                    s.orgId = org.id
                    json(Unit)
                }
            }
        }
        m == "GET" && r.size == 2 -> inOrg(state, request, r[1]) { _, _, org, _ ->
            json(mapOf("id" to org.id, "name" to org.name, "domains" to (org.domains ?: JsonArray()), "extensionData" to org.extensionData))
        }
        m == "GET" && r.size == 3 && r[2] == "usage" -> inOrg(state, request, r[1]) { _, _, org, _ ->
            val capacity = org.extensionData.get("capacity")?.asLong ?: (100L shl 30)
            json(mapOf("capacity" to capacity.toString(), "availableSpace" to capacity.toString(),
                "totalAllocatedSpaceQuota" to "0", "totalFileSize" to "0"))
        }
        else -> null
    }

    private fun deregister(state: ServerState, request: RecordedRequest, r: List<String>): MockResponse? = when {
        request.method == "GET" && r.size == 3 && r[2] == "check" -> inOrg(state, request, r[1]) { _, _, _, ms ->
            json(mapOf("canDeregister" to (ms.role != "superAdmin")))
        }
        request.method == "POST" && r.size == 2 -> inOrg(state, request, r[1]) { _, _, _, ms ->
            if (ms.role == "superAdmin") error(400, "SuperAdminCannotDeregister", "超级管理员不能注销账号")
            else { ms.deregister = true; json(Unit) }
        }
        request.method == "POST" && r.size == 3 && r[2] == "cancel" -> inOrg(state, request, r[1]) { _, _, _, ms ->
            ms.deregister = false
            json(Unit)
        }
        request.method == "POST" && r.size == 4 && r[2] == "cancel" -> inOrg(state, request, r[1]) { _, _, org, ms ->
            if (ms.role != "superAdmin" && ms.role != "admin") return@inOrg error(403, "NoPermission", "没有权限")
            val target = state.user(r[3].toLongOrNull() ?: 0)?.orgs?.firstOrNull { it.orgId == org.id }
                ?: return@inOrg error(404, "UserNotFound", "用户不存在")
            target.deregister = false
            json(Unit)
        }
        else -> null
    }

    // ---- users and teams ----

    private fun profile(state: ServerState, user: User, org: Org, ms: Membership): Map<String, Any?> = mapOf(
        "id" to user.id.toString(),
        "orgId" to org.id,
        "lastSignedInOrgId" to user.orgs.firstOrNull { it.lastSignedIn }?.orgId,
        "countryCode" to user.countryCode,
        "phoneNumber" to user.phoneNumber,
        "nickname" to user.nickname,
        "email" to user.email,
        "comment" to null,
        "enabled" to ms.enabled,
        "role" to ms.role,
        "allowPersonalSpace" to true,
        "expireTime" to org.extensionData.get("expireTime")?.asString,
        "avatar" to user.avatar,
        "thirdPartyAuthList" to mapOf("meeting" to false, "wechat" to user.wechatBound,
            "yufu" to state.boundIdentities.any { it.key.startsWith("yufu:") && it.value == user.id }),
        "wechatUser" to if (user.wechatBound) mapOf("nickname" to user.nickname, "headimgurl" to null) else null,
        "deregister" to ms.deregister,
        "isNewUser" to user.isNewUser,
        "isTemporary" to org.isTemporary,
        "teams" to ms.teamIds.mapNotNull { id -> state.teams.firstOrNull { it.id == id }?.let { mapOf("id" to it.id, "name" to it.name) } },
    )

    private fun userContent(state: ServerState, user: User, org: Org, ms: Membership, withTeams: Boolean) = mapOf(
        "id" to user.id, "orgId" to org.id, "countryCode" to user.countryCode, "phoneNumber" to user.phoneNumber,
        "nickname" to user.nickname, "email" to user.email, "comment" to null, "enabled" to ms.enabled, "role" to ms.role,
        "allowPersonalSpace" to true, "avatar" to user.avatar, "capacity" to null, "availableSpace" to null,
        "hasLoggedIn" to state.sessions.values.any { it.userId == user.id }, "deregister" to ms.deregister,
        "teams" to if (withTeams) ms.teamIds.mapNotNull { id -> state.teams.firstOrNull { it.id == id }?.let { t -> mapOf("id" to t.id, "name" to t.name) } } else null,
    )

    /** The organization's users, found by nickname or phone number, a page (page/page_size or marker/limit) at a time. */
    private fun searchUsers(state: ServerState, request: RecordedRequest, org: Org): MockResponse {
        val keyword = request.query("keyword").orEmpty()
        val found = state.users.mapNotNull { u -> u.orgs.firstOrNull { it.orgId == org.id }?.let { u to it } }
            .filter { (u, _) -> keyword.isEmpty() || u.nickname.contains(keyword) || u.phoneNumber.contains(keyword) }
            .filter { (_, ms) -> request.query("exclude_team_user") != "1" || ms.teamIds.isEmpty() }
            .sortedBy { it.first.nickname }
            .let { if (request.query("order_by_type") == "desc") it.reversed() else it }
        val byMarker = request.query("limit") != null
        val size = (request.query("limit") ?: request.query("page_size"))?.toIntOrNull() ?: 20
        val page = request.query("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val from = if (byMarker) request.query("marker")?.toIntOrNull() ?: 0 else (page - 1) * size
        val contents = found.drop(from).take(size).map { (u, ms) -> userContent(state, u, org, ms, request.query("with_belonging_teams") == "1") }
        val next = (from + size).takeIf { it < found.size }?.toString()
        return json(mapOf("totalNum" to found.size, "page" to page, "pageSize" to size, "contents" to contents, "nextMarker" to next))
    }

    /** Team search: the teams under an ancestor whose name holds the keyword, kept under a search id and paged by marker. */
    private fun searchTeams(state: ServerState, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        if (r.size < 3) return null
        return inOrg(state, request, r[1]) { _, _, org, _ ->
            val pageSize = 20
            fun page(searchId: String, from: Int): MockResponse {
                val all = state.teamSearches[searchId] ?: return error(404, "SearchNotFound", "搜索已失效")
                val hasMore = from + pageSize < all.size
                return json(mapOf("searchId" to searchId, "hasMore" to hasMore, "nextMarker" to (if (hasMore) from + pageSize else 0),
                    "contents" to all.drop(from).take(pageSize)))
            }
            when {
                m == "POST" && r.size == 3 && r[2] == "team" -> {
                    val body = request.jsonObject()
                    val keyword = body.get("keyword")?.takeIf { !it.isJsonNull }?.asString.orEmpty()
                    val ancestor = body.get("ancestorId")?.takeIf { !it.isJsonNull }?.asLong ?: 0L
                    fun under(t: ServerState.Team): Boolean {
                        var cur: ServerState.Team? = t
                        while (cur != null) { if (cur.parentId == ancestor) return true; cur = state.teams.firstOrNull { it.id == cur!!.parentId } }
                        return false
                    }
                    val found = state.teams.filter { it.orgId == org.id && it.name.contains(keyword) && under(it) }.map { t ->
                        mapOf("id" to t.id, "parentId" to t.parentId, "name" to t.name, "spaceId" to state.files.teamSpace(org.id, t.id).spaceId,
                            "userCount" to state.users.count { u -> u.orgs.any { it.orgId == org.id && t.id in it.teamIds } },
                            "path" to teamPath(state, org, t))
                    }
                    val searchId = state.newToken(16)
                    state.teamSearches[searchId] = found
                    page(searchId, 0)
                }
                m == "GET" && r.size == 4 && r[2] == "team" -> page(r[3], request.query("marker")?.toIntOrNull() ?: 0)
                m == "DELETE" && r.size == 3 -> { state.teamSearches.remove(r[2]); json(Unit) }
                else -> error(404, "NoSuchRoute", "No route")
            }
        }
    }

    private fun users(state: ServerState, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        if (r.size == 2 && m == "GET") return inOrg(state, request, r[1]) { _, _, org, _ -> searchUsers(state, request, org) }
        if (r.size != 3) return null
        return inOrg(state, request, r[1]) { s, me, org, myMs ->
            val target = state.user(r[2].toLongOrNull() ?: 0)
            val ms = target?.orgs?.firstOrNull { it.orgId == org.id } ?: return@inOrg error(404, "UserNotFound", "用户不存在")
            when (m) {
                "GET" -> json(profile(state, target, org, ms))
                "POST" -> {
                    val isAdmin = myMs.role == "superAdmin" || myMs.role == "admin"
                    if (target !== me && !isAdmin) return@inOrg error(403, "NoPermission", "没有权限")
                    val body = request.jsonObject()
                    fun text(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
                    text("nickname")?.let {
                        if (org.extensionData.get("allowChangeNickname")?.asBoolean == false && !isAdmin) {
                            return@inOrg error(403, "NicknameChangeNotAllowed", "组织不允许修改昵称")
                        }
                        if (it.isBlank()) return@inOrg error(400, "InvalidNickname", "昵称不能为空")
                        target.nickname = it
                    }
                    text("email")?.let { target.email = it }
                    text("avatar")?.let { target.avatar = it }
                    if (isAdmin) {
                        text("role")?.let { ms.role = it }
                        body.get("enabled")?.takeIf { !it.isJsonNull }?.let { ms.enabled = it.asBoolean }
                    }
                    json(Unit)
                }
                else -> null
            } ?: error(405, "MethodNotAllowed", "不支持的请求")
        }
    }

    /** A team's path of names, from the organization (the root team) down to it. */
    private fun teamPath(state: ServerState, org: Org, team: ServerState.Team?): List<String> {
        val names = ArrayList<String>()
        var cur = team
        while (cur != null) { names.add(0, cur.name); cur = state.teams.firstOrNull { it.id == cur!!.parentId } }
        return listOf(org.name) + names
    }

    private fun teams(state: ServerState, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        if (m != "GET" || r.size !in 2..3) return null
        return inOrg(state, request, r[1]) { _, _, org, _ ->
            val teamId = r.getOrNull(2)?.toLongOrNull() ?: 0L
            val team = state.teams.firstOrNull { it.id == teamId && it.orgId == org.id }
            if (teamId != 0L && team == null) return@inOrg error(404, "TeamNotFound", "团队不存在")
            fun members(id: Long) = state.users.count { u -> u.orgs.any { it.orgId == org.id && (id == 0L || id in it.teamIds) } }
            fun path(t: ServerState.Team?) = teamPath(state, org, t)
            // Every team has its space, the organization's root team the enterprise space; the server makes one when first asked.
            val children = state.teams.filter { it.orgId == org.id && it.parentId == teamId }.map {
                mapOf("id" to it.id, "name" to it.name, "parentId" to it.parentId, "spaceId" to state.files.teamSpace(org.id, it.id).spaceId,
                    "userCount" to members(it.id), "recycledFileCount" to 0, "recursiveRecycledFileCount" to 0,
                    "path" to path(it), "defaultRoleId" to 0, "recursiveUserCount" to members(it.id),
                    "children" to state.teams.filter { c -> c.orgId == org.id && c.parentId == it.id }.map { c -> mapOf("id" to c.id, "parentId" to c.parentId) })
            }
            json(mapOf("id" to teamId, "name" to (team?.name ?: org.name), "parentId" to (team?.parentId ?: 0),
                "userCount" to members(teamId), "spaceId" to state.files.teamSpace(org.id, teamId).spaceId, "defaultRoleId" to 0,
                "path" to path(team), "recursiveUserCount" to members(teamId), "children" to children))
        }
    }

    private fun updatePhone(state: ServerState, request: RecordedRequest, r: List<String>): MockResponse? {
        if (request.method != "POST" || r.size < 4) return null
        return authed(state, request) { s ->
            val user = state.user(s.userId)!!
            val (countryCode, phone) = r[2] to r[3]
            val other = state.userByPhone(countryCode, phone)
            if (other != null && other !== user) return@authed error(400, "PhoneNumberAlreadyExists", "该手机号已被使用")
            when {
                r[1] == "send-sms-code" && r.size == 4 -> {
                    state.captchaRefusal(countryCode, phone, request.query("captcha_ticket"))?.let { return@authed error(400, it, "请完成图形验证") }
                    state.sendSms(countryCode, phone)
                    json(mapOf("newCountryCode" to countryCode, "newPhoneNumber" to phone))
                }
                r[1] == "verify-sms-code" && r.size == 5 -> {
                    if (!state.checkSms(countryCode, phone, r[4])) return@authed error(400, "InvalidSmsCode", "验证码错误或已过期")
                    user.countryCode = countryCode
                    user.phoneNumber = phone
                    json(Unit)
                }
                else -> error(404, "NoSuchRoute", "No route")
            }
        }
    }

    private fun wechat(state: ServerState, request: RecordedRequest, m: String, r: List<String>): MockResponse? {
        if (r.size != 3) return null
        return inOrg(state, request, r[1]) { _, user, org, ms ->
            when {
                m == "GET" && r[2] == "check-auth" -> json(mapOf("available" to !state.boundIdentities.containsKey("wechat")))
                m == "GET" && r[2] == "auth" -> {
                    val code = request.query("auth_code").orEmpty()
                    if (!code.matches(Regex("[0-9a-f]{32}")) || state.signInCodes.containsKey(code)) {
                        return@inOrg error(401, "InvalidAuthCode", "授权码无效或已过期")
                    }
                    state.signInCodes[code] = ServerState.SignInCode("wechat", "wechat", 0, used = true)
                    val holder = state.boundIdentities["wechat"]
                    if (holder != null && holder != user.id) return@inOrg error(400, "WechatAlreadyBound", "该微信已绑定其他账号")
                    state.boundIdentities["wechat"] = user.id
                    user.wechatBound = true
                    json(profile(state, user, org, ms))
                }
                m == "DELETE" && r[2] == "auth" -> {
                    state.boundIdentities.remove("wechat", user.id)
                    user.wechatBound = false
                    json(Unit)
                }
                else -> error(404, "NoSuchRoute", "No route")
            }
        }
    }

    private fun qrCode(state: ServerState, request: RecordedRequest, r: List<String>): MockResponse? {
        if (request.method != "POST" || r.size != 4) return null
        return inOrg(state, request, r[1]) { _, user, org, _ ->
            val qr = state.qrCodes[r[3]] ?: return@inOrg error(404, "QRCodeNotFound", "二维码无效")
            if (qr.expiresAt < System.currentTimeMillis()) return@inOrg error(400, "QRCodeExpired", "二维码已过期，请刷新")
            when (r[2]) {
                "connect" -> {
                    if (qr.status != "issued") return@inOrg error(400, "QRCodeUsed", "二维码已被使用")
                    qr.status = "scanned"; qr.userId = user.id; qr.orgId = org.id
                }
                "login", "cancel" -> {
                    if (qr.status != "scanned" || qr.userId != user.id) return@inOrg error(400, "QRCodeNotScanned", "请重新扫码")
                    qr.status = if (r[2] == "login") "confirmed" else "cancelled"
                    println("Web sign-in ${qr.status}: user ${user.id}, organization ${org.id}")
                }
                else -> return@inOrg error(404, "NoSuchRoute", "No route")
            }
            json(Unit)
        }
    }

    /** Avatar upload: the storage host's address and path to PUT to, then the confirmation that sets it. */
    private fun avatar(state: ServerState, request: RecordedRequest, r: List<String>): MockResponse? = when {
        request.method == "PUT" && r.size == 2 -> authed(state, request) { s ->
            val ext = request.query("ext")?.takeIf { it.matches(Regex("[A-Za-z0-9]{1,5}")) } ?: return@authed error(400, "InvalidExtension", "不支持的图片格式")
            val path = "avatar/${s.userId}/${state.newToken(16)}.$ext"
            state.avatars[path] = null
            val type = if (ext.equals("jpg", true)) "jpeg" else ext.lowercase()
            json(mapOf("domain" to StandInServer.storageUrl.removePrefix("https://"), "path" to "/$path",
                "headers" to mapOf("Content-Type" to "image/$type"), "uploadId" to null))
        }
        request.method == "POST" && r.size >= 3 -> authed(state, request) { s ->
            val path = r.drop(2).joinToString("/")
            if (!path.startsWith("avatar/${s.userId}/") || state.avatars[path] == null) return@authed error(404, "AvatarNotUploaded", "头像未上传")
            val user = state.user(s.userId)!!
            user.avatar = "${StandInServer.storageUrl}/$path"
            json(mapOf("avatar" to user.avatar))
        }
        else -> null
    }

    private fun avatarBytes(state: ServerState, request: RecordedRequest, path: String): MockResponse? = when (request.method) {
        "PUT" -> if (state.avatars.containsKey(path) && state.avatars[path] == null) {
            state.avatars[path] = request.body.readByteArray()
            json(Unit)
        } else error(403, "AccessDenied", "上传地址无效")
        "GET" -> state.avatars[path]?.let {
            MockResponse().setHeader("Content-Type", "image/" + path.substringAfterLast('.')).setBody(okio.Buffer().write(it))
        } ?: error(404, "NoSuchKey", "头像不存在")
        else -> null
    }

    // ---- config, upgrade, socket ----

    private fun config(state: ServerState, p: List<String>): MockResponse? = when {
        p == listOf("remoteConfig.json") -> json(state.config.get("remoteConfig"))
        p == listOf("upgrade.json") -> json(state.config.get("release"))
        p.size == 2 && p[0] == "user" && p[1].startsWith("config_") -> {
            val id = p[1].removePrefix("config_").removeSuffix(".json").toLongOrNull()
            if (id == null || state.user(id) == null) error(404, "NoSuchKey", "配置不存在")
            else json(state.config.getAsJsonObject("users")?.get(id.toString()) ?: state.config.get("userConfig"))
        }
        else -> null
    }

    private fun socket(state: ServerState, request: RecordedRequest): MockResponse = authed(state, request) { s ->
        val userId = s.userId
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                state.sockets.add(userId to webSocket)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                state.socketListeners.forEach { it(userId, webSocket, text) }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                state.sockets.remove(userId to webSocket)
                webSocket.close(1000, null)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                state.sockets.remove(userId to webSocket)
            }
        })
    }
}

// Server stand-in (stubs/server): the sharing side's state (links, groups, members, messages).
// Owned by branch server-sharing; it takes the "sharing" section of seed.json: the roles that a
// group or folder member may hold, the groups with their members, the temporary users, and the
// messages and feed entries that a new user finds.
package server

import com.google.gson.JsonObject
import java.util.concurrent.CopyOnWriteArrayList

class ShareStore(val seed: JsonObject?, val state: ServerState) {

    class Role(val id: Int, val name: String, val roleDesc: String? = null, val isDefault: Boolean = false)

    /** A group member: a user of the organization or a temporary user; role is owner, groupAdmin or user. */
    class Member(val userId: Long, var role: String = "user", var authRoleId: Long = 0, var joinTime: Long = 0)

    class Group(val id: Long, val orgId: Long, var name: String, val spaceId: String, val ownerId: Long,
                val members: MutableList<Member> = ArrayList(), var creationTime: Long = 0)

    class TemporaryUser(val id: Long, val orgId: Long, val nickname: String, val countryCode: String = "+86", val phoneNumber: String = "")

    /** An invitation code: to a group when groupId is set, else to the organization. */
    class Invite(val code: String, val orgId: Long, val userId: Long, val groupId: Long?, var authRoleId: Long,
                 var allowExternalUser: Boolean, var expiresAt: Long, var enabled: Boolean = true,
                 var groupRole: String = "user", val creationTime: Long = System.currentTimeMillis(), var invitedCount: Long = 0)

    class ShareItem(val spaceId: String, val path: String, val type: String?)

    /** A share link; code is the link's own code, extractionCode the one that a visitor types. */
    class Share(val id: Long, val orgId: Long, val userId: Long, var name: String, val items: List<ShareItem>,
                var expireTime: String, var extractionCode: String, var linkToLatestVersion: Boolean,
                var canPreview: Boolean, var canDownload: Boolean, var canSaveToNetDisc: Boolean, var canModify: Boolean,
                var previewCount: Long?, var downloadCount: Long?, var isPermanent: Boolean, var watermarkText: String?,
                val code: String, val creationTime: Long, var disabled: Boolean = false,
                var previewCountUsed: Long = 0, var downloadCountUsed: Long = 0)

    /** A message to one user; type 1 is a notification, 2 an alarm. */
    class Message(val id: Long, val orgId: Long, val toUserId: Long, val title: String, val content: String,
                  val type: Int = 1, val typeDetail: String? = null, var hasRead: Boolean = false,
                  val notifiedBy: Long = 0, val creationTime: Long = System.currentTimeMillis())

    /** A permission application: auditStatus 0 pending, 2 withdrawn, 3 rejected, 4 agreed. */
    class Apply(val id: Long, val applyNo: String, val orgId: Long, val createdBy: Long, val spaceId: String,
                val pathList: List<String>, val roleId: Int, val reason: String, val title: String,
                val auditors: List<Long>, var auditStatus: Int = 0, var auditBy: Long? = null,
                val creationTime: Long = System.currentTimeMillis(), var operationTime: Long? = null)

    /** A feed entry of a space. */
    class Dynamic(val id: Long, val orgId: Long, val spaceId: String?, val operatorId: Long, val actionType: String,
                  val actionTypeDetail: String?, val action: String, val objectName: String?, val objectPath: String?,
                  val isFile: Boolean = false, val operationTime: Long = System.currentTimeMillis(), val toObjectName: String? = null)

    private fun <T> list(name: String, type: Class<Array<T>>): MutableList<T> =
        seed?.get(name)?.let { gson.fromJson(it, type).toMutableList() } ?: ArrayList()

    val roles: List<Role> = list("roles", Array<Role>::class.java)
    val groups: MutableList<Group> = CopyOnWriteArrayList(list("groups", Array<Group>::class.java))
    val temporaryUsers: MutableList<TemporaryUser> = list("temporaryUsers", Array<TemporaryUser>::class.java)
    val invites: MutableMap<String, Invite> = LinkedHashMap()
    val shares: MutableList<Share> = CopyOnWriteArrayList()
    val messages: MutableList<Message> = CopyOnWriteArrayList()
    val applies: MutableList<Apply> = CopyOnWriteArrayList()
    val dynamics: MutableList<Dynamic> = CopyOnWriteArrayList()
    /** Lists of picked items kept by user/v1/store, by their code. */
    val stored: MutableMap<String, JsonObject> = HashMap()
    /** Each user's message settings, by "orgId/userId". */
    val messageSettings: MutableMap<String, JsonObject> = HashMap()

    init {
        // Seeded messages and feed entries are dated back from the start, an hour apart.
        val now = System.currentTimeMillis()
        seed?.getAsJsonArray("messages")?.forEachIndexed { i, e ->
            val m = e.asJsonObject
            messages.add(Message(state.newId(), m.get("orgId").asLong, m.get("toUserId").asLong, m.get("title").asString,
                m.get("content").asString, m.get("type")?.asInt ?: 1, m.get("typeDetail")?.asString, false,
                m.get("notifiedBy")?.asLong ?: 0, now - (i + 1) * 3600_000L))
        }
        seed?.getAsJsonArray("dynamics")?.forEachIndexed { i, e ->
            val d = e.asJsonObject
            dynamics.add(Dynamic(state.newId(), d.get("orgId").asLong, d.get("spaceId")?.asString, d.get("operatorId").asLong,
                d.get("actionType").asString, d.get("actionTypeDetail")?.asString, d.get("action").asString,
                d.get("objectName")?.asString, d.get("objectPath")?.asString, d.get("isFile")?.asBoolean ?: false,
                now - (i + 1) * 3600_000L, d.get("toObjectName")?.asString))
        }
        groups.forEach { g -> if (g.creationTime == 0L) g.creationTime = now - 24 * 3600_000L }
    }

    fun group(orgId: Long, id: Long?): Group? = groups.firstOrNull { it.id == id && it.orgId == orgId }

    fun role(id: Long): Role? = roles.firstOrNull { it.id.toLong() == id }

    fun defaultRole(): Role? = roles.firstOrNull { it.isDefault } ?: roles.firstOrNull()

    /** A user's name, whether a member of an organization or a temporary user. */
    fun nickname(userId: Long): String =
        state.user(userId)?.nickname ?: temporaryUsers.firstOrNull { it.id == userId }?.nickname ?: ""

    /** Sends a message to the user and tells each of the user's open message sockets. */
    fun notify(orgId: Long, toUserId: Long, title: String, content: String, typeDetail: String, from: Long) {
        messages.add(Message(state.newId(), orgId, toUserId, title, content, 1, typeDetail, false, from))
        state.sockets.filter { it.first == toUserId }.forEach { it.second.send("""{"type":"message","body":""}""") }
    }

    fun record(orgId: Long, spaceId: String?, operatorId: Long, actionType: String, detail: String?, action: String, objectName: String?, objectPath: String? = null, isFile: Boolean = false) {
        dynamics.add(Dynamic(state.newId(), orgId, spaceId, operatorId, actionType, detail, action, objectName, objectPath, isFile))
    }
}

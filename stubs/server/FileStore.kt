// Server stand-in (stubs/server): the file side's state (spaces, directories, files, versions,
// recycle bin, favourites, recently used, space access tokens, pending uploads, batch tasks),
// kept in memory and seeded from the "files" section of seed.json. Owned by branch server-files.
package server

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FileStore(val seed: JsonObject?, val state: ServerState) {

    class Space(
        val spaceId: String,
        val orgId: Long,
        val type: String,
        val userId: Long? = null,
        val teamId: Long? = null,
        val groupId: Long? = null,
        var capacity: Long = DEFAULT_CAPACITY,
    ) {
        /** Path → node; a path has no leading or trailing slash, the root is "". */
        val nodes: MutableMap<String, Node> = LinkedHashMap()
        val libraryId: String get() = "smh-lib-$orgId"
        fun used(): Long = nodes.values.sumOf { it.bytes?.size?.toLong() ?: 0L }
    }

    class Version(val id: Long, val bytes: ByteArray, val time: Long, val userId: Long, val version: Long)

    class Node(
        var path: String,
        val isDir: Boolean,
        var bytes: ByteArray? = null,
        val creationTime: Long = System.currentTimeMillis(),
        var modificationTime: Long = creationTime,
        val inode: String,
        /** The current content's id in the history; it keeps it when it becomes an earlier version. */
        var historyId: Long,
        var creatorId: Long? = null,
        val versions: MutableList<Version> = ArrayList(),
    ) {
        val name: String get() = path.substringAfterLast('/')
        /** The current content's version number; an earlier content keeps the number it had, so the next content takes a new one. */
        var version: Long = 1L
        /** The bytes of the earlier version with this id, or the current content's. */
        fun bytesOf(versionId: Long?): ByteArray = versions.firstOrNull { it.id == versionId }?.bytes ?: bytes!!
    }

    class Recycled(
        val id: Long,
        val spaceId: String,
        val originalPath: String,
        val nodes: List<Node>,
        val removedBy: Long?,
        val removalTime: Long,
    )

    class Favorite(val id: Long, val userId: Long, val spaceId: String, var path: String, val time: Long)

    class Visit(val userId: Long, val spaceId: String, var path: String, var time: Long)

    class SpaceToken(val token: String, val spaceId: String, val userId: Long, val startTime: Long, val expiresIn: Int)

    class PendingUpload(val key: String, val spaceId: String, val path: String, val userId: Long, var bytes: ByteArray? = null)

    val spaces: MutableList<Space> = ArrayList()
    val recycled: MutableList<Recycled> = ArrayList()
    val favorites: MutableList<Favorite> = ArrayList()
    val visits: MutableList<Visit> = ArrayList()
    val tokens: MutableMap<String, SpaceToken> = HashMap()
    val uploads: MutableMap<String, PendingUpload> = HashMap()
    /** Finished batch tasks by id, as the task queries return them. */
    val tasks: MutableMap<Long, Map<String, Any?>> = HashMap()
    /** Directory searches by id: the matches left to hand out. */
    val searches: MutableMap<String, MutableList<Map<String, Any?>>> = HashMap()

    init {
        seed?.getAsJsonArray("spaces")?.forEach { element ->
            val s = element.asJsonObject
            fun long(name: String) = s.get(name)?.takeIf { !it.isJsonNull }?.asLong
            val space = Space(
                s.get("spaceId").asString, s.get("orgId").asLong, s.get("type").asString,
                long("userId"), long("teamId"), long("groupId"), long("capacity") ?: DEFAULT_CAPACITY
            )
            spaces.add(space)
            s.getAsJsonArray("items")?.forEach { itemElement ->
                val item = itemElement.asJsonObject
                val path = item.get("path").asString
                val bytes = when {
                    item.has("text") -> item.get("text").asString.toByteArray(Charsets.UTF_8)
                    item.has("base64") -> Base64.getDecoder().decode(item.get("base64").asString)
                    else -> null
                }
                val isDir = item.get("type").asString == "dir"
                val node = put(space, path, isDir, if (isDir) null else bytes ?: ByteArray(0), space.userId)
                // Earlier versions of a file, oldest first, each a day older than the next.
                val versions = item.getAsJsonArray("versions")?.map { it.asJsonObject } ?: emptyList()
                versions.forEachIndexed { i, v ->
                    node.versions.add(Version(state.newId(), v.get("text").asString.toByteArray(Charsets.UTF_8),
                        node.creationTime - (versions.size - i) * 86_400_000L, v.get("userId").asLong, i + 1L))
                }
                node.version = versions.size + 1L
            }
        }
    }

    fun space(spaceId: String?): Space? = spaces.firstOrNull { it.spaceId == spaceId }

    /** The user's personal space in the organization, made on first use. */
    fun personalSpace(orgId: Long, userId: Long): Space =
        spaces.firstOrNull { it.orgId == orgId && it.type == "personal" && it.userId == userId }
            ?: Space("space-personal-$userId-${state.newId()}", orgId, "personal", userId = userId).also { spaces.add(it) }

    /** The team's space, made on first use (its id is the team's when the team names one). */
    fun teamSpace(orgId: Long, teamId: Long): Space {
        val team = state.teams.firstOrNull { it.id == teamId }
        spaces.firstOrNull { it.type == "team" && it.teamId == teamId }?.let { return it }
        val id = team?.spaceId ?: "space-team-$teamId"
        return space(id) ?: Space(id, orgId, "team", teamId = teamId).also { spaces.add(it) }
    }

    /** Whether the user may use the space: their own personal space (or one with a folder granted to them), a team of theirs, a group or org space of their org. */
    fun canUse(space: Space, userId: Long): Boolean {
        val user = state.user(userId) ?: return false
        val membership = user.orgs.firstOrNull { it.orgId == space.orgId } ?: return false
        return when (space.type) {
            "personal" -> space.userId == userId || state.authority.grants.any { it.spaceId == space.spaceId && state.authority.reaches(it, userId) }
            "team" -> true
            else -> membership.enabled
        }
    }

    fun newSpaceToken(space: Space, userId: Long): SpaceToken {
        val token = SpaceToken(state.newToken(), space.spaceId, userId, System.currentTimeMillis(), 7200)
        tokens[token.token] = token
        return token
    }

    /** The space token if it is known, not expired and for this space. */
    fun spaceToken(token: String?, spaceId: String): SpaceToken? {
        val t = tokens[token ?: return null] ?: return null
        if (t.spaceId != spaceId) return null
        return t.takeIf { System.currentTimeMillis() < it.startTime + it.expiresIn * 1000L }
    }

    fun newInode(): String = state.newId().toString()

    /** Adds a node and the directories above it. */
    fun put(space: Space, path: String, isDir: Boolean, bytes: ByteArray?, userId: Long?): Node {
        val parent = path.substringBeforeLast('/', "")
        if (parent.isNotEmpty() && space.nodes[parent] == null) put(space, parent, true, null, userId)
        val node = Node(path, isDir, bytes, inode = newInode(), historyId = state.newId(), creatorId = userId)
        space.nodes[path] = node
        return node
    }

    /** The node and everything under it. */
    fun subtree(space: Space, path: String): List<Node> =
        space.nodes.values.filter { it.path == path || it.path.startsWith("$path/") }

    /** The children of a directory ("" for the root). */
    fun children(space: Space, dir: String): List<Node> =
        space.nodes.values.filter { it.path.substringBeforeLast('/', "") == dir && it.path != dir }

    /** A free name beside the existing ones: "a.txt" becomes "a(1).txt", then "a(2).txt". */
    fun freePath(space: Space, path: String): String {
        if (space.nodes[path] == null) return path
        val parent = path.substringBeforeLast('/', "")
        val name = path.substringAfterLast('/')
        val dot = name.lastIndexOf('.').takeIf { it > 0 } ?: name.length
        var i = 1
        while (true) {
            val candidate = name.substring(0, dot) + "($i)" + name.substring(dot)
            val full = if (parent.isEmpty()) candidate else "$parent/$candidate"
            if (space.nodes[full] == null) return full
            i++
        }
    }

    /** Moves a node and its subtree to a new path, keeping favourites and visits on it. */
    fun move(space: Space, from: String, to: String) {
        val moved = subtree(space, from)
        moved.forEach { space.nodes.remove(it.path) }
        val parent = to.substringBeforeLast('/', "")
        if (parent.isNotEmpty() && space.nodes[parent] == null) put(space, parent, true, null, null)
        moved.forEach { node ->
            node.path = to + node.path.removePrefix(from)
            node.modificationTime = System.currentTimeMillis()
            space.nodes[node.path] = node
        }
        favorites.filter { it.spaceId == space.spaceId && (it.path == from || it.path.startsWith("$from/")) }
            .forEach { it.path = to + it.path.removePrefix(from) }
        visits.filter { it.spaceId == space.spaceId && (it.path == from || it.path.startsWith("$from/")) }
            .forEach { it.path = to + it.path.removePrefix(from) }
    }

    /** Copies a node and its subtree to a new path. */
    fun copy(space: Space, from: String, target: Space, to: String, userId: Long?) {
        subtree(space, from).forEach { node ->
            val path = to + node.path.removePrefix(from)
            put(target, path, node.isDir, node.bytes?.copyOf(), userId)
        }
    }

    /** Moves a node and its subtree into the recycle bin. */
    fun recycle(space: Space, path: String, userId: Long?): Recycled {
        val removed = subtree(space, path)
        removed.forEach { space.nodes.remove(it.path) }
        favorites.removeAll { it.spaceId == space.spaceId && (it.path == path || it.path.startsWith("$path/")) }
        visits.removeAll { it.spaceId == space.spaceId && (it.path == path || it.path.startsWith("$path/")) }
        return Recycled(state.newId(), space.spaceId, path, removed, userId, System.currentTimeMillis()).also { recycled.add(it) }
    }

    /** Puts a recycled item back at its path (under a free name if it is taken). */
    fun restore(item: Recycled): String? {
        val space = space(item.spaceId) ?: return null
        val to = freePath(space, item.originalPath)
        val parent = to.substringBeforeLast('/', "")
        if (parent.isNotEmpty() && space.nodes[parent] == null) put(space, parent, true, null, item.removedBy)
        item.nodes.forEach { node ->
            node.path = to + node.path.removePrefix(item.originalPath)
            space.nodes[node.path] = node
        }
        recycled.remove(item)
        return to
    }

    /** Records a user's visit of a file, for the recently-used list. */
    fun visit(userId: Long, space: Space, path: String) {
        val visit = visits.firstOrNull { it.userId == userId && it.spaceId == space.spaceId && it.path == path }
        if (visit != null) visit.time = System.currentTimeMillis()
        else visits.add(Visit(userId, space.spaceId, path, System.currentTimeMillis()))
    }

    companion object {
        const val DEFAULT_CAPACITY = 1024L * 1024 * 1024

        fun utc(millis: Long): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

        fun parseUtc(text: String?): Long? = try {
            text?.let {
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(it)?.time
            }
        } catch (e: Exception) {
            null
        }

        /** The app's FileType of a name, from its extension. */
        fun fileType(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
            "png", "jpg", "jpeg", "gif", "bmp", "webp", "heic" -> "image"
            "mp4", "mov", "avi", "mkv", "3gp" -> "video"
            "mp3", "wav", "aac", "m4a", "flac", "ogg" -> "audio"
            "doc", "docx" -> "word"
            "xls", "xlsx", "csv" -> "excel"
            "ppt", "pptx" -> "powerpoint"
            "pdf" -> "portable"
            "txt", "md", "log", "json", "xml" -> "text"
            "zip", "rar", "7z", "tar", "gz" -> "archive"
            else -> "other"
        }

        fun contentType(name: String): String = when (fileType(name)) {
            "image" -> "image/" + name.substringAfterLast('.').lowercase().replace("jpg", "jpeg")
            "video" -> "video/mp4"
            "audio" -> "audio/mpeg"
            "text" -> "text/plain"
            "portable" -> "application/pdf"
            else -> "application/octet-stream"
        }

        /** CRC64-ECMA, as the storage reports it (the unsigned decimal text). */
        fun crc64(bytes: ByteArray): String {
            var value = -1L
            for (b in bytes) {
                var c = (value xor b.toLong()) and 0xff
                repeat(8) { c = if (c and 1L != 0L) (c ushr 1) xor -0x3693a86a2878f0beL else c ushr 1 }
                value = c xor (value ushr 8)
            }
            return java.lang.Long.toUnsignedString(value.inv())
        }
    }
}

// Server stand-in (stubs/server): the server's state in memory, loaded from seed.json (a plain
// data file) at start: users, sessions (tokens), SMS codes, organizations and teams; the file and
// sharing sides keep theirs in FileStore and ShareStore.
package server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.WebSocket
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.security.SecureRandom
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class ServerState(seed: JsonObject) {

    class Membership(
        val orgId: Long,
        var role: String = "user",
        var enabled: Boolean = true,
        var deregister: Boolean = false,
        var teamIds: MutableList<Long> = ArrayList(),
        var lastSignedIn: Boolean = false,
    )

    class User(
        val id: Long,
        var countryCode: String = "+86",
        var phoneNumber: String = "",
        var nickname: String = "",
        var email: String? = null,
        var avatar: String? = null,
        var orgs: MutableList<Membership> = ArrayList(),
        var wechatBound: Boolean = false,
    )

    /** An organization as the app's Organization model names its fields; orgUser is per user. */
    class Org(
        val id: Long,
        var name: String,
        val libraryId: String? = null,
        var expired: Boolean = false,
        var ipLimitEnabled: Boolean = false,
        var isTemporary: Boolean = false,
        var extensionData: JsonObject = JsonObject(),
    )

    class Team(val id: Long, val orgId: Long, var name: String, var parentId: Long = 0, var spaceId: String? = null)

    /** A signed-in user: the token the app sends as user_token, and the organization entered. */
    class Session(
        val userId: Long,
        val token: String,
        val refreshToken: String,
        var orgId: Long? = null,
        val expiresAt: Long,
    )

    class SmsCode(val code: String, val expiresAt: Long)

    val users: MutableList<User> = gson.fromJson(seed.get("users"), Array<User>::class.java).toMutableList()
    val organizations: MutableList<Org> = gson.fromJson(seed.get("organizations"), Array<Org>::class.java).toMutableList()
    val teams: MutableList<Team> = gson.fromJson(seed.get("teams"), Array<Team>::class.java).toMutableList()
    val sessions: MutableMap<String, Session> = LinkedHashMap()
    /** The last SMS code sent to each "countryCode phoneNumber". */
    val smsCodes: MutableMap<String, SmsCode> = HashMap()
    /** The message sockets that are open, with the user each belongs to. */
    val sockets: MutableList<Pair<Long, WebSocket>> = CopyOnWriteArrayList()

    private val ids = AtomicLong(100000)
    private val random = SecureRandom()

    val files: FileStore = FileStore(seed.getAsJsonObject("files"), this)
    val shares: ShareStore = ShareStore(seed.getAsJsonObject("sharing"), this)

    /** A new id, unique in this run. */
    fun newId(): Long = ids.incrementAndGet()

    /** A new random token of the given length in hex digits. */
    fun newToken(length: Int = 32): String =
        (1..length).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

    /** A new code of the given number of decimal digits. */
    fun newDigits(count: Int): String = (1..count).map { '0' + random.nextInt(10) }.joinToString("")

    fun user(id: Long): User? = users.firstOrNull { it.id == id }

    fun organization(id: Long): Org? = organizations.firstOrNull { it.id == id }

    /** The session of the user_token that the request carries, if it is known and not expired. */
    fun session(request: RecordedRequest): Session? {
        val token = request.query("user_token") ?: return null
        val session = sessions[token] ?: return null
        return session.takeIf { it.expiresAt > System.currentTimeMillis() }
    }

    companion object {
        /** The seed file: the "standin.seed" property, else stubs/server/seed.json under the project. */
        fun seedFile(): File {
            System.getProperty("standin.seed")?.let { return File(it) }
            var dir: File? = File("").absoluteFile
            while (dir != null) {
                val file = File(dir, "stubs/server/seed.json")
                if (file.isFile) return file
                dir = dir.parentFile
            }
            return File("stubs/server/seed.json")
        }

        fun load(file: File = seedFile()): ServerState =
            ServerState(JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject)
    }
}

// Server stand-in (stubs/server): the server's state in memory, loaded from seed.json (a plain
// data file) at start: users, sessions (tokens), SMS codes, organizations and teams; the file and
// sharing sides keep theirs in FileStore and ShareStore.
package server

import com.google.gson.JsonArray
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
        var isNewUser: Boolean = false,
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
        var domains: JsonArray? = null,
        /** The Yufu tenant and the SSO corp id that sign users in to this organization. */
        var yufuTenant: String? = null,
        var ssoCorpId: String? = null,
        var ssoProtocols: JsonArray? = null,
        /** The user that the SSO sign-in page of this organization signs in. */
        var ssoUserId: Long? = null,
    )

    class Team(val id: Long, val orgId: Long, var name: String, var parentId: Long = 0, var spaceId: String? = null)

    /** A signed-in user: the token the app sends as user_token, and the organization entered. */
    class Session(
        val userId: Long,
        val token: String,
        val refreshToken: String,
        var orgId: Long? = null,
        var expiresAt: Long,
    )

    class SmsCode(val code: String, val expiresAt: Long)

    /**
     * A one-time code of an outside sign-in (WeChat, Yufu, SSO): the identity it stands for
     * (the WeChat account, the tenant, the SSO corp) and until when it may be used.
     */
    class SignInCode(val kind: String, val identity: String, val expiresAt: Long, var used: Boolean = false)

    /** A web sign-in QR code: issued, then scanned (connect) by a user, then confirmed or cancelled. */
    class QrCode(val code: String, val expiresAt: Long, var status: String = "issued", var userId: Long? = null, var orgId: Long? = null)

    val users: MutableList<User> = gson.fromJson(seed.get("users"), Array<User>::class.java).toMutableList()
    val organizations: MutableList<Org> = gson.fromJson(seed.get("organizations"), Array<Org>::class.java).toMutableList()
    val teams: MutableList<Team> = gson.fromJson(seed.get("teams"), Array<Team>::class.java).toMutableList()
    val sessions: MutableMap<String, Session> = LinkedHashMap()
    /** The last SMS code sent to each "countryCode phoneNumber". */
    val smsCodes: MutableMap<String, SmsCode> = HashMap()
    /** The message sockets that are open, with the user each belongs to. */
    val sockets: MutableList<Pair<Long, WebSocket>> = CopyOnWriteArrayList()
    /** Called with each text that a message socket receives (user id, socket, text). */
    val socketListeners: MutableList<(Long, WebSocket, String) -> Unit> = CopyOnWriteArrayList()
    /** One-time codes of outside sign-ins, by code. */
    val signInCodes: MutableMap<String, SignInCode> = HashMap()
    /** Outside identities ("wechat", "yufu:<tenant>") bound to a user. */
    val boundIdentities: MutableMap<String, Long> = HashMap()
    val qrCodes: MutableMap<String, QrCode> = HashMap()
    /** Avatars on the storage host, by path: null until its upload arrives. */
    val avatars: MutableMap<String, ByteArray?> = HashMap()
    /** The results of team searches, by search id, for paging. */
    val teamSearches: MutableMap<String, List<Map<String, Any?>>> = HashMap()
    /** Captcha tickets already used: a ticket passes once. */
    val captchaTickets: MutableSet<String> = HashSet()
    /** The remote config, the per-user configs and the release that the upgrade JSON describes. */
    val config: JsonObject = seed.getAsJsonObject("config") ?: JsonObject()

    private val ids = AtomicLong(100000)
    private val random = SecureRandom()

    init {
        // An organization's licence runs for expireDays from the server's start.
        for (org in organizations) {
            val days = org.extensionData.remove("expireDays") ?: continue
            org.extensionData.addProperty("expireTime", utc(System.currentTimeMillis() + days.asLong * 24 * 3600 * 1000))
        }
    }

    val files: FileStore = FileStore(seed.getAsJsonObject("files"), this)
    val shares: ShareStore = ShareStore(seed.getAsJsonObject("sharing"), this)
    val authority: AuthorityStore = AuthorityStore(seed.getAsJsonObject("authority"), this)

    /** A new id, unique in this run. */
    fun newId(): Long = ids.incrementAndGet()

    /** A new random token of the given length in hex digits. */
    fun newToken(length: Int = 32): String =
        (1..length).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

    /** A new code of the given number of decimal digits. */
    fun newDigits(count: Int): String = (1..count).map { '0' + random.nextInt(10) }.joinToString("")

    fun user(id: Long): User? = users.firstOrNull { it.id == id }

    fun userByPhone(countryCode: String, phoneNumber: String): User? =
        users.firstOrNull { it.countryCode == countryCode && it.phoneNumber == phoneNumber }

    fun organization(id: Long): Org? = organizations.firstOrNull { it.id == id }

    /** The session of the user_token that the request carries, if it is known and not expired. */
    fun session(request: RecordedRequest): Session? {
        val token = request.query("user_token") ?: return null
        val session = sessions[token] ?: return null
        val now = System.currentTimeMillis()
        if (session.expiresAt <= now) return null
        // Each use renews the token, as the app renews its start time while it uses it.
        session.expiresAt = now + TOKEN_SECONDS * 1000L
        return session
    }

    /** Issues a new token for the user. */
    fun signIn(user: User): Session {
        val session = Session(user.id, newToken(), newToken(), null, System.currentTimeMillis() + TOKEN_SECONDS * 1000L)
        sessions[session.token] = session
        return session
    }

    /** Sends a new SMS code to the phone: the stand-in prints it as the SMS arrives. */
    fun sendSms(countryCode: String, phoneNumber: String) {
        val code = newDigits(6)
        smsCodes["$countryCode $phoneNumber"] = SmsCode(code, System.currentTimeMillis() + 5 * 60 * 1000)
        println("SMS to $countryCode $phoneNumber: $code")
    }

    /**
     * Why a code may not be sent yet, or null: a new code while the phone's last one is still fresh
     * needs the graphic captcha first, and each of its tickets is taken once.
     */
    fun captchaRefusal(countryCode: String, phoneNumber: String, ticket: String?): String? = when {
        !ticket.isNullOrEmpty() -> if (captchaTickets.add(ticket)) null else "InvalidGraphicCaptcha"
        (smsCodes["$countryCode $phoneNumber"]?.expiresAt ?: 0) > System.currentTimeMillis() -> "GraphicCaptchaNotFound"
        else -> null
    }

    /** Whether the code is the phone's last one and still fresh; a right code is used up. */
    fun checkSms(countryCode: String, phoneNumber: String, code: String?): Boolean {
        val key = "$countryCode $phoneNumber"
        val sent = smsCodes[key] ?: return false
        if (sent.code != code || sent.expiresAt < System.currentTimeMillis()) return false
        smsCodes.remove(key)
        return true
    }

    /** Issues a web sign-in QR code and prints its content, as the web page shows it. */
    fun issueQrCode(): String {
        val code = newToken()
        qrCodes[code] = QrCode(code, System.currentTimeMillis() + 10 * 60 * 1000)
        println("QR code of the web sign-in: https://cofile.net/web/qr-connect/$code")
        return code
    }

    companion object {
        /** How long a token lasts without use, in seconds. */
        const val TOKEN_SECONDS = 7200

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

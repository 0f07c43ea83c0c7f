package com.tencent.cloud.smh.drive

import wechat.WeChatAuth
import android.content.Intent
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.FileType
import app.share3.SpaceType
import app.base.openPreview
import app.base.SMHMediaIdentifierViewData
import com.tencent.dcloud.base.ResourcesUtils
import java.io.File
import android.net.Uri
import android.graphics.Bitmap
import android.widget.TextView
import android.view.ViewGroup
import android.view.View
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia
import com.tencent.cloud.smh.user.model.GroupRole
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.Fragment
import start.AppStart
import server.ServerState
import server.StandInServer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import java.time.Duration
import android.app.Activity
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.AccountImpl
import app.account.SearchMediaService
import app.account.SearchService
import app.bootstrap.AnalyticsFactory
import app.bootstrap.AuthorizedDirectoryDatabase
import app.bootstrap.CacheFactory
import app.bootstrap.ClientFactory
import app.bootstrap.ConfigProviderFactory
import app.bootstrap.ConfirmHistoryRestoreAction
import app.bootstrap.CoroutineFactory
import app.bootstrap.DatabaseProvider
import app.bootstrap.DownloadFactory
import app.bootstrap.EnsureDefaultSettingsContinuation
import app.bootstrap.GroupViewModel
import app.bootstrap.ImageLoaderFactory
import app.bootstrap.LoggerFactory
import app.bootstrap.NetworkFactory
import app.bootstrap.PushFactory
import app.bootstrap.ReportFactory
import app.bootstrap.RouterFactory
import app.bootstrap.SessionFactory
import app.bootstrap.SetUserIdCoroutine
import app.bootstrap.SettingsFactory
import app.bootstrap.StorageFactory
import app.bootstrap.StoreBlockFactory
import app.bootstrap.TaskProviderFactory
import app.bootstrap.TimerFactory
import app.bootstrap.UploadFactory
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.deviceinfo.NetworkState
import app.deviceinfo.NetworkStateTracker
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.BlockRegistry
import app.service.ComponentLifecycle
import app.service.findBlock
import app.service.registerBlock
import app.share2.SpaceManager
import app.share5.DefaultCallbacks
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.user.SMHUserService
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.IBFeed
import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import com.tencent.dcloud.common.protocol.iblock.IBPush
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.cloudconfig.IBCloudConfig
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.message.IBMessage
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.search.IBSearch
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import transfer.TransferDispatchers
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit

// What the tests share: a process as fresh as at a start, the server stand-in answering by path, and
// the blocks registered and logged in as the app's start and login do.

/** Runs the main looper until the app starts an activity (its coroutines may hop threads first). */
internal fun nextStartedActivity(): Intent? {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
        Thread.sleep(20)
    }
    return null
}

/** Runs the main looper for about half a second, while the screens' coroutines hop threads. */
internal fun idleMain() = repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

/**
 * Robolectric keeps one process for all tests: drop the block registry and what its blocks left in
 * statics (the user's databases, the stores' context, observers and state of the process lifecycle, the network
 * state, cached collections and their organization block, the cached spaces), before this test's app (created lazily in some tests) registers its own.
 */
internal fun dropBlockRegistry() {
    BlockRegistry::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // A background coroutine of the last test may still hold a database's close lock: wait a little, then let it go.
    kotlin.concurrent.thread(isDaemon = true) { FileDbHolder.closeUserDatabases() }.join(2000)
    for (name in listOf("userDb", "downloadDb", "tmpDb")) FileDbHolder::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
    MMKV::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, null)
    val process = ProcessLifecycleOwner.get().lifecycle
    @Suppress("UNCHECKED_CAST")
    val observers = process.javaClass.getDeclaredField("mObserverMap").apply { isAccessible = true }.get(process) as Iterable<Map.Entry<LifecycleObserver, *>>
    observers.map { it.key }.forEach(process::removeObserver)
    // An earlier test's activities may have left it resumed: back to created, as at a start, with no observer told.
    (process as LifecycleRegistry).currentState = Lifecycle.State.CREATED
    NetworkStateTracker.stateFlow.value = NetworkState()
    CollectionManager.mCollectionMap.clear()
    SpaceManager.spaceCache.run { personalSpace = null; spaceCache.clear() }
    // The collections' organization block is looked up once: let the next lookup find this test's.
    val organization = CollectionManager.organizationLazy
    val unread = lazy { findBlock(IBOrganization::class.java) }
    for (field in listOf("initializer", "_value")) organization.javaClass.getDeclaredField(field).apply { isAccessible = true }.let { it.set(organization, it.get(unread)) }
}

/**
 * Robolectric calls it (a plugin named in META-INF/services) before each test sets up its app, so that
 * every test starts as in a fresh process: no registry, and none of the hosts, stores and flags that an
 * earlier test or app's start set. The sandbox's first test has a fresh process already; it is left
 * alone, since Robolectric installs its security provider only after this call, and an HTTP client
 * made here (the user service's) would take the JVM's TLS, which then fails under that provider.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    private var fresh = true
    // The JVM's own crash handler: the plugin is made before the sandbox's first app start.
    private val jvmHandler = Thread.getDefaultUncaughtExceptionHandler()

    override fun onSetupApplicationState() {
        if (fresh) return run { fresh = false }
        // Each app start wraps the default crash handler: this app's wraps the JVM's, not an earlier test's
        // (put back first, since an earlier test's would throw while the registry below is empty).
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler)
        // The last test's app keeps refreshing with its token (the organization each minute, the profile every 20 s):
        // its account forgets the login, telling no one, so that a later server refusing that token logs no one out,
        // and sends none of a later test's screens to the login choice.
        BlockRegistry::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)?.let { registry ->
            (BlockRegistry::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(registry) as Map<*, *>)[IBAccount::class.java] as IBAccount?
        }?.clearLoginLocalStore()
        dropBlockRegistry()
        SMHUserService.initRetrofit()
        ServerConfig.serverUrl = null
        AppEnv::class.java.getDeclaredField("envSp").apply { isAccessible = true }.set(null, null)
        SearchService.searchDatabase = null
        DefaultCallbacks.defaultCallback = { _, _ -> }
        TransferDispatchers.lastId = -1
        BitmapThreshold.enabled = true
        LoginSelectActivity.isActive = false
        MainActivity.isForeground = false
        // The WeChat API that an earlier test's app registered is not this app's.
        WeChatAuth::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }
}

/** The SMS sign-in's answer: user 42 with the token "tok". */
internal const val SIGNED_IN = """{"userId":"42","userToken":"tok","startTime":0,"expiresIn":3600,"organizations":[]}"""

/**
 * Starts the server answering each request by its path, not from a queue that another request can
 * take: [answer] first, else the SMS sign-in as user 42, else [otherwise] ("{}"). The user service
 * calls it from now on.
 */
internal fun MockWebServer.answerByPath(
    otherwise: () -> MockResponse = { MockResponse().setBody("{}") },
    answer: (RecordedRequest) -> MockResponse? = { null },
): String {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest) = answer(request)
            ?: if (request.path!!.startsWith("/user/v1/sign-in")) MockResponse().setBody(SIGNED_IN) else otherwise()
    }
    start()
    return "http://$hostName:$port".also { SMHUserService.initRetrofit(it) }
}

/** The next request whose path starts with [prefix]; requests that other parts of the app make meanwhile are passed over. */
internal fun MockWebServer.takeRequest(prefix: String): RecordedRequest {
    while (true) {
        val request = takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("no request to $prefix")
        if (request.path!!.startsWith(prefix)) return request
    }
}

/**
 * A fresh registry with the blocks as AppComponent registers them, and the settings and network that
 * AppInitializer registers at the start, the network reported by the host.
 */
internal fun registerBlocksAsAppComponent() {
    val app = RuntimeEnvironment.getApplication()
    dropBlockRegistry()
    BlockRegistry.getInstance().context = app
    AppEnv.init(app)
    NetworkStateTracker.register(app)
    shadowOf(NetworkStateTracker.conn).networkCallbacks.forEach { it.onAvailable(NetworkStateTracker.conn.activeNetwork!!) }
    registerBlock(IBMonitor::class.java, async = false, factory = ClientFactory.instance)
    registerBlock(IBUpgrader::class.java, async = false, factory = ImageLoaderFactory.instance)
    registerBlock(IBCloudConfig::class.java, async = false, factory = UploadFactory.instance)
    registerBlock(IBAccount::class.java, async = false, factory = DownloadFactory.instance)
    registerBlock(IBOrganization::class.java, async = false, factory = PushFactory.instance)
    registerBlock(IBOrganization.ITeam::class.java, async = false, factory = DatabaseProvider)
    registerBlock(IBOrganization.ISearchTeam::class.java, async = false, factory = StoreBlockFactory)
    registerBlock(IBOrganization.ISearchTeamUser::class.java, async = false, factory = EnsureDefaultSettingsContinuation)
    registerBlock(IBSetting::class.java, async = false, factory = SetUserIdCoroutine)
    registerBlock(IBShare::class.java, async = false, factory = ConfirmHistoryRestoreAction)
    registerBlock(IBFileOpt::class.java, async = false, factory = AuthorizedDirectoryDatabase)
    registerBlock(IBFileOpt.IFavorite::class.java, async = false, factory = GroupViewModel)
    registerBlock(IBFileOpt.ISpace::class.java, async = false, factory = ConfigProviderFactory.instance)
    registerBlock(IBFileOpt.ITransfer::class.java, async = false, factory = TaskProviderFactory.instance)
    registerBlock(IBFileOpt.IDirectory::class.java, async = false, factory = StorageFactory.instance)
    registerBlock(IBFileOpt.IBatchTaskDao::class.java, async = false, factory = NetworkFactory.instance)
    registerBlock(IBFileOpt.IAuthority::class.java, async = false, factory = AnalyticsFactory.instance)
    registerBlock(IBFileOpt.IRecent::class.java, async = false, factory = TimerFactory.instance)
    registerBlock(IBFileOpt.ICooperation::class.java, async = false, factory = CoroutineFactory.instance)
    registerBlock(IBSearch::class.java, async = false, factory = SettingsFactory.instance)
    registerBlock(IBSearch.IMedia::class.java, async = false) { SearchMediaService() }
    registerBlock(IBProfile::class.java, async = false, factory = SessionFactory.instance)
    registerBlock(IBMessage::class.java, async = false, factory = CacheFactory.instance)
    registerBlock(IBPush::class.java, async = false, factory = RouterFactory.instance)
    registerBlock(IBFeed::class.java, async = false, factory = ReportFactory.instance)
    registerBlock(IBApproval::class.java, async = false, factory = LoggerFactory.instance)
}

/** Puts in [type]'s place a block that answers each call by the member's name and arguments (null: none). */
internal fun <T : ComponentLifecycle> putBlock(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T {
    val block = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args -> answer(m.name, args ?: arrayOf()) })
    BlockRegistry.getInstance().apply { context = RuntimeEnvironment.getApplication() }.providers[type] = { block }
    return block
}

/**
 * The SMS login against the server (user 42, token "tok"), then, unless null, entering [organization]
 * without asking the server. With [openUserStores] the user's databases open in between, as
 * AppUserObserver does on login.
 */
internal fun smsLoginAndEnter(organization: Organization? = Organization(7, "org"), openUserStores: Boolean = false) = runBlocking {
    findBlock<IBAccount>().loginWithSMSCode("86", "13800000000", "123456", "phone", null, null)
    if (openUserStores) findBlock<IBFileOpt>().setUserId("42")
    organization?.let { findBlock<IBOrganization>().loginOrganization(it, false) }
    Unit
}

/** The state a login leaves: a user token and, entered without the server, organization 7. */
internal fun loginForTest() = runBlocking {
    (findBlock(IBAccount::class.java) as AccountImpl).localStore.saveUserToken(UserToken("u1", "tk", System.currentTimeMillis(), 3600))
    findBlock(IBOrganization::class.java).loginOrganization(Organization(7, "org"), false)
}

/** Runs the main looper, with its clock, until [done] holds (the app's loads may hop threads first), for at most 10 s. */
internal fun idleUntil(done: () -> Boolean): Boolean {
    repeat(500) {
        // Advances the clock too, so that posted frames lay the lists out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}

internal fun nextStarted(): Intent {
    shadowOf(Looper.getMainLooper()).idle()
    return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}

internal inline fun <reified A : Activity> openNext(): A {
    val intent = nextStarted()
    assertEquals(A::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(A::class.java, intent).setup().get()
}

/**
 * The state a sign-in against the server stand-in leaves: the seed's user (1, 张伟) with a token it
 * issued, in organization 1001. The test class runs with @LazyApplication(LazyLoad.ON): the last
 * test's blocks are dropped before this test's app is created and registers its own.
 */
internal fun signedInToStandIn(userId: Long = 1, tellObservers: Boolean = false) = runBlocking {
    dropBlockRegistry()
    RuntimeEnvironment.getApplication()
    val base = StandInServer.start()
    val session = StandInServer.state.signIn(StandInServer.state.user(userId)!!)
    val account = findBlock(IBAccount::class.java) as AccountImpl
    account.localStore.saveUserToken(UserToken(userId.toString(), session.token, System.currentTimeMillis(), 3600))
    findBlock(IBOrganization::class.java).loginOrganization(Organization(1001, "星河科技有限公司", libraryId = "smh-lib-1001"), false)
    SMHUserService.initRetrofit(base)
    // As the SMS sign-in does, the account tells its observers (the user's databases open, the share block keys its store by the user).
    if (tellObservers) account.updateUserToken(account.localStore.currentUserToken!!)
}

/**
 * From the start, against a fresh stand-in (its seed state): the app's launch, then the sign-in
 * of the seeded user 张伟 (13800000001), who enters organization 1001. The test class wants
 * @LazyApplication(LazyLoad.ON), as AppStart says.
 */
internal fun startSignedIn(): ServerState {
    StandInServer.stop()
    AppStart.startApp()
    AppStart.signIn("13800000001")
    return StandInServer.state
}

/** The seeded cooperation group 3001 of organization 1001, owned by 张伟, as the group list hands it on. */
internal fun seededGroup() = GroupMedia(groupRole = GroupRole.OWNER, hasCrossOrgUser = false, id = 3001, isExternal = false, name = "产品协作组",
    orgId = 1001, orgName = "星河科技有限公司", ownerId = 1, ownerName = "张伟", spaceId = "space-group-3001")

/** The fragments that [activity] shows, with those nested in them. */
internal fun fragmentsOf(activity: FragmentActivity): List<Fragment> {
    fun all(fs: List<Fragment>): List<Fragment> = fs + fs.flatMap { all(it.childFragmentManager.fragments) }
    return all(activity.supportFragmentManager.fragments)
}

/** The first view under [view] that shows [text], hidden or not. */
internal fun withText(view: View, text: String): View? = when {
    view is TextView && view.text?.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
    else -> null
}

/** Taps the clickable view that holds [text] under [root]. */
internal fun tapText(root: View, text: String) {
    var view = withText(root, text)
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
}

/** A local image opened for preview, as a file list opens it (old player chosen): the intent that the preview starts. */
internal fun previewOfLocalImage(): Intent {
    val app = RuntimeEnvironment.getApplication()
    ResourcesUtils.init(app)
    registerBlocksAsAppComponent()
    BitmapThreshold.enabled = false
    MMKV.mmkvWithID("media_play_config").putBoolean("isUseOldPlayer", true)
    val file = File(app.cacheDir, "photo.png")
    file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val uri = Uri.fromFile(file).toString()
    val image = SMHMediaIdentifierViewData(SMHMediaIdentifier("", uri, 10L, type = MediaType.file, fileType = FileType.image,
        authority = MediaAuthority(canPreview = true), thumbUrl = uri), SpaceType.COMPANY)
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    image.openPreview(caller, listOf(image), isNative = true)
    return shadowOf(caller).nextStartedActivity
}

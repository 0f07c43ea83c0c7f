/*
 * Manages which organization the signed-in user is working in and hands out cached space users for
 * personal, team, share and library spaces. Logging in stores the chosen organization in a
 * last-organization cache and then tells registered observers, after first sending a logout to
 * them if another organization was active. Organization info and the organization list come from
 * the user collection client and write back into that same store. Logging out or clearing resets
 * the store, the space-user cache and cached info.
 */
package app.account

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.activity.handleError
import app.deviceinfo.NetworkStateTracker
import app.dialog.ConfirmDialog
import app.env.AppEnv
import app.api.ApiException
import app.observer.OrganizationObserverState
import app.service.AsyncExecutors
import app.service.findBlock
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.SMHResult.Failure
import com.tencent.cloud.smh.api.SMHResult.Success
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cloud.smh.user.model.OrganizationInfo
import com.tencent.cloud.smh.user.model.RestorePersonalOrganizationResult
import com.tencent.dcloud.block.listenToAppStateChange
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.ISpaceUser
import com.tencent.dcloud.common.protocol.iblock.organization.OrganizationObserver
import com.tencent.dcloud.common.widget.SecureWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import space.IdentitySpaceUser
import space.LastOrganizationCache
import space.PersonalIdentityProvider
import space.ShareIdentityProvider
import space.SpaceIdentityFetcher
import space.SpaceIdentityProvider
import space.TokenIdentityProvider
import java.util.concurrent.ConcurrentHashMap

class OrganizationManagerImpl : IBOrganization {

    /**
     * The account block is resolved lazily, so nothing is looked up until a member first needs it.
     */
    private val accountLazy = lazy { findBlock(IBAccount::class.java) }

    private val account get() = accountLazy.value

    private val organizationStoreLazy = lazy { LastOrganizationCache() }

    private val organizationStore get() = organizationStoreLazy.value

    /**
     * Built on first use from the application context and the account's token provider, so it
     * needs onCreate to have run and the account block to be registered.
     */
    private val userCollectionLazy = lazy { SMHUserCollection(context, account.userTokenProvider) }

    private val userCollection get() = userCollectionLazy.value

    /**
     * Cached result of listAllOrganizations; null means the next call fetches from the server.
     */
    private var organizations: List<Organization>? = null

    /**
     * Holds the logged-in organization and observer list; every read or write of it is done inside
     * synchronized(observerState).
     */
    private val observerState = OrganizationObserverState()

    @Volatile
    private var currentInfo: OrganizationInfo? = null

    /**
     * Each successful getOrganizationInfo emits here; emit suspends until collectors take the
     * value.
     */
    private val infoFlow = MutableSharedFlow<OrganizationInfo>()

    var syncJob: Job? = null

    @Volatile
    internal var loggedOut = false

    /**
     * Space users keyed by spaceId for library spaces and by suffixed keys for the others (e.g.
     * "7_P" for personal space 7, "5_null_T" for team 5 with no parent, "abc_null_S" for share
     * token abc with no extraction code), so the kinds don't collide.
     */
    private val spaceUsers = ConcurrentHashMap<String, ISpaceUser>()

    internal val cacheTimeoutMillis = 60 * 1000L

    val scope = AsyncExecutors.scope

    override fun clear() {
        spaceUsers.clear()
        clearState()

    }

    override fun ensureCurrentOrganization(): Organization {
        return organizationStore.organization ?: throw ApiException("NotLoginOrganization", null)
    }

    override val currentOrganization: Organization?
        get() = organizationStore.organization

    override val currentOrganizationInfo: OrganizationInfo?
        get() = currentInfo

    override val organizationInfoFlow
        get() = infoFlow

    /**
     * checkNotNull throws when no organization is stored, which is caught and returned as Failure.
     */
    override suspend fun getOrganizationInfo(): SMHResult<OrganizationInfo> {
        return try {
            val organization = checkNotNull(organizationStore.organization)
            val info = userCollection.getOrganizationInfo(organization.id)
            currentInfo = info
            infoFlow.emit(info)
            // The stored organization is rebuilt with the fresh id, name and extension data, while
            // isLastSignedIn, libraryId and orgUser are kept from the old one.
            organizationStore.setLastOrganization(
                    Organization(info.id.toLong(), info.name, organization.isLastSignedIn,
                            organization.libraryId, info.extensionData, organization.orgUser))
            Success(info)
        } catch (e: Exception) {
            Failure(e)
        }
    }

    /**
     * Not cached, unlike the other space-user getters; any error, including a failed getSpace,
     * gives null.
     */
    override suspend fun getPaaSSpaceUser(): ISpaceUser? {
        val mainSpace = account.mainSpace ?: return null
        return try {
            IdentitySpaceUser(TokenIdentityProvider(mainSpace.spaceId, account.ensureUserToken())
                    , findBlock(IBAccount::class.java).ensureUserId()).apply {
                // getSpace runs eagerly so a user whose space cannot be loaded is never returned.
                getSpace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override suspend fun getPersonalSpaceUser(spaceId: Long): ISpaceUser? {
        val personalKey = spaceId.toString() + "_P"
        spaceUsers[personalKey]?.let {
            return it
        }
        return try {
            IdentitySpaceUser(PersonalIdentityProvider(context, spaceId, account.userTokenProvider),
                    findBlock(IBAccount::class.java).ensureUserId()).apply {
                getSpace()
                // Cached only after getSpace succeeds, so a failed lookup is retried on the next
                // call.
                spaceUsers[personalKey] = this
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    override suspend fun getRemoteOrganizationInfo(organizationId: Long): SMHResult<OrganizationInfo> {
        return try {
            val info = userCollection.getOrganizationInfo(organizationId)
            Success(info)
        } catch (e: Exception) {
            Failure(e)
        }
    }

    override suspend fun getShareSpaceUser(shareToken: String, extractionCode: String?): ISpaceUser {
        val key = shareToken + "_" + extractionCode + "_S"
        spaceUsers[key]?.let {
            return it
        }

        // No try/catch here, so a failure in getSpace or ensureUserId reaches the caller.
        return IdentitySpaceUser(ShareIdentityProvider(context, shareToken, extractionCode),
                findBlock(IBAccount::class.java).ensureUserId()).apply {
            getSpace()
            spaceUsers[key] = this
        }
    }

    override suspend fun getSpaceUser(libraryId: Long, spaceId: String, spaceOrgId: Long?): SMHResult<ISpaceUser> {
        // A cached user for this spaceId is returned as-is, even if libraryId or spaceOrgId differ
        // from those it was built with.
        return spaceUsers[spaceId]?.let { Success(it) } ?: try {
            IdentitySpaceUser(SpaceIdentityProvider(context, libraryId, spaceId, spaceOrgId, account.userTokenProvider),
                    findBlock(IBAccount::class.java).ensureUserId()).apply {
                getSpace()
                spaceUsers[spaceId] = this
            }.run {
                Success(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Failure(e)
        }
    }

    override suspend fun getTeamSpaceUser(teamId: Long, teamParentId: Long?): ISpaceUser {
        val key = teamId.toString() + "_" + teamParentId + "_T"
        spaceUsers[key]?.let {
            return it
        }

        return IdentitySpaceUser(SpaceIdentityFetcher(context, teamId, teamParentId, account.userTokenProvider),
                findBlock(IBAccount::class.java).ensureUserId()).apply {
            getSpace()
            spaceUsers[key] = this
        }
    }

    override val context: Application
        get() = super.context

    override suspend fun goDeregisterOrganization(activity: FragmentActivity) {
        val organizationBlock = findBlock(IBOrganization::class.java)
        val organization = organizationBlock.currentOrganization
        // A timestamp query parameter is added so each request gets a distinct URL.
        val url = if (AppEnv.isRelease()) {
            "https://portal.example/v/2022061621454211574"
        } else {
            "https://portal.example/v/2022061416135711080"
        } + "?t=${System.currentTimeMillis()}"
        // Returns silently when there is no current organization or it has no extension data.
        val extensionData = organization?.extensionData ?: return
        when (extensionData.editionConfig.editionFlag) {
            "personal" -> {
                //个人
                SecureWebActivity.start(activity, "账号注销", url)
            }
            "enterprise" -> {
                // Super admins of an enterprise get only an informational dialog; other roles open
                // the web page.
                if (organization.orgUser?.role == "superAdmin") {
                    ConfirmDialog().apply {
                        configure(
                            "退出企业",
                            "退出企业需转交超级管理员账号，请登录网页版示例应用进行申请。",
                            "取消",
                            "我知道了",
                            titleVisible = true,
                            contentVisible = true
                        )
                    }.showWithConfirm(activity.supportFragmentManager, "exitTeam") {

                    }
                } else {
                    SecureWebActivity.start(activity, "账号注销", url)
                }
            }
            else -> {
                //团队超级管理员拉起弹窗
                if (organization.orgUser?.role == "superAdmin") {
                    ConfirmDialog().apply {
                        configure(
                            "退出团队",
                            "您当前的身份为团队的超级管理员，退出团队需转交超级管理员身份，请联系我们进行账号转交，我们将在15日内处理。\n" +
                                        "联系方式：发送邮件至privacy@company.example进行账号转交申请",
                            "取消",
                            "我知道了",
                            titleVisible = true,
                            contentVisible = true
                        )
                    }.showWithConfirm(activity.supportFragmentManager, "exitTeam") {

                    }
                } else {
                    SecureWebActivity.start(activity, "账号注销", url)
                }
            }
        }
    }

    override fun isLoggedOrganization(): Boolean {
        return organizationStore.organization != null
    }

    override suspend fun listAllOrganizations(requestRemote: Boolean): SMHResult<List<Organization>> {
        try {
            // requestRemote drops the cache so the call below goes to the server.
            if (requestRemote) {
                organizations = null;
            }
            return (organizations ?: userCollection.getOrganizations()).let {
                organizations = it
                val currentOrganization = organizationStore.organization
                // Refreshes the stored current organization with its entry from the new list; if
                // the id is no longer listed, the store is left unchanged.
                val last = it.find { it.id == currentOrganization?.id }
                last?.let {
                    organizationStore.setLastOrganization(it)
                }
                Success(it)
            }
        } catch (e: Exception) {
            return Failure(e)
        }
    }

    /**
     * 切换当前组织；[flag] 为 true 时先在服务端登录该组织
     */
    override suspend fun loginOrganization(organization: Organization, flag: Boolean): SMHResult<Unit> {
        try {
            // The user id is set before the store is read or written.
            organizationStore.userId = account.ensureUserId()
            if (flag) {
                // With flag set and no connection the call fails early, and no local state is
                // changed.
                if (NetworkStateTracker.getCurrentState().isConnected()) {
                    userCollection.loginOrganization(organization.id)
                } else {
                    return Failure(ApiException("PoorNetwork", "网络错误"))
                }
            }
            val current = organizationStore.organization
            organizationStore.setLastOrganization(organization)
            if (current != null) {
                // Switching from organization A to B gives observers onOrganizationLogout before
                // onOrganizationLogin(B); notifyLogout sends nothing if observers had no
                // organization.
                notifyLogout()
            }
            loggedOut = false
            // listenToAppStateChange is started on the main dispatcher and is not awaited.
            scope.launch(Dispatchers.Main) {
                this@OrganizationManagerImpl.listenToAppStateChange()
            }
            // State update and callbacks share the lock with registration, so an observer cannot
            // miss the login or receive it twice.
            synchronized(observerState) {
                observerState.organization = organization
                observerState.observers.forEach {
                    it.onOrganizationLogin(organization)
                }
            }
        } catch (e: Exception) {
            return Failure(e)
        }
        return Success(Unit)
    }

    override suspend fun loginOrganizationWithLocalStore(flag: Boolean): SMHResult<Unit> {
        try {
            organizationStore.userId = account.ensureUserId()
            // Fails when no last organization is stored, since checkNotNull throws.
            return loginOrganization(checkNotNull(organizationStore.getLastOrganization()), flag)
        } catch (e: Exception) {
            return Failure(e)
        }
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)
        // Logout events from the account block reach this manager through LogoutObserver.
        findBlock(IBAccount::class.java).registerAccountObserver(LogoutObserver(this))
    }

    override suspend fun quitOrganization(organization: Organization): SMHResult<Unit> {
        return try {
            userCollection.deregisterOrganization(organization);
            val currentOrganization = organizationStore.organization
            // Quitting the current organization also logs the account out; quitting another one
            // only drops the cached list.
            if (currentOrganization != null && currentOrganization.id == organization.id) {
                account.logout()
            }
            organizations = null
            Success(Unit)
        } catch (e: Exception) {
            Failure(e)
        }
    }

    override fun registerOrganizationObserver(observer: OrganizationObserver) {
        synchronized(observerState) {
            // A duplicate registration is ignored, so its login callback is not repeated.
            if (observerState.observers.contains(observer)) {
                return
            }
            observerState.observers.add(observer)
            // A late observer receives the current organization at once, as if it had seen the
            // login.
            observerState.organization?.let {
                observer.onOrganizationLogin(it)
            }
        }
    }

    override fun unregisterOrganizationObserver(observer: OrganizationObserver) {
        synchronized(observerState) {
            observerState.observers.remove(observer)
        }
    }

    /**
     * 取消注销操作
     */
    override suspend fun deregisterCancel(organizationId: Long): Boolean {
        return userCollection.deregisterCancel(organizationId)
    }

    override fun ensureCurrentLibraryId(): String {
        // Throws a Throwable, not an Exception, so callers catching only Exception do not catch
        // it.
        return ensureCurrentOrganization().libraryId ?: throw Throwable("LibraryIdIsNull")
    }

    override fun ensureCurrentOrganizationId(): Long {
        return ensureCurrentOrganization().id
    }

    /**
     * Order matters: observers are told of the logout while the store still holds the
     * organization, and only then is the store emptied.
     */
    private fun clearState() {
        loggedOut = true
        syncJob?.cancel()
        organizations = null
        if (organizationStore.organization != null) {
            notifyLogout()
        }
        organizationStore.run {
            organization = null
            store.clear()
        }
        spaceUsers.clear()
        currentInfo = null
    }

    private fun notifyLogout() {
        synchronized(observerState) {
            // Guarded so repeated calls send at most one logout per login.
            if (observerState.organization != null) {
                observerState.organization = null
                observerState.observers.forEach {
                    it.onOrganizationLogout()
                }
            }
        }
    }

    override suspend fun createPersonalOrg(callback: (RestorePersonalOrganizationResult?) -> Unit) {
        try {
            val r = userCollection.restorePersonalOrganization()
            callback(r)
        } catch (e: Exception) {
            // On error the callback still runs, with null, after the error is reported through
            // handleError.
            context.handleError(e)
            callback(null)
        }
    }

}

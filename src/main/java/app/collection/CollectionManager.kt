/*
 * Resolves and caches SMHCollection clients per space, keyed by spaceId in a process-wide
 * concurrent map. Each getter asks the IBOrganization block, found once and lazily, for a space
 * user of the wanted kind (personal, team, share or a given space). It then returns the cached
 * collection for that user's spaceId, or builds one through createCollection and stores it.
 * Storing uses putIfAbsent, so two callers that build at once both end up with whichever instance
 * landed first. Lookup failures are mostly reported as SMHResult.Failure rather than thrown, and
 * createUserCollection separately builds a user-level client from the account block's token
 * provider.
 */
package app.collection

import android.content.Context
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.BlockRegistry
import app.service.findBlock
import com.tencent.cloud.smh.SMHCollection
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.organization.ISpaceUser
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import app.api.ApiException2
import com.tencent.cloud.smh.UserSpaceSource

object CollectionManager {

    val instance: CollectionManager
        get() = this
    /**
     * Cache of built collections keyed by spaceId; this object only adds entries and never removes
     * them.
     */
    val mCollectionMap = ConcurrentHashMap<String, SMHCollection>()


    suspend fun getCurrentPersonalCollection(): SMHResult<SMHCollection> {
        // With no current organization the id falls back to 0, which is then passed on to
        // getPersonalCollection.
        val  id: Long?= organizationLazy.value.currentOrganization?.id?:0
        return instance.getPersonalCollection(id!!)
    }

    /**
     * Resolved on first use, so the organization block is looked up once and then shared by every
     * getter here.
     */
    internal val organizationLazy: Lazy<IBOrganization> = lazy {
        findBlock(IBOrganization::class.java)
    }

    suspend fun getSpaceCollection(spaceId: String, id: Long?): SMHResult<SMHCollection> {
        // An empty spaceId fails fast, before any organization lookup is made.
        if (spaceId.isNullOrEmpty()){
            return SMHResult.Failure(ApiException2("spaceId is null"))
        }
        val organizationId = organizationLazy.value.ensureCurrentOrganizationId()
        val user: SMHResult<ISpaceUser> = organizationLazy.value.getSpaceUser(organizationId, spaceId, id)
        val onSuccess: SMHResult<SMHCollection>
        // Only a successful result that carries data goes on to build or fetch a collection;
        // otherwise the error held by the user result becomes the Failure.
        if (user.isSuccess() && user.data != null) {
            val space: SMHSpace = user.data!!.getSpace() as SMHSpace

            val collection = mCollectionMap[ space!!.spaceId]
                ?: createCollection(
                    BlockRegistry.getInstance().context, user.data!!
                )

            // putIfAbsent returns the existing entry if another caller stored one first, so that
            // entry wins and the freshly built collection is dropped.
            val stored = mCollectionMap.putIfAbsent(space!!.spaceId, collection) ?: collection

            onSuccess = SMHResult.Success(stored)
        } else {
            onSuccess = SMHResult.Failure(user.error()!!)
        }
        return onSuccess
    }

    suspend fun getCollection(spaceId: String, id: Long?): SMHResult<SMHCollection> {
        try {
            // A cache hit returns at once, without asking the organization block for the space
            // user.
            val collection = mCollectionMap[spaceId]
            return if (collection != null) {
                SMHResult.Success(collection)
            } else {
                getSpaceCollection(spaceId, id)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    suspend fun getPersonalCollection(id: Long): SMHResult<SMHCollection> {
        val collection: SMHCollection?
        val user = organizationLazy.value.getPersonalSpaceUser(id)

        val space =user?.getSpace()

        // A missing space and any exception from building the collection are turned into a Failure
        // here; the getPersonalSpaceUser call above sits outside the try, so its exceptions reach
        // the caller.
        collection = try {

            if (space != null) {
                mCollectionMap[space.spaceId] ?: createCollection(
                    BlockRegistry.getInstance().context, user!!
                )
                    .let { mCollectionMap.putIfAbsent(space.spaceId, it) ?: it }
            } else {
                throw ApiException2("PersonalCollection is NUll")
            }

        } catch (e: Exception) {


            return SMHResult.Failure(e)
        }
        return SMHResult.Success(collection)
    }

    suspend fun getShareCollection(id: String, password: String): SMHResult<SMHCollection> {
        val user = organizationLazy.value.getShareSpaceUser(id, password)

        val space =user.getSpace()
        var success: SMHResult<SMHCollection>
        // A share space with no space object yields a Failure rather than an exception.
        success  = if (space != null) {

            val collection = mCollectionMap[space.spaceId]
                ?: createCollection(
                    BlockRegistry.getInstance().context, user
                )

            SMHResult.Success(mCollectionMap.putIfAbsent(space.spaceId, collection) ?: collection)
        }else{
            SMHResult.Failure(Throwable("collection is null"))
        }
        return success
    }

    suspend fun getTeamCollection( id: Long, teamId: Long): SMHResult<SMHCollection> {

        val user = organizationLazy.value.getTeamSpaceUser( id, teamId)

        // This path has no failure branch: the space is cast to SMHSpace, and once this point is
        // reached a Success is always returned.
        val space =user.getSpace() as SMHSpace
        val collection = mCollectionMap[space.spaceId]
            ?: createCollection(
                BlockRegistry.getInstance().context, user
            )

        return SMHResult.Success(mCollectionMap.putIfAbsent(space.spaceId, collection) ?: collection)
    }

    /**
     * Builds a new user-level client on each call; nothing in this object caches it.
     */
    fun createUserCollection(): SMHUserCollection {
        return SMHUserCollection(
            application = BlockRegistry.getInstance().context,
            userTokenProvider = findBlock(IBAccount::class.java).userTokenProvider
        )
    }

    fun createCollection(context: Context, spaceUser: UserSpaceSource): SMHCollection {


        val host = AppEnv.resolveHost().apiHost

        // The env preference is read only while serverUrl is still null; an unset "server" key
        // gives an empty string, which then stays in ServerConfig, so later calls skip the
        // preference.
        if (ServerConfig.serverUrl == null) {
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
        }
        val server = ServerConfig.serverUrl

        // a server address outside the public list counts as a custom host
        val custHost = if(server.isNullOrEmpty()) {
            false
        } else {
            !AppEnv.publicServerList.contains(server)
        }

        // Sandbox is fixed off; an empty or unset server gives customHost false no matter what the
        // public list holds.
        val smhCollection = SMHCollection(
            application = context,
            user = spaceUser,
            sandbox = false,
            host = host,
            customHost = custHost
        )
        return smhCollection

    }
}

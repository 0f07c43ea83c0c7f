package app.authority

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.service.findBlock
import app.sync.ErrorCodes
import app.sync.MessageException
import app.authorized.AuthorizedMediaRefImpl
import app.authorized.ReceivedAuthorizedMediaRefImpl
import authorized.directory.AuthorizedDirectoryLocalDataSource
import authorized.directory.AuthorizedDirectoryRepository
import authorized.directory.MyAuthorizedDirectoryRemoteDataSource
import authorized.directory.ReceivedAuthorizedDirectoryRemoteDataSource
import com.tencent.cloud.smh.SMHIllegalAccessException
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.model.AuthorityEntity
import com.tencent.cloud.smh.api.model.AuthorizeToContent
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.DirectoryContents
import com.tencent.cloud.smh.user.model.IDirectoryAuthority
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.authority.IAuthorizedMediaRef
import com.tencent.dcloud.common.protocol.iblock.fileopt.authority.IReceivedAuthorizedMediaRef
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirection
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectory
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.AuthorizedDirectoryContext
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import app.api.ApiException
import app.exception.BusinessException

/**
 * 管理授权内文件。
 */
class AuthorityManager : IBFileOpt.IAuthority {

    /**
     * Grants the authorities on the remote side, then mirrors the directory into the local
     * MyAuthorized list. Only ApiException, MessageException, SMHIllegalAccessException and
     * BusinessException are turned into Failure. Any other exception, such as one from a null user
     * database, leaves the method.
     */
    override suspend fun addDirectoryAuthorities(
        locator: SMHMediaLocator,
        authorities: List<AuthorityEntity>,
    ): SMHResult<Unit> {
        try {
            CollectionManager.getCollection(locator.spaceId, null).data.apply {
                val org = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
                // The remote grant happens before any local read, so a local failure after this
                // point does not undo it.
                this.addAuthorityDirectory(locator.path, AuthorizeToContent(authorities))
                // 刷新远端之后再更新本地数据库。
                val dao = FileDbHolder.userDb!!.directoryMediaDao()
                // If the directory media is not cached locally, there is nothing to mirror, and
                // the remote grant alone counts as success.
                val media = dao.getMedia(locator)
                if (media == null) {
                    return SMHResult.Success(Unit)
                }
                val transferTaskDao = FileDbHolder.userDb!!.authorizedDirectoryDao()
                // 获取对他人授权自己作为操作人的上下文
                val context = transferTaskDao.findContext(
                    org.id,
                    AuthorizedDirection.MyAuthorized,
                )
                // Unlike loadOrCreateContext, this does not create a missing context. The insert
                // is skipped and the result is still Success.
                if (context != null) {
                    val dir = AuthorizedDirectory.fromDirectoryMedia(context.id, media)
                    transferTaskDao.insertDirectory(dir)
                }
                return SMHResult.Success(Unit)
            }
        } catch (e: ApiException) {
            return SMHResult.Failure(e)
        } catch (e: MessageException) {
            return SMHResult.Failure(e)
        } catch (e: SMHIllegalAccessException) {
            e.printStackTrace()
            return SMHResult.Failure(e)
        } catch (e: BusinessException) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * Pages through authorization-related directories of the current organization, newest
     * modification first. Marker, eTag and limit are passed through unchanged, and any exception
     * becomes Failure.
     */
    override suspend fun getAuthoritiesList(
        marker: String?,
        eTag: String?,
        limit: Int
    ): SMHResult<DirectoryContents> {
        try {
            val ownerCustomId =
                findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.createUserCollection()
            val data = collection.relatedAuthorizationDirectoryWithMarker(
                ownerCustomId,
                eTag,
                limit,
                marker,
                OrderType.MODIFICATION_TIME,
                OrderDirection.DESC
            )
            return SMHResult.Success(data)
        } catch (e: Exception) {
            e.printStackTrace()
            return SMHResult.Failure(e)
        }
    }


    /**
     * Reads the authority list of one directory, scoped by the current organization id and library
     * id plus the locator's space and path; any exception becomes Failure.
     */
    override suspend fun getDirectoryAuthorities(locator: SMHMediaLocator): SMHResult<List<IDirectoryAuthority>> {
        try {
            val libraryId = findBlock(IBOrganization::class.java).ensureCurrentLibraryId()
            val ownerCustomId =
                findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val collection = CollectionManager.createUserCollection()
            val data = collection.getDirectoryAuthority(
                ownerCustomId,
                libraryId,
                locator.spaceId,
                locator.path
            )
            return SMHResult.Success(data)
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }


    override suspend fun deleteDirectoryAuthorities(
        locator: SMHMediaLocator,
        authorities: List<AuthorityEntity>,
    ): SMHResult<Unit> {
        try {
            CollectionManager.getCollection(locator.spaceId, null).data.also {
                // Only the remote authorities are removed. A row mirrored locally by
                // addDirectoryAuthorities stays in the database.
                it.deleteDirectoryAuthority(locator.path, AuthorizeToContent(authorities))
                // 删除并不需要更新本地数据。
                return SMHResult.Success(Unit)
            }
        } catch (e: Exception) {
            return SMHResult.Failure(e)
        }
    }

    /**
     * Returns the stored context for the current organization and the given direction, inserting a
     * new one first when none exists.
     */
    suspend fun loadOrCreateContext(direction: AuthorizedDirection): AuthorizedDirectoryContext {
        val transferTaskDao = FileDbHolder.userDb!!.authorizedDirectoryDao()
        val org = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
        // 初始化
        transferTaskDao.findContext(
            org.id,
            direction
        )?.let { return it }
        // After inserting, the context is read back so the caller gets the stored row. If that
        // read still finds nothing, DATABASE_NOT_FOUND is thrown rather than returned as a
        // Failure.
        transferTaskDao.insertContext(
            AuthorizedDirectoryContext.newAuthorizedDirectoryContext(org.id, direction)
        )
        return transferTaskDao.findContext(
            org.id,
            direction
        ) ?: throw ErrorCodes.DATABASE_NOT_FOUND
    }

    /**
     * Cache for the MyAuthorized context, filled on first use by getMyAuthorizedContext.
     */
    @JvmField
    var myContext: AuthorizedDirectoryContext? = null

    suspend fun getMyAuthorizedContext(): AuthorizedDirectoryContext {
        // Once the field is set, this method returns it without checking which organization is
        // current.
        return myContext ?: loadOrCreateContext(AuthorizedDirection.MyAuthorized)
            .also { myContext = it }
    }

    /**
     * Builds a ref whose repository combines the cached MyAuthorized context for local data with
     * the current personal collection for remote data. Errors, including those thrown while
     * loading or creating the context, become Failure.
     */
    override suspend fun myAuthorizedRef(): SMHResult<IAuthorizedMediaRef> {
        return try {
            val org = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
            val collection = CollectionManager.getCurrentPersonalCollection().data
            AuthorizedMediaRefImpl(
                context,
                AuthorizedDirectoryRepository(
                    AuthorizedDirectoryLocalDataSource(
                        getMyAuthorizedContext(),
                        0
                    ),
                    MyAuthorizedDirectoryRemoteDataSource(org, collection)
                )
            ).let { SMHResult.Success(it as IAuthorizedMediaRef) }
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    /**
     * Cache for the AuthorizedToMe context, filled on first use by getAuthorizedToMeContext.
     */
    @JvmField
    var authorizedToMeContext: AuthorizedDirectoryContext? = null

    suspend fun getAuthorizedToMeContext(): AuthorizedDirectoryContext {
        return authorizedToMeContext
            ?: loadOrCreateContext(AuthorizedDirection.AuthorizedToMe).also {
                authorizedToMeContext = it
            }
    }

    /**
     * Works like myAuthorizedRef, but for directories authorized to the current user. Remote data
     * comes from a newly created user collection instead of the personal collection.
     */
    override suspend fun receivedAuthorizedRef(): SMHResult<IReceivedAuthorizedMediaRef> {
        return try {
            val org = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
            CollectionManager.createUserCollection().let {
                ReceivedAuthorizedMediaRefImpl(
                    context,
                    AuthorizedDirectoryRepository(
                        AuthorizedDirectoryLocalDataSource(
                            getAuthorizedToMeContext(),
                            1
                        ),
                        ReceivedAuthorizedDirectoryRemoteDataSource(org, it)
                    )
                )
            }.let {
                SMHResult.Success<IReceivedAuthorizedMediaRef>(it)
            }
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    /**
     * After the parent setup, registers an account observer that is given this manager.
     */
    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock(IBAccount::class.java).registerAccountObserver(
            UserSessionObserver(this)
        )
    }
}

/*
 * Implements the file-operation block: role lookup, one-off media requests, batch operations,
 * task-runner lifecycle, directory ordering and space references. Single operations either
 * dispatch a task through AppUtils.executeRequest on EventManager.instance or call a collection
 * from CollectionManager, and wrap the outcome in SMHResult. Move, copy, save and batch delete
 * send no request; they only write BatchTask rows into the temporary database. onCreate builds a
 * LooperGroup of batch, upload and download loopers gated by one Requirement, which
 * setOrganizationId later marks met or unmet, so onCreate must run before setOrganizationId.
 * setUserId opens or closes the per-user databases, and the directory order is persisted in a
 * CollectionStore and republished through a state flow.
 */
package app.account

import android.app.Application
import android.content.Context
import app.batch.BatchTaskScheduler
import app.batch.LooperConfig
import app.collection.CollectionManager
import app.db.session.FileDbHolder
import app.api.ApiException2
import app.exception.BusinessException
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.joinPath
import app.filetask.DeleteDirectoryTask
import app.filetask.DeleteMediaTask
import app.filetask.EnqueueDownloadTasksTask
import app.filetask.RenameMediaTask
import app.log.Logger2
import app.media.status.fileTypeFromName
import app.remote.events.EventManager
import app.service.AsyncExecutors
import app.service.findBlock
import app.share2.ShareLinkRepository
import app.share2.SpaceManager
import app.share2.SpaceServiceImpl
import app.store.CollectionStore
import app.sync.ErrorCodes
import app.util2.AppUtils
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.CreateFileFromTemplateRequest
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.DirectoryLocalSyncStrategy
import com.tencent.cloud.smh.api.model.FileInfo
import com.tencent.cloud.smh.api.model.HistoryStatus
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.Purpose
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.DirectoryExtraInfo
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.DynamicActionTypeDetail
import com.tencent.cloud.smh.user.model.GetDynamicResult
import com.tencent.cloud.smh.user.model.MediaDetail
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cloud.smh.user.model.UsedSence
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.bean.DirectoryOrder
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.file.FileTemplate
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.IBSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.BatchTaskType
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import scheduler.LooperGroup
import scheduler.Requirement
import scheduler.RequirementObserver
import transfer.BatchTaskLooper
import transfer.DownloadTaskLooper
import transfer.TaskLooper
import transfer.TransferDispatchers
import transfer.TransferManager
import transfer.UploadTaskLooper

/**
 * State shared across calls lives in the fields below; the operation methods read collections,
 * spaces and databases afresh on each call.
 */
class FileOptImpl : IBFileOpt {
    /**
     * The single run condition for the looper group; lateinit and assigned only in onCreate, so
     * calling setOrganizationId before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var taskRequirement: Requirement

    /**
     * Null until onCreate; setOrganizationId uses a safe call, so resume is skipped if the group
     * was never built.
     */
    private var taskLooper: LooperGroup? = null

    /**
     * Reset to null by setUserId when the user id is cleared.
     */
    private val roleListCache = AtomicReference<List<Role>>()

    /**
     * Persists the directory ordering under the two keys written by refreshDirectoryMediaOrder and
     * read by directoryMediaOrder.
     */
    private val libraryConfig = CollectionStore("library_config")

    /**
     * Seeded from the persisted order at construction; this relies on libraryConfig being declared
     * above, so it is initialized first. Later values come only from refreshDirectoryMediaOrder.
     */
    private var directoryMediaOrderState = MutableStateFlow(directoryMediaOrder)

    /**
     * Resolves the current organization first, then asks a fresh user collection for roles in that
     * organization; a null scene is passed through unchanged. Exceptions are not caught here; the
     * public callers wrap them.
     */
    private suspend fun fetchRoleList(sence: UsedSence?): List<Role> {

        val organization = findBlock(IBOrganization::class.java).ensureCurrentOrganization()
        return CollectionManager.createUserCollection().getRoleList(organization, sence)

    }

    /**
     * Any exception, including one from organization resolution, becomes a Failure rather than
     * propagating.
     */
    override suspend fun getRoleList(sence: UsedSence?): SMHResult<List<Role>> {
        return try {
            SMHResult.Success(fetchRoleList(sence))
        } catch (e: Exception) {

            SMHResult.Failure(e)

        }
    }

    /**
     * Fetches the unfiltered list (null scene) and searches it linearly by id; an unknown id
     * throws ErrorCodes.ROLE_ID_NOT_FOUND inside the try, so it is returned through the catch.
     */
    override suspend fun fromRoleId(roleId: Int): SMHResult<Role> {
        return try {

            val roleList = fetchRoleList(null)
            val role = roleList.find { role -> role.id == roleId } ?: throw ErrorCodes.ROLE_ID_NOT_FOUND
            SMHResult.Success(role)

        } catch (e: Exception) {

            SMHResult.Failure(e)

        }
    }


    /**
     * Sends a RenameMediaTask through the event manager and returns its result; MediaType.dir
     * keeps the dir type and every other value is sent as MediaType.file.
     */
    private suspend fun renameMedia(locator: SMHMediaLocator, filename: String, conflictStrategy: ConflictStrategy, mediaType: MediaType): SMHResult<Unit> {
        if (mediaType == MediaType.dir) {
            return AppUtils.executeRequest(EventManager.instance, RenameMediaTask(locator, filename, MediaType.dir, conflictStrategy))
        }
        return AppUtils.executeRequest(
            EventManager.instance,
            RenameMediaTask(locator, filename, MediaType.file, conflictStrategy)
        )

    }

    override suspend fun renameFile(locator: SMHMediaLocator, filename: String, conflictStrategy: ConflictStrategy): SMHResult<Unit> {
        return renameMedia(locator, filename, conflictStrategy, MediaType.file)
    }

    override suspend fun renameDirectory(locator: SMHMediaLocator, filename: String, conflictStrategy: ConflictStrategy): SMHResult<Unit> {
        return renameMedia(locator, filename, conflictStrategy, MediaType.dir)
    }

    /**
     * Only queues tasks. Keys and types are paired with zip, so surplus entries in the longer list
     * are dropped: 3 keys with 2 types give 2 tasks. Each destination is dstDirectory joined with
     * the source's file name. An unknown srcSpaceId fails with a NullPointerException from the !!.
     */
    override suspend fun move(srcSpaceId: String, srcKeys: List<String>, mediaTypes: List<MediaType>, dstDirectory: String, conflictStrategy: ConflictStrategy, autoCreateDirStructure: Boolean) {
        val space = SpaceManager.getSpaceById(srcSpaceId)!!
        val createdAt = Date()
        val tasks = srcKeys.zip(mediaTypes).map { pair ->
            val (path, mediaType) = pair
            // Every task in one call shares createdAt, so the signature differs between tasks only
            // by the (key, type) pair's text; autoCreateDirStructure is stored in moveAuthority.
            BatchTask(
                smhKey = path,
                dstSmhKey = dstDirectory.joinPath(path.getFileName()),
                taskType = BatchTaskType.MOVE_MEDIA,
                spaceId = space.spaceId,
                libraryId = space.libraryId,
                mediaType = mediaType,
                fileType = path.fileTypeFromName(),
                createTime = createdAt,
                conflictStrategy = conflictStrategy,
                moveAuthority = autoCreateDirStructure,
                signature = "$createdAt+${BatchTaskType.MOVE_MEDIA.name}+${space.spaceId}+${pair}+${dstDirectory}"
            )
        }
        // Requires the temporary database to be open; this method only persists the rows and sends
        // no request itself.
        FileDbHolder.tmpDb!!.batchTaskDao().insertBatchTasks(tasks)
    }

    /**
     * Same flow as move with COPY_MEDIA, including the zip truncation and the shared timestamp.
     */
    override suspend fun copy(srcSpaceId: String, srcKeys: List<String>, mediaTypes: List<MediaType>, dstDirectory: String, conflictStrategy: ConflictStrategy, autoCreateDirStructure: Boolean) {
        val space = SpaceManager.getSpaceById(srcSpaceId)!!
        val createdAt = Date()
        val tasks = srcKeys.zip(mediaTypes).map { pair ->
            val (path, mediaType) = pair
            BatchTask(
                smhKey = path,
                dstSmhKey = dstDirectory.joinPath(path.getFileName()),
                taskType = BatchTaskType.COPY_MEDIA,
                spaceId = space.spaceId,
                libraryId = space.libraryId,
                mediaType = mediaType,
                fileType = path.fileTypeFromName(),
                createTime = createdAt,
                conflictStrategy = conflictStrategy,
                moveAuthority = autoCreateDirStructure,
                signature = "$createdAt+${BatchTaskType.COPY_MEDIA.name}+${space.spaceId}+${pair}+${dstDirectory}"
            )
        }
        FileDbHolder.tmpDb!!.batchTaskDao().insertBatchTasks(tasks)
    }


    /**
     * Tasks carry the source space, library and access token in the src fields, while spaceId and
     * libraryId describe the destination. No mediaType is passed, so the BatchTask default
     * applies, and the signature uses the bare path.
     */
    override suspend fun save(srcSpace: SMHSpace, srcKeys: List<String>, srcAccessToken: String, dstSpace: SMHSpace, dstDirectory: String, conflictStrategy: ConflictStrategy, autoCreateDirStructure: Boolean) {
        val createdAt = Date()
        val tasks = srcKeys.map { path ->
            BatchTask(
                smhKey = path,
                dstSmhKey = dstDirectory.joinPath(path.getFileName()),
                taskType = BatchTaskType.SAVE_MEDIA,
                spaceId = dstSpace.spaceId,
                libraryId = dstSpace.libraryId,
                fileType = path.fileTypeFromName(),
                createTime = createdAt,
                srcSpaceId = srcSpace.spaceId,
                srcLibraryId = srcSpace.libraryId,
                srcAccessToken = srcAccessToken,
                conflictStrategy = conflictStrategy,
                moveAuthority = autoCreateDirStructure,
                signature = "$createdAt+${BatchTaskType.SAVE_MEDIA.name}+${dstSpace.spaceId}+${path}+${dstDirectory}",
            )
        }
        FileDbHolder.tmpDb!!.batchTaskDao().insertBatchTasks(tasks)
    }


    /**
     * Returns without queuing anything when there is no current organization. Locators are grouped
     * by spaceId; each group gets its own timestamp and insert, and all groups use the current
     * organization's libraryId.
     */
    override suspend fun delete(locators: List<SMHMediaLocator>, permanent: Boolean) {
        val libraryId = findBlock(IBOrganization::class.java).currentOrganization?.libraryId ?: return
        val tasksGroupBySpaceId = locators.groupBy { it.spaceId }
        tasksGroupBySpaceId.forEach { (spaceId, tasks) ->
            val space = SMHSpace(spaceId = spaceId, libraryId = libraryId)
            val createdAt = Date()
            val dbTasks = tasks.map { task ->
                val path = task.path
                BatchTask(
                    smhKey = path,
                    taskType = BatchTaskType.DELETE_MEDIA,
                    spaceId = space.spaceId,
                    libraryId = space.libraryId,
                    fileType = path.fileTypeFromName(),
                    createTime = createdAt,
                    mediaType = task.mediaType,
                    permanentDelete = task.permanent ?: permanent,
                    signature = "$createdAt+${BatchTaskType.DELETE_MEDIA.name}+${space.spaceId}+${path}",
                )
            }
            FileDbHolder.tmpDb!!.batchTaskDao().insertBatchTasks(dbTasks)
        }
    }

    override suspend fun deleteFile(locator: SMHMediaLocator, permanent: Boolean): SMHResult<Unit> {
        // Same precedence as batch delete: the locator's own permanent flag, if non-null,
        // overrides the argument.
        return AppUtils.executeRequest(EventManager.instance, DeleteMediaTask(locator, locator.permanent ?: permanent))
    }

    override suspend fun deleteDirectoryLocalSync(spaceIdentifier: String, path: String, binType: Int): SMHResult<Unit> {
        return AppUtils.executeRequest(EventManager.instance, DeleteDirectoryTask(spaceIdentifier, path, binType))
    }

    /**
     * Creates the file remotely, fetches its detail, then inserts a DirectoryMedia row under the
     * cached directory context so the local listing shows the file. Every failure returns early,
     * and any thrown exception, including a closed user database, is printed and returned as a
     * Failure.
     */
    override suspend fun createTemplateFile(spaceId: String, spaceOrgId: String?, fileTemplate: FileTemplate): SMHResult<SMHMediaIdentifier> {
        return try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val data = CollectionManager.getCollection(spaceId, organizationId).data

            val mediaContent = data.createFileFromTemplate(fileTemplate.name, Directory(fileTemplate.path), null, CreateFileFromTemplateRequest(fileTemplate.type.value))
            // Both a null path and a missing directory context below produce the same failure
            // message.
            val pathSegments = mediaContent.path
            if (pathSegments == null) {
                return SMHResult.Failure(Throwable("未找到该文件夹！"))
            }
            // Rebuilds the path from its segments, e.g. ["docs", "plan.docx"] becomes
            // "docs/plan.docx".
            val mediaPath = pathSegments.joinToString("/")
            val mediaLocator = SMHMediaLocator(spaceId = spaceId, path = mediaPath, spaceOrgId = spaceOrgId)

            val detailiResult = getMediaDetail(mediaLocator)
            if (!detailiResult.isSuccess) {
                return SMHResult.Failure(detailiResult.error()!!)
            }
            val dao = FileDbHolder.userDb!!.directoryMediaDao()

            // Looks up the cached context for the template's target path; only the first match's
            // id is used.
            val context = dao.getContexts(spaceId, fileTemplate.path)
            if (context.isEmpty()) {
                return SMHResult.Failure(Throwable("未找到该文件夹！"))
            }
            val directoryMedia = DirectoryMedia.fromTempleFile(context[0].id, spaceId, detailiResult.data, mediaContent)
            dao.insertMedia(directoryMedia)

            return SMHResult.Success(
                SMHMediaIdentifier.fromDirectoryMedia(spaceId, fileTemplate.path, directoryMedia, null)
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
            SMHResult.Failure(exception)
        }
    }

    /**
     * The collection is requested with a null organization id; the returned record's id is the
     * result.
     */
    override suspend fun putDirectoryLocalSync(spaceIdentifier: String, path: String, levelType: DirectoryLocalSyncStrategy, localSyncDir: String): SMHResult<Int> {
        return try {
            val data = CollectionManager.getCollection(spaceIdentifier, null).data
            val result = data.putDirectoryLocalSync(path, levelType, localSyncDir)
            SMHResult.Success(result.id)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }


    override suspend fun getThumbnailAccessUrl(locator: SMHMediaLocator, width: Int?, height: Int?, quality: Int?, page: Int?, purpose: Purpose?): SMHResult<String> {
        return try {
            // A spaceOrgId that is not numeric becomes null through toLongOrNull, exactly as a
            // missing one does.
            val data = CollectionManager.getCollection(locator.spaceId, locator.spaceOrgId?.toLongOrNull()).data
            val url = data.getThumbnailAccessUrl(locator.path, null, width = width, height = height, quality = quality, purpose = purpose, historyId = locator.historyId)
            SMHResult.Success(url)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }

    override suspend fun getDownloadAccessUrl(locator: SMHMediaLocator, purpose: Purpose): SMHResult<String> {
        return try {
            val data = CollectionManager.getCollection(locator.spaceId, locator.spaceOrgId?.toLongOrNull()).data
            val url = data.getDownloadAccessUrl(locator.path, locator.historyId, purpose = purpose)
            SMHResult.Success(url)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }

    /**
     * Does not return SMHResult: any exception is printed and an empty string is returned, so
     * callers must treat "" as failure.
     */
    override suspend fun getOnlineEditFileUrl(spaceId: String, path: String): String {
        return try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val fileName = path.getFileName()
            val rootDir = path.getFirstPathSegment()
            val lan = Locale.getDefault().language
            // Only the language code is checked: "zh" maps to zh-CN, and every other language,
            // e.g. "fr", maps to en-US.
            val locale = if (lan == "zh") "zh-CN" else "en-US"

            val data = CollectionManager.getCollection(spaceId, organizationId).data
            data.officeEditFile(fileName, Directory(rootDir), locale)
        } catch (exception: Exception) {
            exception.printStackTrace()
            ""
        }
    }

    /**
     * Unlike getOnlineEditFileUrl there is no try, so organization, collection and check errors
     * propagate to the caller.
     */
    override suspend fun officeEditFileCheck(spaceId: String, path: String) {

        val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
        val fileName = path.getFileName()
        val rootDir = path.getFirstPathSegment()

        val data = CollectionManager.getCollection(spaceId, organizationId).data

        data.officeEditFileCheck(fileName, Directory(rootDir))

    }

    override suspend fun getFileInfo(spaceId: String, path: String, directory: Directory, purpose: Purpose?): SMHResult<FileInfo> {
        return try {
            // The collection is requested with a null organization id.
            val collection = CollectionManager.getCollection(spaceId, null)
            val data = collection.data
            val url = data.getFileInfo(path, directory, null, purpose)
            SMHResult.Success(url)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    override suspend fun getDynamicList(organizationId: Long, spaceId: String, spaceOrgId: Long?, detailTypes: Array<DynamicActionTypeDetail>?, startTime: String?, endTime: String?, dirPath: String?): SMHResult<GetDynamicResult> {
        return try {
            // Null detail types become an empty array. Only BusinessException is turned into a
            // Failure; any other exception propagates.
            val details = detailTypes ?: emptyArray()
            SMHResult.Success(
                CollectionManager.createUserCollection().listDynamic(organizationId, spaceId, spaceOrgId, details, startTime, endTime, dirPath)
            )
        } catch (ex: BusinessException) {
            SMHResult.Failure(ex)
        }
    }

    /**
     * Used by createTemplateFile. A missing current organization throws a NullPointerException
     * from the !!, which the catch returns as a Failure.
     */
    override suspend fun getMediaDetail(spaceIdentifier: SMHMediaLocator): SMHResult<MediaDetail> {
        return try {
            val organization = findBlock(IBOrganization::class.java).currentOrganization!!
            val mediaDetail = CollectionManager.createUserCollection().getMediaDetail(organization.id, spaceIdentifier.spaceId, spaceIdentifier.path, spaceIdentifier.spaceOrgId?.toLongOrNull())

            SMHResult.Success(mediaDetail)
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    override suspend fun getPreviewAccessUrl(locator: SMHMediaLocator): SMHResult<String> {
        return try {
            val data = CollectionManager.getCollection(locator.spaceId, locator.spaceOrgId?.toLongOrNull()).data
            val lan = Locale.getDefault().language
            val locale = if (lan == "zh") "zh-CN" else "en-US"
            // Purpose is fixed to PREVIEW, and the locale follows the same zh-CN/en-US rule as
            // getOnlineEditFileUrl.
            val url = data.getPreviewAccessUrl(locator.path, locator.historyId, Purpose.PREVIEW, locale)
            SMHResult.Success(url)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }

    override suspend fun downloadFiles(mediaLocators: List<SMHMediaLocator>, saveToAlbum: Boolean, useAppExecutor: Boolean, ignoreWifiConstrain: Boolean?): SMHResult<Unit> {
        // Everything is handled by one EnqueueDownloadTasksTask; a null ignoreWifiConstrain is
        // passed through as is.
        return AppUtils.executeRequest(EventManager.instance, EnqueueDownloadTasksTask(mediaLocators, saveToAlbum, useAppExecutor, ignoreWifiConstrain))
    }

    override suspend fun downloadFile(mediaLocator: SMHMediaLocator, saveToAlbum: Boolean, useAppExecutor: Boolean, ignoreWifiConstrain: Boolean?): SMHResult<Unit> {
        // A single download is a one-element list, so both paths share the same task.
        return downloadFiles(listOf(mediaLocator), saveToAlbum, useAppExecutor, ignoreWifiConstrain)
    }

    override suspend fun getHistoryStatus(): SMHResult<HistoryStatus> {
        return try {
            val data = CollectionManager.getCurrentPersonalCollection().data
            val historyStatus = data.getHistoryStatus()
            // A null history status throws from the !! and is returned as a Failure.
            SMHResult.Success(historyStatus!!)
        } catch (e: Exception) {

            SMHResult.Failure(e)

        }
    }

    override suspend fun getDirectoryAuthority(spaceIdentifier: SMHMediaLocator): SMHResult<MediaAuthority> {
        return try {
            val data = CollectionManager.getCollection(spaceIdentifier.spaceId, spaceIdentifier.spaceOrgId?.toLongOrNull()).data
            // Lists the directory just to read authorityList from the response; a missing list
            // becomes an ApiException2 Failure.
            val user = data.list(Directory(spaceIdentifier.path), 1, 1)
            SMHResult.Success(user.authorityList ?: throw ApiException2("List directory without authority"))
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }

    override suspend fun getDirectoryExtra(spaceIdentifiers: List<DirectoryExtraInfoRequestItem>): SMHResult<List<DirectoryExtraInfo>> {
        return try {
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            SMHResult.Success(CollectionManager.createUserCollection().getDirectoryExtraInfos(organizationId, spaceIdentifiers))
        } catch (exception: Exception) {
            exception.printStackTrace()
            SMHResult.Failure(exception)
        }
    }

    override val context: Application
        get() = super.context

    /**
     * The group starts with no requirements and three sub-loopers (batch, upload, download) that
     * all share TransferDispatchers.scope. The Requirement is created before the group and
     * attached afterwards.
     */
    override fun onCreate(context: Context) {
        super.onCreate(context)

        // 初始化任务管理器
        taskRequirement = Requirement()
        val scope = TransferDispatchers.scope
        val looper = LooperGroup(
            requirements = emptySet(),
            subLoopers = listOf(
                BatchTaskLooper(BatchTaskScheduler(scope), LooperConfig()),
                UploadTaskLooper(TaskLooper(TransferTaskType.UPLOAD_MEDIA, scope), TransferManager(context, TransferTaskType.UPLOAD_MEDIA)),
                DownloadTaskLooper(TaskLooper(TransferTaskType.DOWNLOAD_MEDIA, scope), TransferManager(context, TransferTaskType.DOWNLOAD_MEDIA)),
            ),
            scope = scope
        )
        taskLooper = looper

        // 注册任务运行条件，并监听其变化
        val unmetTaskRequirements: Set<Requirement> = setOf(taskRequirement)
        // The requirement set is extended and observers attached while holding the group's
        // monitor, so code synchronizing on the group sees both together.
        synchronized(looper) {
            looper.requirements.addAll(unmetTaskRequirements)
            for (requirement in looper.requirements) {
                // Each requirement gets an observer bound to the group; setOrganizationId notifies
                // this observer when the requirement changes.
                requirement.observer = RequirementObserver(looper, requirement)
            }
        }

    }

    /**
     * Non-null: record the id in TransferDispatchers.lastId, mark the requirement met, notify its
     * observer, then resume the group. Null: mark it unmet and notify; no resume or pause is
     * called directly here.
     */
    override fun setOrganizationId(organizationId: Long?) {

        Logger2.debug("TaskLooper organizationId:" + organizationId)
        if (organizationId != null) {
            TransferDispatchers.lastId = organizationId
            taskRequirement.isMet = true
            taskRequirement.observer?.onRequirementChanged(true)
            taskLooper?.resume()
        } else {
            taskRequirement.isMet = false
            taskRequirement.observer?.onRequirementChanged(false)
        }
    }

    /**
     * Non-null opens the user's databases synchronously before returning. Null clears the role
     * cache and closes the databases on AsyncExecutors.scope, so this method returns before they
     * are closed.
     */
    override fun setUserId(userId: String?) {
        Logger2.debug("TaskLooper setUserId:" + userId)

        if (userId != null) {
            FileDbHolder.openUserDatabases(context, userId)
            findBlock(IBFileOpt.IRecent::class.java)
        } else {
            roleListCache.set(null)
            AsyncExecutors.scope.launch {
                FileDbHolder.closeUserDatabases()
            }
        }
    }

    /**
     * Stored integers are matched against enum ordinals; any value that matches none, such as -1,
     * falls back to NAME and ASC.
     */
    override val directoryMediaOrder: DirectoryOrder
        get() {
            val orderType = libraryConfig.getInt("alteTixOrderType")
            val order = libraryConfig.getInt("alteTixOrderDirection")
            val orderTypeEnum = OrderType.values().find { value -> value.ordinal == orderType } ?: OrderType.NAME
            val orderEnum = OrderDirection.values().find { value -> value.ordinal == order } ?: OrderDirection.ASC
            return DirectoryOrder(orderTypeEnum, orderEnum)
        }

    override val directoryMediaOrderFlow: Flow<DirectoryOrder>
        get() = directoryMediaOrderState

    /**
     * Writes both ordinals, then re-reads the order and emits it on AsyncExecutors.scope; the
     * method returns before the flow has the new value.
     */
    override suspend fun refreshDirectoryMediaOrder(order: OrderType, direction: OrderDirection) {
        libraryConfig.prefs.putInt("alteTixOrderType", order?.ordinal ?: -1)
        libraryConfig.setInt("alteTixOrderDirection", direction?.ordinal ?: -1)
        AsyncExecutors.scope.launch {
            val newDirectoryOrder = directoryMediaOrder
            directoryMediaOrderState.emit(newDirectoryOrder)
        }
    }

    /**
     * A null spaceId selects the personal space; otherwise the space is resolved by id with the
     * optional organization.
     */
    override suspend fun spaceRef(spaceId: String?, organizationId: Long?): SMHResult<IBSpace> {
        return if (spaceId == null) {
            personalSpaceRef()
        } else {
            spaceRefById(spaceId, organizationId);
        }
    }


    /**
     * A missing personal space throws from the !! and becomes a Failure; the repository gets the
     * current organization id and null as its third argument.
     */
    override suspend fun personalSpaceRef(): SMHResult<IBSpace> {
        return try {
            val space = SpaceManager.getPersonalSpace()!!
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val spaceRepository = ShareLinkRepository(organizationId, space, null)
            val iBSpace = SpaceServiceImpl(context, spaceRepository)
            SMHResult.Success(iBSpace)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }

    /**
     * Resolves the team's space, then reuses spaceRefById with the current organization.
     */
    override suspend fun spaceRefByTeamId(teamOrganizationId: Long): SMHResult<IBSpace> {
        return try {
            val smhSpace = SpaceManager.getTeamSpace(teamOrganizationId)!!
            SMHResult.Success(spaceRefById(smhSpace.spaceId).data)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }

    /**
     * The repository's second argument falls back to the current organization when organizationId
     * is null, while the third receives organizationId as passed, possibly null. A null or unknown
     * spaceIdentifier fails through the !! and is returned as a Failure.
     */
    override suspend fun spaceRefById(spaceIdentifier: String?, organizationId: Long?): SMHResult<IBSpace> {
        return try {
            val smhSpace = SpaceManager.getSpaceById(spaceIdentifier!!)
            val iOrganizationId = organizationId ?: findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val spaceRepository = ShareLinkRepository(iOrganizationId, smhSpace!!, organizationId)
            val iBSpace = SpaceServiceImpl(context, spaceRepository)
            SMHResult.Success(iBSpace)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }

    override suspend fun shareLinkSpaceRef(shareLinkId: String, space: String, access: String?): SMHResult<IBSpace> {
        return try {
            val smhSpace = SpaceManager.spaceCache.getShareSpace(shareLinkId, space)
            val organizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
            val spaceRepository = ShareLinkRepository(organizationId, smhSpace, null)
            val iBSpace = SpaceServiceImpl(context, spaceRepository)
            // The share code is set after the service is built, on the same repository instance
            // the service holds.
            spaceRepository.shareCode = access
            SMHResult.Success(iBSpace)
        } catch (exception: Exception) {
            SMHResult.Failure(exception)
        }
    }

}

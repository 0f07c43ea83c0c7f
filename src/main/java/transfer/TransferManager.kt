/*
 * Runs transfer loop tasks by uploading or downloading media through SMH transfer tasks, and
 * records state, progress and errors in the user database's transfer task table. execute
 * dispatches on the task type. downloadFile and uploadFile first pass checkQuota, which also
 * applies the network and Wi-Fi rules, then reload the stored row, mark it resumed and start an
 * SMH task that sits in activeTasks while it runs. Alongside this, refreshObserver watches the
 * stored tasks of the current organization and this manager's type. It turns row state changes
 * into pause, resume or cancel calls on the live SMH tasks in activeTasks, so the database row is
 * the shared control point between other code and a running transfer.
 */
package transfer

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Process
import android.provider.OpenableColumns
import app.collection.CollectionManager
import app.deviceinfo.NetworkStateTracker
import app.api.ApiException
import app.api.ApiException2
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.splitNameAndExtension
import app.log.Logger2.info
import app.log.Logger2.infoTagged
import app.log.Logger2
import scheduler.LoopTask
import scheduler.TaskHandler
import app.service.AsyncExecutors
import app.service.findBlock
import app.db.session.FileDbHolder
import app.db.session.FileOptSync
import app.sync.ErrorCodes
import app.sync.MessageException
import app.util3.AppUtils
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.dataOrNull
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.transfer.DownloadFileRequest
import com.tencent.cloud.smh.transfer.DownloadFileResult
import com.tencent.cloud.smh.transfer.SMHDownloadTask
import com.tencent.cloud.smh.transfer.SMHTransferState
import com.tencent.cloud.smh.transfer.SMHTransferTask
import com.tencent.cloud.smh.transfer.SMHUploadTask
import com.tencent.cloud.smh.transfer.UploadFileRequest
import com.tencent.cloud.smh.transfer.UploadFileResult
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.DownloadFileInfo
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore.MediaStoreCollection
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.protocol.iblock.setting.defaultDownloadDir
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The constructor's type only filters which stored tasks the observer watches; execute dispatches
 * on each loop task's own type instead.
 */
class TransferManager(
    val context: Context,
    val type: TransferTaskType
) : TaskHandler {

    /**
     * SupervisorJob keeps a failing child, such as the observer or one pause launch, from
     * cancelling the other coroutines in this scope.
     */
    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    val collection = MediaStoreCollection.getInstance()

    /**
     * Holds the coroutine collecting the task flow; it is replaced when the organization changes,
     * and it is volatile because refreshObserver runs from init and from every execute call.
     */
    @Volatile
    var observeJob: Job? = null

    /**
     * Maps a transfer task id to its SMH task only while that task's start() is running; the
     * observer reads it to pause, resume or cancel, and it drops entries on FAILURE or COMPLETE.
     */
    val activeTasks = ConcurrentHashMap<Long, SMHTransferTask>()

    /**
     * Organization id last seen by refreshObserver; comparing against it avoids restarting the
     * observation when nothing changed.
     */
    @Volatile
    var organizationId: String? = ""

    init {
        // Starting observation at construction lets row state changes reach transfers before the
        // first execute.
        refreshObserver()
    }

    override suspend fun execute(loopTask: LoopTask) {
        // Rechecked on every run so that a switch of organization restarts observation for the new
        // one before this task is transferred.
        refreshObserver()
        if (loopTask !is TransferTask) {
            return
        }
        try {
            // Task types other than these two end here with no change to their row.
            when (loopTask.type) {
                TransferTaskType.UPLOAD_MEDIA -> uploadFile(loopTask)
                TransferTaskType.DOWNLOAD_MEDIA -> downloadFile(loopTask)
                else -> {

                }
            }
        } catch (exception: Exception) {
            // The row is reloaded because other code may have set PAUSED or CONSTRAIN while the
            // transfer ran; in those states the exception leaves the stored state in place instead
            // of recording a failure.
            val transferTask = FileDbHolder.userDb!!.transferTaskDao().getTaskById(loopTask.id)
            // Only the two API exception classes carry a code; any other exception stores a null
            // error code.
            val code = when (exception) {
                is ApiException2 -> exception.code
                is ApiException -> exception.code
                else -> null
            }
            // For ApiException2 the server's errorMessage is preferred, falling back to the
            // exception message when it is null.
            val message = if (exception is ApiException2) {
                exception.errorMessage ?: exception.message
            } else {
                exception.message
            }
            if (transferTask != null &&
                transferTask.state != TransferTaskState.PAUSED &&
                transferTask.state != TransferTaskState.CONSTRAIN
            ) {
                // The listeners update the reloaded row, not this loop task, so copying the stored
                // progress keeps the update below from writing older progress over it.
                loopTask.progress = transferTask.progress
                loopTask.state = TransferTaskState.FAILURE
                loopTask.errorCode = code
                loopTask.errorMessage = message
                FileDbHolder.userDb!!.transferTaskDao().update(loopTask)
            }
        }
    }

    /**
     * Reads the current organization and returns early if its id matches the recorded one.
     * Otherwise it records the new id and, when that id is not null, cancels the previous
     * observation and collects the DAO's task list for that organization and type. With no current
     * organization, only the recorded id is cleared.
     */
    fun refreshObserver() {
        val currentOrganization = findBlock(IBOrganization::class.java).currentOrganization
        val currentOrganizationId = currentOrganization?.id?.toString()
        if (organizationId == currentOrganizationId) {
            return
        }
        organizationId = currentOrganizationId
        // The local copy lets the launched coroutine keep the id captured now even if
        // organizationId changes later.
        val observedOrganizationId = organizationId
        if (observedOrganizationId != null) {
            try {
                observeJob?.cancel()
            } catch (e: Exception) {
                Logger2.logException(e)
            }
            observeJob = scope.launch {
                FileDbHolder.userDb!!.transferTaskDao().observeTasksByType(
                    observedOrganizationId.toLong(), type
                ).collect { taskList ->
                    if (taskList.firstOrNull { it.state != TransferTaskState.COMPLETE } == null) {
                        AsyncExecutors.scope.launch { ReleaseAllPermissions(this@TransferManager)() }
                    }
                    // An empty list while transfers are live means their rows are gone, so each
                    // running task that is not paused is cancelled and the map is cleared,
                    // skipping the per-task handling.
                    if (taskList.isEmpty() && activeTasks.isNotEmpty()) {
                        for (transferTask in activeTasks.values) {
                            // Locking the SMH task object keeps the taskState check and the launch
                            // together with respect to other blocks here that lock the same task.
                            synchronized(transferTask) {
                                if (transferTask.taskState != SMHTransferState.PAUSED) {
                                    scope.launch { CancelTransferLambda(transferTask)() }
                                }
                            }
                        }
                        activeTasks.clear()
                        return@collect
                    }
                    for (task in taskList) {
                        when (task.state) {
                            // A WAITING row with a live paused task is resumed. Without a live
                            // task, a persistable read grant is taken for its URI so the source
                            // stays readable until the transfer runs.
                            TransferTaskState.WAITING -> {
                                val transferTask = activeTasks[task.id]
                                if (transferTask != null) {
                                    synchronized(transferTask) {
                                        if (transferTask.taskState == SMHTransferState.PAUSED) {
                                            scope.launch { ResumeTransferLambda(transferTask)() }
                                        }
                                    }
                                } else {
                                    val uri = task.uri ?: continue
                                    // Only tasks created by this process get a grant here.
                                    if (task.pid != Process.myPid()) {
                                        continue
                                    }
                                    // URIs served by this app's own provider are skipped and need
                                    // no persisted grant.
                                    if (uri.toString().startsWith(
                                            "content://${context.packageName}"
                                            )
                                    ) {
                                        continue
                                    }
                                    // No new grant is requested once 512 or more persisted grants
                                    // are already held.
                                    if (context.applicationContext.contentResolver
                                            .persistedUriPermissions.size >= 512) {
                                        continue
                                    }
                                    infoTagged(
                                            "PermissionUtils",
                                            "requestUriPermission:$uri"
                                            )
                                    val contentResolver = context.applicationContext
                                        .contentResolver
                                    try {
                                        // A failed grant is ignored; the task stays WAITING and
                                        // proceeds without a persisted permission.
                                        contentResolver.takePersistableUriPermission(
                                                uri,
                                                Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            )
                                    } catch (_: Exception) {
                                    }
                                }
                            }

                            // Rows moved to PAUSED or CONSTRAIN pause their live task unless it is
                            // already paused; rows with no running transfer are ignored.
                            TransferTaskState.PAUSED, TransferTaskState.CONSTRAIN -> {
                                val transferTask = activeTasks[task.id] ?: continue
                                synchronized(transferTask) {
                                    if (transferTask.taskState != SMHTransferState.PAUSED) {
                                        scope.launch { PauseTransferLambda(transferTask)() }
                                    }
                                }
                            }

                            // Finished rows no longer need control, so their SMH tasks are
                            // forgotten.
                            TransferTaskState.FAILURE, TransferTaskState.COMPLETE -> {
                                activeTasks.remove(task.id)
                            }

                            else -> Unit
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true when the transfer must not run now. With no connection the row becomes FAILURE
     * with "PoorNetwork" and a network error text. With the Wi-Fi-only setting on a non-Wi-Fi
     * network it becomes CONSTRAIN, and the row is written only on the first change, so repeated
     * checks do not rewrite it.
     */
    suspend fun checkWifiConstraint(task: TransferTask): Boolean {
        if (!NetworkStateTracker.getCurrentState().mIsConnected) {
            task.state = TransferTaskState.FAILURE
            task.errorCode = "PoorNetwork"
            task.errorMessage = ResourcesUtils.getString(R.string.widget_gallery_network_error)
            FileDbHolder.userDb!!.transferTaskDao().update(task)
            return true
        }
        val isWifi = NetworkStateTracker.getCurrentState().isWifi()
        val userSettings = findBlock(IBSetting::class.java).getUserSettings()
        if (userSettings?.transferConstrainWifi == true && !isWifi) {
            if (task.state != TransferTaskState.CONSTRAIN) {
                task.state = TransferTaskState.CONSTRAIN
                task.errorCode = "TransferTaskConstrainWifi"
                FileDbHolder.userDb!!.transferTaskDao().update(task)
            }
            return true
        }
        return false
    }

    /**
     * Returns false when the task must not run. A task with ignoreWifiConstrain set to true skips
     * every check, including network and quota. Quota is checked only for uploads into the current
     * personal collection's space, and downloads never fail here.
     */
    suspend fun checkQuota(task: TransferTask): Boolean {
        if (task.ignoreWifiConstrain == true) {
            return true
        }
        if (checkWifiConstraint(task)) {
            return false
        }
        val currentCollection = CollectionManager.getCurrentPersonalCollection()
            .dataOrNull
        // A task in any other space, or when the personal collection could not be loaded, passes
        // without a quota check.
        if (currentCollection?.spaceId != task.spaceId) {
            return true
        }
        // 获取目标文件的初始大小
        val size = if (task.size > 0) {
            task.size
        } else {
            when (val uri = task.uri) {
                null -> 0L
                else -> querySize(uri)
            }
        }

        // 获取当前账户的剩余可用空间
        val quota = findBlock(IBProfile::class.java).getQuota().dataOrNull
        // A missing or unparsable availableSpace counts as 0, so any upload with a positive size
        // then fails. For example, size 5000 with availableSpace "4096" fails, and size 0 always
        // passes because 0 > availableSpace is false.
        val availableSpace = quota?.availableSpace?.toLongOrNull() ?: 0L
        if (task.type == TransferTaskType.UPLOAD_MEDIA && size > availableSpace) {
            // 超出配额或已用满，直接失败
            FileDbHolder.userDb!!.transferTaskDao().apply {
                task.state = TransferTaskState.FAILURE
                task.errorCode = null
                task.errorMessage =
                    ResourcesUtils.getString(R.string.LibraryQuotaLimitReached)
                update(task)
            }
            return false
        }

        return true
    }

    /**
     * Returns the SIZE column of the first row, or 0 when the cursor is null or empty, the value
     * is null or the query throws. Returning from inside try still runs finally, so the cursor is
     * always closed.
     */
    private fun querySize(uri: Uri): Long {
        var cursor: Cursor? = null
        return try {
            cursor = context.contentResolver.query(uri, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                if (!cursor.isNull(sizeIndex)) {
                    return cursor.getLong(sizeIndex)
                }
            }
            0L
        } catch (e: Exception) {
            Logger2.logException(e)
            0L
        } finally {
            cursor?.close()
        }
    }

    /**
     * WAITING, CONSTRAIN and any other state count as resumable; only COMPLETE, PAUSED and FAILURE
     * stop a run.
     */
    fun isResumable(task: TransferTask): Boolean {
        return task.state != TransferTaskState.COMPLETE &&
                task.state != TransferTaskState.PAUSED &&
                task.state != TransferTaskState.FAILURE
    }

    /**
     * Replaces each of / \ : * ? " < > | with an underscore, so "a:b?.txt" becomes "a_b_.txt".
     */
    fun sanitizeFileName(name: String): String {
        return name.replace("[/\\\\:*?\"<>|]".toRegex(), "_")
    }

    /**
     * Wires the listeners to the stored row, runs the download and, after success is checked,
     * marks the row COMPLETE with progress equal to its size and the result's crc64. It then
     * removes the pending download record and optionally adds the file to the media store.
     */
    suspend fun runDownload(
        request: DownloadFileRequest,
        task: TransferTask,
        downloadTask: SMHDownloadTask,
        originalTask: TransferTask,
        path: String
    ) {
        val cancel = AtomicBoolean(false)
        val lastUpdateTime = AtomicLong(0L)
        // The update time and progress state are per transfer and are shared only with this
        // request's progress listener.
        val progressState = ProgressState()
        request.stateListener = TransferStateListener(task, this)
        request.resultListener = TransferResultListener(this, task)
        request.progressListener = TransferProgressListener(
            lastUpdateTime, this, task, progressState, downloadTask
        )
        // The task is registered before start() so the observer can pause or cancel it while
        // start() runs, and it is removed as soon as start() returns.
        activeTasks[task.id] = downloadTask
        downloadTask.start()
        activeTasks.remove(task.id)

        if (cancel.get()) {
            downloadTask.cancel()
            downloadFile(originalTask)
            return
        }

        downloadTask.checkIfSuccess()
        val result = downloadTask.transferResult as DownloadFileResult

        task.apply {
            state = TransferTaskState.COMPLETE
            progress = size
            crc64 = result.crc64
            FileDbHolder.userDb!!.transferTaskDao().update(this)
        }

        // The pending download record is deleted by its space, organization, smhKey and full path
        // once the file is complete.
        FileOptSync.deleteDownloadFile(
            DownloadFileInfo(
                spaceId = task.spaceId,
                orgId = task.organizationId,
                smhKey = task.smhKey!!,
                fullPath = task.fullPath,
            ))

        // Only video and image files are registered in the media store; other types stay only in
        // the download directory.
        if (task.saveToAlbum) {
            when (task.fileType) {
                FileType.video -> {
                    collection.addVideoFileToMediaStore(File(path), path.getFileName())
                }
                FileType.image -> {
                    collection.addImageFileToMediaStore(File(path), path.getFileName())
                }
                else -> {}
            }
        }
    }


    /**
     * Builds a local path from the download directory and the sanitized segments of smhKey's first
     * path segment. On the first run it reserves a writable, unused file name, then resumes the
     * stored row and runs the transfer.
     */
    suspend fun downloadFile(task: TransferTask) {
        val smhKey = task.smhKey ?: throw ErrorCodes.SMH_KEY_NOT_FOUND
        val name = task.name ?: throw ErrorCodes.DOWNLOAD_TASK_NAME_NOT_FOUND

        // 检查配额
        if (!checkQuota(task)) return

        val spaceId = task.spaceId

        val smhCollection = CollectionManager.instance
            .getCollection(spaceId, null).data

        val ownerId = findBlock(IBAccount::class.java).userId!!

        // 获取数据库中的任务
        val transferTaskOnDB = FileDbHolder.userDb!!.transferTaskDao().getTaskById(task.id) ?: return
        // The stored row decides whether to proceed, because the loop task may hold a stale state.
        if (!isResumable(transferTaskOnDB)) return

        val setting = findBlock(IBSetting::class.java)


        // 构造存储路径
        val downloadDir = setting.getUserSettings()?.downloadDirectory
            ?: defaultDownloadDir(context, ownerId)
        // Each segment longer than 80 characters becomes its first 50 characters, sanitized,
        // followed by the md5 of the whole segment; shorter segments are only sanitized. A
        // 100-character segment thus keeps 50 characters plus its digest.
        val dirs = smhKey.getFirstPathSegment()
            .split("/")
            .map { segment ->
                if (segment.length > 80) {
                    val digest = AppUtils.md5(segment)
                    sanitizeFileName(segment.substring(0, 50)) + digest
                } else {
                    sanitizeFileName(segment)
                }
            }
            .reduce { acc, part -> "$acc/$part" }


        val targetDir = "${downloadDir}/$dirs"
        // The result of mkdirs is not checked; a missing directory makes the isDirectory check
        // below throw.
        File(targetDir).apply { if (!exists()) mkdirs() }
        // A name is chosen only when the row has no path, so a resumed download writes to the same
        // file again.
        if (transferTaskOnDB.fullPath == null) {
            val safeName = if (name.length > 80) {
                val digest = AppUtils.md5(name)
                sanitizeFileName(name.substring(0, 50)) + digest
            } else {
                sanitizeFileName(name)
            }
            var availableSuffix = 0
            var uniqueName: String? = null
            var counter = 0

            // 在目标目录中查找可写入且未被占用的文件名，最多尝试 100 次
            while (counter < 100) {
                counter++
                val destinationDir = File(targetDir)
                val nameParts = safeName.splitNameAndExtension()
                info("findAvailableName parse name $nameParts")
                if (!destinationDir.isDirectory) {
                    throw MessageException("$targetDir is not a directory")
                }
                val files =
                    destinationDir.listFiles() ?: throw MessageException("$targetDir is not exist")

                // The prefix filter only narrows the list; the loop below still compares whole
                // names.
                val existingNames = files.map { it.name }.filter { it.startsWith(nameParts.first) }

                info("findAvailableName names $existingNames")
                while (existingNames.contains(app.util2.AppUtils.appendIndexSuffix(safeName, availableSuffix))) {
                    availableSuffix++
                }
                val finalName = app.util2.AppUtils.appendIndexSuffix(safeName, availableSuffix)
                info("find available name $finalName")
                val createdFile = File(destinationDir, finalName)
                // The empty file reserves the name on disk; if it already existed, canWrite still
                // decides whether it is accepted.
                createdFile.createNewFile()
                if (createdFile.canWrite()) {
                    uniqueName = finalName
                    break
                } else {
                    val oldNumName = finalName.splitNameAndExtension().first
                    val startFlag = oldNumName.indexOf("(")
                    val endFlag = oldNumName.indexOf(")")
                    var oldNum = 0

                    if (startFlag in 0..<endFlag) {
                        oldNum = try {
                            Integer.parseInt(oldNumName.substring(startFlag + 1, endFlag))
                        } catch (_: IndexOutOfBoundsException) {
                            0
                        } catch (_: NumberFormatException) {
                            0
                        }

                    }
                    availableSuffix = oldNum + 1
                }
            }
            // After 100 rounds without a writable file, the download fails with NoAvailableName.
            if (uniqueName == null) {
                throw ApiException("NoAvailableName", "no available name")
            }
            // The chosen path is set on both the row and the loop task, then passed with the name
            // into resumeTask.
            transferTaskOnDB.fullPath = "$targetDir/$uniqueName"
            task.fullPath = transferTaskOnDB.fullPath
        }

        val fullPath = transferTaskOnDB.fullPath ?: throw ErrorCodes.DOWNLOAD_FULL_PATH_NOT_EXIST

        transferTaskOnDB.name = name
        // A false result from resumeTask ends the call without starting a transfer.
        val resumed = FileDbHolder.userDb!!.transferTaskDao().resumeTask(transferTaskOnDB)
        if (!resumed) return

        // 创建下载请求
        val downloadRequest = DownloadFileRequest(
            smhKey,
            transferTaskOnDB.historyId,
            fullPath,
        )
        val downloadTask = SMHDownloadTask(context, smhCollection, downloadRequest)
        // Content verification is turned off for this download.
        downloadTask.verifyContent = false
        // Tasks flagged useAppExecutor run the SMH transfer on the app's shared executor.
        if (transferTaskOnDB.useAppExecutor) {
            downloadTask.executor = AsyncExecutors.executor
        }
        // The stored row receives listener updates, while the loop task is passed separately as
        // originalTask.
        runDownload(downloadRequest, transferTaskOnDB, downloadTask, task, fullPath)
    }

    /**
     * Uploads from the local file at fullPath when one is stored, otherwise from the stored
     * content URI. On success it marks the row COMPLETE and, if the target directory is known
     * locally, inserts the uploaded file as a media entry.
     */
    suspend fun uploadFile(originalTask: TransferTask) {
        val spaceId = originalTask.spaceId
        val smhKey = originalTask.smhKey ?: throw ErrorCodes.SMH_KEY_NOT_FOUND
        val mediaDao = FileDbHolder.userDb!!.directoryMediaDao()
        if (!checkQuota(originalTask)) {
            return
        }
        val latestTask = FileDbHolder.userDb!!.transferTaskDao().getTaskById(originalTask.id) ?: return
        if (!isResumable(latestTask)) {
            return
        }
        val fullPath = latestTask.fullPath
        val uri = if (fullPath != null) Uri.fromFile(File(fullPath)) else null
        val uploadUri = uri ?: latestTask.uri ?: throw ErrorCodes.UPLOAD_SOURCE_NOT_EXIST

        val resumable = FileDbHolder.userDb!!.transferTaskDao().resumeTask(latestTask)
        if (!resumable) {
            return
        }
        // Name conflicts on the server use the RENAME strategy, and the loop task's
        // intermediateData is carried into the request.
        val request = UploadFileRequest(
            smhKey,
            uploadUri,
            conflictStrategy = ConflictStrategy.RENAME,
            intermediateData = originalTask.intermediateData
        )
        val collection = CollectionManager.instance.getCollection(
            spaceId, null
        ).data
        val uploadTask = SMHUploadTask(context, collection, request)
        val lastUpdateTime = AtomicLong(0L)
        val progressState = ProgressState()
        request.stateListener = TransferStateListener(latestTask, this)
        request.resultListener = TransferResultListener(this, latestTask)
        request.progressListener = TransferProgressListener(
            lastUpdateTime, this, latestTask, progressState, uploadTask
        )
        // Registered only for the duration of start(), as in runDownload, so the observer can
        // pause or cancel the upload.
        activeTasks[latestTask.id] = uploadTask
        uploadTask.start()
        activeTasks.remove(latestTask.id)
        uploadTask.checkIfSuccess()
        val result = uploadTask.transferResult as UploadFileResult
        latestTask.apply {
            state = TransferTaskState.COMPLETE
            // isQuick from the result is stored as noNeedUpload on the row.
            noNeedUpload = result.isQuick
        }
        latestTask.progress = latestTask.size
        latestTask.crc64 = result.crc64
        FileDbHolder.userDb!!.transferTaskDao().update(latestTask)
        // Only the local file at fullPath is deleted; a source given as a content URI is left
        // untouched.
        if (latestTask.deleteWhenComplete) {
            latestTask.fullPath?.let(::File)?.delete()
        }
        val directoryMediaContext = mediaDao.findContext(
            spaceId, smhKey.getFirstPathSegment(), null
        )
        // With no local directory context for this space and first path segment, there is no
        // listing to add the file to.
        if (directoryMediaContext == null) {
            return
        }
        val directoryMedia = DirectoryMedia.fromUploadFileResult(
            directoryMediaContext.id, latestTask.spaceId,
            result, findBlock(IBAccount::class.java).userId
        )
        // When the result carries no authority, the directory context's authorities are used
        // instead.
        directoryMedia.authority = directoryMedia.authority ?: directoryMediaContext.authorities
        mediaDao.insertMediaList(listOf(directoryMedia))

    }
}

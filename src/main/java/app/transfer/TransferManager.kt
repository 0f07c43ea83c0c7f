/*
 * Keeps upload and download transfer tasks as rows in the per-user database and moves them between
 * states. Upload requests become tasks through buildTransferTask, which reads sources from file
 * paths or content URIs. Pause, resume, delete and restart all work by reloading or filtering rows
 * and writing them back, and the UI reads tasks back through Room-style flows. Two fields are
 * shared across calls: the lazily cached organization id scopes most queries, and hasPendingBadge
 * links the transfer indicator's "had work" state to its "now idle" completion notification.
 * onCreate must run first so that account and organization observers are registered.
 */
package app.transfer

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import app.deviceinfo.ActivityStack
import app.deviceinfo.FileUtils
import app.db.session.FileDbHolder
import app.dialog.setInvisibleIf
import app.dialog.setVisibleIf
import app.files2.getFileName
import app.files2.getOriginalPath
import app.files2.isAudioFile
import app.files2.isImageFile
import app.files2.isVideoFile
import app.files2.isWordFile
import app.files2.joinPath
import app.groupselect.ClickHandlers
import app.log.Logger2
import app.media.status.fileTypeFromName
import app.service.AsyncExecutors
import app.service.BeaconReporter
import app.service.findBlock
import app.ui.clicks.ClickDispatcher
import com.airbnb.lottie.LottieAnimationView
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore.Asset
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore.MediaStoreCollection
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTask
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskType
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.setting.sandboxDir
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emptyFlow

/**
 * Every database call goes through FileDbHolder.userDb!!, so any method called while no user
 * database is set throws a NullPointerException.
 */
class TransferManager : IBFileOpt.ITransfer {
    //记录传输图标是否有新消息
    var hasPendingBadge: Boolean = false

    override fun getTaskFlow(
        spaceId: String,
        path: String
    ): Flow<List<TransferTask>> {
        // Unlike the organization-scoped queries below, this one does not use the cached
        // organization id; only spaceId and path select the rows.
        return FileDbHolder.userDb!!.transferTaskDao().observeTasksByPath(spaceId, path)
    }

    /**
     * -1 means the value has not been looked up yet. Because the field is a public var, anything
     * holding this manager can set it back to -1 to force a fresh lookup on the next query.
     */
    var cachedOrganizationId: Long = -1
    /**
     * Looks up the organization only while the cache holds -1. If ensureCurrentOrganizationId
     * itself returns -1, the lookup is repeated on every call.
     */
    private fun getOrganizationId(): Long {
        if (cachedOrganizationId == -1L) {
            cachedOrganizationId = findBlock(IBOrganization::class.java).ensureCurrentOrganizationId()
        }
        return cachedOrganizationId
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)
        // Both observers receive this manager, so account and organization changes can reach its
        // state from outside.
        findBlock(IBAccount::class.java).registerAccountObserver(UserLoginObserver(this))
        findBlock(IBOrganization::class.java).registerOrganizationObserver(OrganizationObserverImpl(this))
    }

    /**
     * Builds and inserts one task per path, one insert per task. Several copies of this method can
     * run at once on the same accessList from child coroutines in uploadByUris, so every add is
     * synchronized on that list.
     */
    private suspend fun createUploadTasks(
        resolvedUriPaths: List<String>,
        spaceToTransfer: SMHSpace,
        accountId: String?,
        prefix: String,
        mediaStoreCollection: MediaStoreCollection,
        fileName: String?,
        overwriteAlways: Boolean,
        ignoreWifiConstraint: Boolean?,
        ignoreVirusAudit: Int?,
        fromWhere: String?,
        accessList: MutableList<String>,
    ) {
        for (path in resolvedUriPaths) {
            // A null task, which buildTransferTask returns only when both path and uri are null,
            // is skipped by continue rather than aborting the batch.
            val task = buildTransferTask(
                context = context,
                organizationId = getOrganizationId(),
                spaceToTransfer = spaceToTransfer,
                prefix = prefix,
                mediaStoreCollection = mediaStoreCollection,
                path = path,
                uri = null,
                fileName = fileName,
                overwriteAlways = overwriteAlways,
                ignoreWifiConstraint = ignoreWifiConstraint,
                ignoreVirusAudit = ignoreVirusAudit,
                accountId = accountId
            ) ?: continue

            FileDbHolder.userDb!!.transferTaskDao().insert(task);

            // Categories are only recorded when a source page is given, because they exist only to
            // feed the analytics event in uploadByUris.
            if (fromWhere != null) {
                task.name?.let { fileName ->
                    val type = getMediaCategory(fileName)
                    synchronized(accessList) {
                        accessList.add(type)
                    }
                }

            }

        }
    }

    /**
     * Builds every task first and then inserts them in one insertAll call. Categories are gathered
     * in a separate CopyOnWriteArrayList and appended to the caller's list only after the insert.
     */
    private suspend fun buildTasksFromUris(
        resolvedUris: List<Uri>,
        spaceToTransfer: SMHSpace,
        accountId: String?,
        prefix: String,
        mediaStoreCollection: MediaStoreCollection,
        fileName: String?,
        overwriteAlways: Boolean,
        ignoreWifiConstraint: Boolean?,
        ignoreVirusAudit: Int?,
        fromWhere: String?,
        accessList: MutableList<String>,
    ){
        val safeAccessList = CopyOnWriteArrayList<String>()
        val tasksList = ArrayList<TransferTask>(resolvedUris.size)
        // The !! below cannot fail here: uri is non-null, and the uri branch of buildTransferTask
        // always returns a task.
        resolvedUris.forEach { uri ->
            val task = buildTransferTask(
                context = context,
                organizationId = getOrganizationId(),
                spaceToTransfer = spaceToTransfer,
                prefix = prefix,
                mediaStoreCollection = mediaStoreCollection,
                path = null,
                uri = uri,
                fileName = fileName,
                overwriteAlways = overwriteAlways,
                ignoreWifiConstraint = ignoreWifiConstraint,
                ignoreVirusAudit = ignoreVirusAudit,
                accountId = accountId
            )!!;
            if (fromWhere != null) {
                task.name?.let { fileName ->
                    val type = getMediaCategory(fileName)
                    safeAccessList.add(type)
                }

            }
            tasksList.add(task)

        }
        // Takes a read-only snapshot of the built tasks for the batch insert.
        val tasks: List<TransferTask> = tasksList.toList()
        FileDbHolder.userDb!!.transferTaskDao().insertAll(tasks);
        // Categories reach the caller's list only after all tasks are stored, so an exception
        // during the insert leaves accessList unchanged.
        accessList.addAll(safeAccessList)

    }

    /**
     * Queues one upload task per source and, when fromWhere is set, sends one analytics event that
     * describes the mix of file categories. URIs are handled first, and the path list genuineUris
     * is handled last, on the calling coroutine.
     */
    override suspend fun uploadByUris(
        prefix: String,
        ignoreWifiConstraint: Boolean?,
        spaceToTransfer: SMHSpace,
        accountId: String,
        overwriteAlways: Boolean,
        fileName: String?,
        uriToResolve: List<Uri>,
        genuineUris: List<String>,
        fromWhere: String?,
        ignoreVirusAudit: Int?
    ) {
        Logger2.info("execute handle ${this}")
        val tempAccessList = arrayListOf<String>()
        val mediaStoreCollection = MediaStoreCollection.getInstance()
        // Below Android 11 (R), each URI is first turned into a real file path where possible.
        // From R on, or when the list is empty, every URI is queued as a URI task. For example,
        // with three URIs where only one maps to a readable file, the result is one path task and
        // two URI tasks.
        if (uriToResolve.isNotEmpty() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // This launch is awaited together with its per-path children before the genuine paths
            // below are queued.
            AsyncExecutors.scope.launch {
                // URIs that cannot be read as plain files fall back to URI-based tasks. Readable
                // ones become path-based tasks.
                val unreadableUris = mutableListOf<Uri>()
                val resolvedPaths = mutableListOf<String>()
                uriToResolve.forEach { uri ->
                    val path = getOriginalPath(context, uri)
                    // A null result means the URI could not be mapped to a file path.
                    if (path == null) {
                        unreadableUris.add(uri)
                    } else {
                        val f = File(path)
                        // A mapped path is only used if the file exists and is readable by this
                        // process. Otherwise the original URI is kept.
                        if (f.exists() && f.canRead()) {
                            Logger2.info("can read");
                            resolvedPaths.add(path);
                        } else {
                            Logger2.info("can't read");
                            unreadableUris.add(uri);
                        }
                    }
                }
                Logger2.info("path:${resolvedPaths.size} uri:{${unreadableUris.size}}");

                // The unreadable URIs are inserted as one batch before any path tasks are started.
                if (unreadableUris.isNotEmpty()) {
                    buildTasksFromUris(
                        unreadableUris,
                        spaceToTransfer,
                        accountId,
                        prefix,
                        mediaStoreCollection,
                        fileName,
                        overwriteAlways,
                        ignoreWifiConstraint,
                        ignoreVirusAudit,
                        fromWhere,
                        tempAccessList
                    )
                }


                // Each readable path gets its own child coroutine, which is why createUploadTasks
                // synchronizes on the shared tempAccessList.
                resolvedPaths.forEach { path ->
                    launch {
                        createUploadTasks(
                            listOf(path),
                            spaceToTransfer,
                            accountId,
                            prefix,
                            mediaStoreCollection,
                            fileName,
                            overwriteAlways,
                            ignoreWifiConstraint,
                            ignoreVirusAudit,
                            fromWhere,
                            tempAccessList
                        )

                    }

                }
            }.join()
        } else {
            // From Android 11 on, every URI is stored as it is, without trying to convert it to a
            // path.
            buildTasksFromUris(
                uriToResolve,
                spaceToTransfer,
                accountId,
                prefix,
                mediaStoreCollection,
                fileName,
                overwriteAlways,
                ignoreWifiConstraint,
                ignoreVirusAudit,
                fromWhere,
                tempAccessList
            )
        }
        // genuineUris holds strings that are used directly as file paths, so they take the path
        // route in buildTransferTask and get fullPath set.
        createUploadTasks(
            genuineUris,
            spaceToTransfer,
            accountId,
            prefix,
            mediaStoreCollection,
            fileName,
            overwriteAlways,
            ignoreWifiConstraint,
            ignoreVirusAudit,
            fromWhere,
            tempAccessList
        )


        // An event is sent only when a source page is known and at least one category was
        // recorded.
        if (fromWhere != null && tempAccessList.isNotEmpty()) {
            // Grouping by identity leaves one key per distinct category, so the size of the map is
            // the number of distinct categories.
            val groupedByType = tempAccessList.groupBy { type ->
                type
            }
            val eventName = "upload"
            // With a single category, for example ["picture", "picture"], the event type is
            // "picture". With ["picture", "video"], it is "mix".
            if (groupedByType.size == 1) {
                val beaconReporter = BeaconReporter()
                beaconReporter.withPageAction(fromWhere, "click")
                beaconReporter.putParam("method", "local_files")
                // The first element is used because, with one distinct category, every element has
                // the same value.
                beaconReporter.putParam("type", tempAccessList[0])
                beaconReporter.sendEvent(eventName, 0L)
            } else {
                val beaconReporter = BeaconReporter()
                beaconReporter.withPageAction(fromWhere, "click")
                beaconReporter.putParam("method", "local_files")
                beaconReporter.putParam("type", "mix")
                beaconReporter.sendEvent(eventName, 0L)
            }
        }
    }

    /**
     * Copies a URI or path source into the sandbox directory under a generated or display name. It
     * returns the absolute path of the copy, or null if the source cannot be opened, the name
     * leads outside the sandbox, or any exception occurs.
     */
    override suspend fun copyToSandbox(context: Context, uri: Uri?, path: String?): String? {
        try {
            val sandBox = sandboxDir(context)
            // Creates the sandbox directory if needed. An existing directory is left as it is.
            File(sandBox).mkdirs()
            // The first open only checks that the source can be opened. It is closed at once, and
            // a second stream is opened for the real copy.
            val inputStream = FileUtils.openInputStream3(context, uri, path) ?: return null
            inputStream.close()
            val mediaStoreCollection = MediaStoreCollection.getInstance()
            // When both are given, the URI takes precedence over the path. The asset is only used
            // for its display name.
            val assets: Asset?
            if (uri != null) {
                assets = mediaStoreCollection.newAsset(context, uri)
            } else if (path != null) {
                assets = mediaStoreCollection.newAsset(path)
            } else {
                assets = null
            }
            // A non-null display name is used as it is, up to 200 characters. Otherwise a name is
            // built from the path, the URI or a random number.
            val fileName = generateFileName(assets?.displayName, path, uri)

            val destinationFile =
                File(sandBox, fileName)
            // The canonical parent of the destination must be the canonical sandbox directory
            // itself. A name containing "../" or a subdirectory gives a different parent, and the
            // method returns null without writing anything.
            if (destinationFile.canonicalFile.parentFile != File(sandBox).canonicalFile) return null
            val destinationPath = destinationFile.absolutePath
            // Any earlier file of the same name is removed before writing, so the copy never
            // appends to old contents.
            FileUtils.deleteFile(destinationPath)
            val newInputStream = FileUtils.openInputStream3(context, uri, path) ?: return null
            // use closes the second stream even if writing throws.
            newInputStream.use {
                FileUtils.writeStreamToFile(it, destinationFile.absolutePath)
            }
            return destinationFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    override suspend fun deleteTask(task: TransferTask) {
        // Delegates to the batch method.
        deleteTasks(listOf(task))
    }

    override suspend fun deleteTasks(tasks: List<TransferTask>) {
        Logger2.info("execute handle ${this}")
        FileDbHolder.userDb!!
            .transferTaskDao()
            .deleteTasksInChunks(tasks)
    }


    override suspend fun pauseTask(task: TransferTask) {
        pauseTasks(listOf(task))
    }

    /**
     * Reloads the current rows by id instead of trusting the objects passed in, and pauses only
     * tasks in WAITING, RUNNING, SCAN or SRC64. PAUSED, CONSTRAIN, COMPLETE and FAILURE rows are
     * left unchanged.
     */
    override suspend fun pauseTasks(tasks: List<TransferTask>) {
        Logger2.info("execute handle ${tasks.size}")
        try {
            val tasksToUpdate = mutableListOf<TransferTask>()

            // Ids are looked up in groups of 500. For example, 1200 tasks cause three queries, of
            // 500, 500 and 200 ids.
            tasks.chunked(500).forEach { chunk ->

                FileDbHolder.userDb!!.transferTaskDao()
                    .getTasksByIds(chunk.map { it.id }).forEach { task ->
                        if (task.state == TransferTaskState.WAITING ||
                            task.state == TransferTaskState.RUNNING ||
                            task.state == TransferTaskState.SCAN ||
                            task.state == TransferTaskState.SRC64
                        ) {
                            tasksToUpdate.add(task)
                        }
                    }

            }

            Logger2.info("execute handle start pause ${tasksToUpdate.size}")
            // The state is changed only in memory here. Nothing is saved until updateTasksInChunks
            // runs.
            tasksToUpdate.forEach { task ->
                task.state = TransferTaskState.PAUSED
            }

            Logger2.info("execute handle update ${tasksToUpdate.size}")

            FileDbHolder.userDb!!.transferTaskDao()
                .updateTasksInChunks(tasksToUpdate)
        } catch (e: Exception) {
            Logger2.logException(e)
        }
        Logger2.info("execute handle ${this} complete")

    }

    override suspend fun resumeTask(task: TransferTask) {
        resumeTasks(listOf(task))
    }

    /**
     * Puts PAUSED tasks, and FAILURE tasks except those marked permission_time_out by appRestart,
     * back to WAITING. It re-reads the rows in chunks of 500, the same way pauseTasks does.
     */
    override suspend fun resumeTasks(tasks: List<TransferTask>) {
        val ids = tasks.map { it.id }
        Logger2.info("execute handle ${this}")
        val tasksToUpdate = mutableListOf<TransferTask>()

        ids.chunked(500).forEach { chunk ->


            FileDbHolder.userDb!!.transferTaskDao()
                .getTasksByIds(chunk).forEach { task ->
                    if (task.state == TransferTaskState.PAUSED || (task.state == TransferTaskState.FAILURE && task.errorCode != "permission_time_out")) {
                        tasksToUpdate.add(task)
                    }
                }
        }

        // All resumed tasks share one new createTime. Because the completion notification counts
        // only tasks created after the last notification, tasks resumed later appear again in the
        // next summary.
        val newDate = Date()
        tasksToUpdate.forEach { task ->
            task.state = TransferTaskState.WAITING
            task.createTime = newDate
            // An InvalidRange failure deletes the local file at fullPath, if one is set, before
            // the task is queued again.
            if (task.errorCode == "InvalidRange") {
                task.fullPath?.let {
                    File(it).delete()
                }

            }
        }

        Logger2.info("execute handle update ${tasksToUpdate.size}")
        FileDbHolder.userDb!!.transferTaskDao().updateTasksInChunks(tasksToUpdate)
        Logger2.info("execute handle ${this} complete")
    }


    /**
     * After a restart on Android 10 (Q) and later, URI upload tasks whose access grant is no
     * longer persisted are marked as failed. Then every task of the organization is paused, on
     * every Android version.
     */
    override suspend fun appRestart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //从数据库中取出在传进行中的任务
            val list = FileDbHolder.userDb!!
                .transferTaskDao()
                .getTasksByStates(
                    getOrganizationId(),
                    arrayOf(
                        TransferTaskState.WAITING,
                        TransferTaskState.PAUSED,
                        TransferTaskState.RUNNING,
                        TransferTaskState.SCAN,
                        TransferTaskState.SRC64,
                        TransferTaskState.CONSTRAIN
                    )
                )

            val filterList = ArrayList<TransferTask>()
            list.forEach { task ->
                val uri = task.uri
                // Only UPLOAD_MEDIA tasks with a URI are checked. URIs served under this app's own
                // package authority are skipped, since they need no persisted grant.
                if (task.type == TransferTaskType.UPLOAD_MEDIA && uri != null) {
                    val uriString = uri.toString()
                    if (!uriString.contains("content://${context.packageName}")) {
                        filterList.add(task)
                    }
                }
            }

            filterList.forEach { task ->
                val url = task.uri ?: return@forEach
                //判断是否有该文件或文件夹的授权
                val contentResolver: ContentResolver = context.applicationContext.contentResolver

                // Stays false if reading the persisted permissions throws, so an error also marks
                // the task as expired.
                var isPersistable = false
                try {
                    val persistable = contentResolver.persistedUriPermissions
                    val iterator = persistable.iterator()
                    while (iterator.hasNext()) {
                        val uriPermission = iterator.next()
                        // The match compares the exact URI strings. A grant on a parent tree URI
                        // does not count for a child document URI.
                        if (uriPermission.uri.toString() == url.toString()) {
                            isPersistable = true
                            break
                        }
                    }
                } catch (e: Exception) {
                }

                // permission_time_out is the code resumeTasks checks for, so these failed tasks
                // cannot be resumed until the file is picked again.
                if (!isPersistable) {
                    task.apply {
                        state = TransferTaskState.FAILURE
                        errorCode = "permission_time_out"
                        errorMessage = "文件授权已过期，请重新选择文件"
                    }
                }
            }

            // Writes back the whole filtered list, including tasks whose grant was found and that
            // were not changed.
            FileDbHolder.userDb!!
                .transferTaskDao()
                .updateAll(filterList)
        }
        // FAILURE tasks set above are not changed by this step, because pauseTasks only touches
        // WAITING, RUNNING, SCAN and SRC64.
        pauseAllTasks()
    }

    override suspend fun pauseAllTasks() {
        // Loads every task of the current organization. pauseTasks then picks out the ones that
        // can be paused.
        val list = FileDbHolder.userDb!!
            .transferTaskDao()
            .getTasksByOrganization(getOrganizationId())
        pauseTasks(list)
    }

    /**
     * Applies the flag to the current organization's unfinished tasks, including PAUSED and
     * CONSTRAIN, but not to COMPLETE or FAILURE tasks.
     */
    override suspend fun updateNotCompleteTasksIgnoreWifiConstrain(ignore: Boolean) {
        FileDbHolder.userDb!!
            .transferTaskDao()
            .updateIgnoreWifiConstraint(
                getOrganizationId(),
                ignore,
                listOf(
                    TransferTaskState.WAITING,
                    TransferTaskState.RUNNING,
                    TransferTaskState.SCAN,
                    TransferTaskState.SRC64,
                    TransferTaskState.PAUSED,
                    TransferTaskState.CONSTRAIN
                )
            )
    }

    /**
     * Rows are matched by spaceId and smhKey. At creation, buildTransferTask stores
     * ignoreVirusAudit in the spaceType field.
     */
    override fun updateVirusAuditStatus(
        spaceId: String,
        smhKey: String,
        ignoreVirusAudit: Int
    ) {
        FileDbHolder.userDb!!
            .transferTaskDao()
            .updateVirusAuditStatus(
                spaceId,
                smhKey,
                ignoreVirusAudit
            )
    }

    /**
     * The organization id is read when the flow is created, so a flow obtained earlier keeps
     * querying the old organization. A null type returns the raw organization flow, and types
     * other than upload or download get an empty flow.
     */
    override fun getFlow(transferTaskType: TransferTaskType?): Flow<List<TransferTask>> =
        when (transferTaskType) {
            null -> {
                FileDbHolder.userDb!!
                    .transferTaskDao()
                    .observeTasksByOrganization(getOrganizationId())
            }

            TransferTaskType.UPLOAD_MEDIA -> {
                TransferTaskListFlow(
                    FileDbHolder.userDb!!
                        .transferTaskDao()
                        .observeTasksByType(
                            getOrganizationId(),
                            TransferTaskType.UPLOAD_MEDIA
                        )
                )
            }

            TransferTaskType.DOWNLOAD_MEDIA -> {
                DownloadTaskCountFlow(
                    FileDbHolder.userDb!!
                        .transferTaskDao()
                        .observeTasksByType(
                            getOrganizationId(),
                            TransferTaskType.DOWNLOAD_MEDIA
                        )
                )
            }

            else -> emptyFlow()
        }


    //未指定文件名时生成 cofile-upload-名称-时间戳，结果截取前200位

    private fun generateFileName(
        fileName: String?,
        path: String?,
        uri: Uri?
    ): String {
        // A given name is used as it is and is only cut to 200 characters.
        return if (fileName == null) {
            // Fallback order: the name from the path, then the name from the URI string, then a
            // random number from 0 to 999.
            val fileNameFromAsset = path?.let { getFileName(path) }
                ?: run {
                    uri?.toString()?.let {
                        getFileName(it)
                    } ?: run {
                        // The random source is seeded with the current milliseconds, so two calls
                        // in the same millisecond get the same number.
                        val random = Random(System.currentTimeMillis()).nextInt(1000)
                        random.toString()
                    }
                }
            val prefix = "cofile-upload-$fileNameFromAsset"
            // The prefix itself contains no dot, so a dot found here comes from the source name.
            // The timestamp is inserted before the last dot, so "photo.jpg" becomes the fixed
            // prefix plus "photo-<millis>.jpg", and "a.tar.gz" keeps only ".gz" after the
            // timestamp.
            val lastDotIndex = prefix.lastIndexOf(".")
            if (lastDotIndex != -1) {
                "${prefix.substring(0, lastDotIndex)}-${System.currentTimeMillis()}${
                    prefix.substring(
                        lastDotIndex
                    )
                }"
            } else {
                "$prefix-${System.currentTimeMillis()}"
            }
        } else {
            // The 200-character cut below applies to both branches, so a long name can lose its
            // extension.
            fileName

        }.let { fileName ->
            fileName.substring(0, fileName.length.coerceAtMost(200))
        }
    }

    /**
     * The checks run in a fixed order (doc, audio, picture, video), and the first match wins. Any
     * other name is "else". These strings are the category values sent in the upload event.
     */
    private fun getMediaCategory(filename: String): String {
        return if (filename.isWordFile) {
            "doc"
        } else if (filename.isAudioFile) {
            "audio"
        } else if (filename.isImageFile) {
            "picture"
        } else if (filename.isVideoFile) {
            "video"
        } else {
            "else"
        }


    }

    /**
     * Returns a WAITING-free new UPLOAD_MEDIA task stamped with the current time. A path takes
     * precedence over a URI when both are given, and null is returned only when both are null.
     */
    private fun buildTransferTask(
        context: Context,
        organizationId: Long,
        spaceToTransfer: SMHSpace,
        prefix: String,
        mediaStoreCollection: MediaStoreCollection,
        path: String?,
        uri: Uri?,
        fileName: String?,
        overwriteAlways: Boolean,
        ignoreWifiConstraint: Boolean?,
        ignoreVirusAudit: Int?,
        accountId: String?,
    ): TransferTask? {
        val asset = if (uri != null) {
            mediaStoreCollection.newAsset(context, uri)
        } else if (path != null) {
            mediaStoreCollection.newAsset(path)
        } else null
        // An explicit fileName is used directly. Otherwise the name comes from generateFileName,
        // using the asset's display name when there is one.
        val name = fileName ?: generateFileName(asset?.displayName, path, uri)
        // The size is 0 when no asset could be read.
        val size = asset?.size ?: 0L
        if (path != null) {
            val date = Date()
            val type = TransferTaskType.UPLOAD_MEDIA
            // The signature joins creation time, type, source, prefix and name with "+".
            return TransferTask(
                organizationId = organizationId,
                createTime = date,
                type = type,
                fullPath = path,
                name = name,
                libraryId = spaceToTransfer.libraryId,
                spaceId = spaceToTransfer.spaceId,
                teamId = spaceToTransfer.teamId,
                teamName = accountId,
                fileType = name.fileTypeFromName(),
                smhKey = joinPath(prefix, name),
                size = size,
                ignoreWifiConstrain = ignoreWifiConstraint,
                spaceType = ignoreVirusAudit,
                deleteWhenComplete = overwriteAlways,
                signature = "${date.time}+${type.name}+$path+$prefix+$name"
            )
        } else if (uri != null) {
            val date = Date()
            val type = TransferTaskType.UPLOAD_MEDIA
            // Same fields as the path branch, except that the task carries uri instead of
            // fullPath, and the signature uses the URI string.
            return TransferTask(
                organizationId = organizationId,
                createTime = date,
                type = type,
                uri = uri,
                name = name,
                libraryId = spaceToTransfer.libraryId,
                spaceId = spaceToTransfer.spaceId,
                teamId = spaceToTransfer.teamId,
                teamName = accountId,
                fileType = name.fileTypeFromName(),
                smhKey = joinPath(prefix, name),
                size = size,
                ignoreWifiConstrain = ignoreWifiConstraint,
                spaceType = ignoreVirusAudit,
                deleteWhenComplete = overwriteAlways,
                signature = "${date.time}+${type.name}+$uri+$prefix+$name"
            )
        } else return null
    }


    /**
     * Wires the transfer indicator to the task flow. Collection starts when the animation view is
     * attached. At the first detach, the listener removes itself and cancels its scope, so after
     * that the indicator stops updating.
     */
    override fun setTransmissionView(
        dumpView: View,
        lottieView: LottieAnimationView,
        tvTransferCount: TextView
    ) {
        dumpView.setOnClickListener(ClickDispatcher(lottieView, 8))

        lottieView.setOnClickListener(ClickHandlers.noOpListener)

        lottieView.addOnAttachStateChangeListener(object :
            View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View?) {
                coroutineScope.launch {
                    // collectLatest cancels any unfinished handling of an older list as soon as a
                    // newer list arrives.
                    getFlow().collectLatest { tasks ->
                        val inProgressCount =
                            tasks.count {
                                it.state == TransferTaskState.SCAN
                                        || it.state == TransferTaskState.SRC64
                                        || it.state == TransferTaskState.WAITING
                                        || it.state == TransferTaskState.RUNNING
                                        || it.state == TransferTaskState.PAUSED
                            }

                        val inProgressCount2 =
                            tasks.count {
                                it.state == TransferTaskState.SCAN
                                        || it.state == TransferTaskState.SRC64
                                        || it.state == TransferTaskState.WAITING
                                        || it.state == TransferTaskState.RUNNING
                            }

                        tvTransferCount.setVisibleIf(inProgressCount > 0)
                        dumpView.setInvisibleIf(inProgressCount2 > 0)
                        lottieView.setVisibleIf(inProgressCount2 > 0)
                        // The animation is started only if it is not already running, and stopped
                        // only if it is running, so repeated emissions do not restart it.
                        if (inProgressCount2 > 0 && !lottieView.isAnimating) {
                            lottieView.playAnimation()
                        } else if (inProgressCount2 == 0 && lottieView.isAnimating) {
                            lottieView.cancelAnimation()
                        }
                        // Any unfinished task, paused ones included, arms the completion
                        // notification.
                        if (inProgressCount > 0) {
                            this@TransferManager.hasPendingBadge = true
                        }

                        // Counts above 99 show as "99+". For example, 100 tasks show "99+".
                        tvTransferCount.text = if (inProgressCount > 99) "99+" else inProgressCount.toString()

                        // 只有在没有进行中任务且之前有任务时才发通知
                        if (inProgressCount == 0 && this@TransferManager.hasPendingBadge) {
                            // The last notification time defaults to 0, so on the first
                            // notification every matching task counts.
                            val mmkv = MMKV.mmkvWithID("default_name_mmkv")
                            val lastTime = mmkv.getLong("last_notification_time", 0)
                            // 重置状态
                            this@TransferManager.hasPendingBadge = false
                            
                            // 记录本次通知时间
                            mmkv.putLong("last_notification_time", Date().time)
                            
                            // Only building the notification depends on this check. The badge
                            // reset and the saved time happen either way.
                            if (ActivityStack.enabled) {
                                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // The channel is created on every notification. Creating a
                                    // channel that already exists leaves it in place.
                                    val channel = NotificationChannel(
                                        "transfer_task",
                                        "传输任务完成通知",
                                        NotificationManager.IMPORTANCE_HIGH
                                    )
                                    notificationManager.createNotificationChannel(channel)
                                }

                                val intent = Intent().apply {
                                    action = "com.tencent.qcloud.transfer"
                                }

                                // From Android 12 (S), a mutability flag is required, so
                                // FLAG_IMMUTABLE is used there. Older versions use FLAG_ONE_SHOT.
                                val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
                                } else {
                                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
                                }

                                // Counts only tasks created after the previous notification. For
                                // example, three uploads completed and one failure since then
                                // produce an upload part and a failure part in the text.
                                val uploadSuccessCount = tasks.count { it.createTime.time > lastTime && it.type == TransferTaskType.UPLOAD_MEDIA && it.state == TransferTaskState.COMPLETE }
                                val uploadSuccessText = if(uploadSuccessCount > 0) "${uploadSuccessCount}个任务上传成功" else ""
                                val downloadSuccessCount =  tasks.count { it.createTime.time > lastTime && it.type == TransferTaskType.DOWNLOAD_MEDIA && it.state == TransferTaskState.COMPLETE }
                                val downloadSuccessText = if(downloadSuccessCount > 0) "${downloadSuccessCount}个任务下载成功" else ""
                                val failText = if(tasks.count { it.createTime.time > lastTime && it.state == TransferTaskState.FAILURE } > 0) "${
                                    tasks.count { it.createTime.time > lastTime && it.state == TransferTaskState.FAILURE }
                                }个任务传输失败" else ""

                                // 构建通知文本，根据实际任务类型显示
                                val statusText = buildString {
                                    // Parts are joined with a full-width comma only between
                                    // non-empty parts. If every count is zero, the notification is
                                    // still posted with empty text.
                                    if (uploadSuccessText.isNotEmpty()) append(uploadSuccessText)
                                    if (downloadSuccessText.isNotEmpty()) {
                                        if (isNotEmpty()) append("，")
                                        append(downloadSuccessText)
                                    }
                                    if (failText.isNotEmpty()) {
                                        if (isNotEmpty()) append("，")
                                        append(failText)
                                    }
                                }

                                val notification = NotificationCompat.Builder(context, "transfer_task")
                                    .setContentTitle("传输任务完成通知")
                                    .setContentText(statusText)
                                    .setSmallIcon(R.drawable.app_icon)
                                    .setColor(Color.parseColor("#FFFFFFFF"))
                                    .setContentIntent(pendingIntent)
                                    .setAutoCancel(true)
                                    .build()


                                // The id comes from the current milliseconds cut to an Int, so
                                // each notification normally gets a new id and does not replace
                                // the previous one.
                                notificationManager.notify(System.currentTimeMillis().toInt(), notification)
                            }
                        }

                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View?) {
                // The listener removes itself, so a later reattach does not launch collection in
                // the cancelled scope.
                v?.removeOnAttachStateChangeListener(this)
                coroutineScope.cancel()
            }

            // Main dispatcher, so the view updates run on the UI thread. SupervisorJob keeps a
            // failed child from cancelling the scope.
            private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

        })
    }
}

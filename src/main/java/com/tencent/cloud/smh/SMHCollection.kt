/*
 * Calls the SMH file API for one library and space through a Retrofit service; each service call
 * is built from libraryId, spaceId, an encoded path and an access token. Most methods run inside
 * withAccessToken, which gets a token from user, runs the request, and on a 401 refreshes the
 * token and runs it once more. Paths are joined with joinPath and encoded segment by segment with
 * encodePath before they go into URLs. Batch calls copy the envelope code into the result when the
 * body has none, and uploads are handed to an SMHUploadTask built with this collection.
 */
package com.tencent.cloud.smh

import android.content.Context
import android.net.Uri
import com.tencent.cloud.smh.api.SMHService
import com.tencent.cloud.smh.api.model.AccessToken
import com.tencent.cloud.smh.api.model.AsyncCopyCrossSpaceRequest
import com.tencent.cloud.smh.api.model.AsyncCopyCrossSpaceResult
import com.tencent.cloud.smh.api.model.AuthorizeToContent
import com.tencent.cloud.smh.api.model.AuthorizedContent
import com.tencent.cloud.smh.api.model.BatchCopyItem
import com.tencent.cloud.smh.api.model.BatchDeleteItem
import com.tencent.cloud.smh.api.model.BatchMoveItem
import com.tencent.cloud.smh.api.model.BatchResponse
import com.tencent.cloud.smh.api.model.BatchSaveToDiskItem
import com.tencent.cloud.smh.api.model.ConfirmUpload
import com.tencent.cloud.smh.api.model.ConflictStrategy
import com.tencent.cloud.smh.api.model.CreateDirectoryResult
import com.tencent.cloud.smh.api.model.CreateFileFromTemplateRequest
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.DirectoryFilter
import com.tencent.cloud.smh.api.model.DirectoryLocalSyncStrategy
import com.tencent.cloud.smh.api.model.FileInfo
import com.tencent.cloud.smh.api.model.HeadFileContent
import com.tencent.cloud.smh.api.model.HistoryStatus
import com.tencent.cloud.smh.api.model.InitUpload
import com.tencent.cloud.smh.api.model.LocalSyncResult
import com.tencent.cloud.smh.api.model.MediaContent
import com.tencent.cloud.smh.api.model.MediaList
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.api.model.Purpose
import com.tencent.cloud.smh.api.model.UserSpaceState
import com.tencent.cloud.smh.api.retrofit.CallResultAdapterFactory
import com.tencent.cloud.smh.api.retrofit.checkSuccess
import com.tencent.cloud.smh.api.retrofit.converter.EnumConverterFactory
import com.tencent.cloud.smh.api.retrofit.data
import com.tencent.cloud.smh.transfer.SMHInitMultipleUploadListener
import com.tencent.cloud.smh.transfer.SMHProgressListener
import com.tencent.cloud.smh.transfer.SMHResultListener
import com.tencent.cloud.smh.transfer.SMHStateListener
import com.tencent.cloud.smh.transfer.SMHUploadTask
import com.tencent.cloud.smh.transfer.UploadFileRequest
import com.tencent.cloud.smh.user.SMHUserService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.InputStream

/**
 * 一个空间的文件接口集合：目录、文件、上传下载、批量操作、回收站、历史版本、授权
 * 请求发往 host（customHost 为真时是私有化部署的地址），带上 user 提供的 access_token；
 * 服务端返回 401 时向 user 刷新一次凭证再重试
 */
class SMHCollection(
    val application: Context,
    val user: UserSpaceSource,
    val sandbox: Boolean = false,
    val host: String? = null,
    val customHost: Boolean = false
) {

    val baseUrl: String = host.orEmpty().ifEmpty { SMHUserService.host() }.let {
        if (it.startsWith("http://") || it.startsWith("https://")) "${it.trimEnd('/')}/" else "https://$it/"
    }

    /**
     * Built once per collection on the shared SMHService.httpClient; converter factories are
     * consulted in order, so Gson takes request and response bodies before EnumConverterFactory is
     * asked.
     */
    internal val service: SMHService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(SMHService.httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addConverterFactory(EnumConverterFactory())
        .addCallAdapterFactory(CallResultAdapterFactory())
        .build()
        .create(SMHService::class.java)

    /**
     * Read on each use, and it throws IllegalStateException when user has no library, so a call
     * fails before its service method runs.
     */
    internal val libraryId: String get() = checkNotNull(user.libraryId) { "libraryId is null" }

    /**
     * Same rule for the space; spaceId() is the form that returns null instead of throwing.
     */
    internal val spaceId: String get() = checkNotNull(user.userSpace?.spaceId) { "spaceId is null" }

    /**
     * 所在空间；用户还没有空间时为 null
     */
    fun spaceId(): String? = user.userSpace?.spaceId

    /**
     * Takes the token user provides, asks for a refresh when there is none, and throws
     * SMHIllegalAccessException with status 401 when both give null.
     */
    suspend fun getAccessToken(): AccessToken =
        user.provideAccessToken() ?: user.refreshAccessToken()
            ?: throw SMHIllegalAccessException(401, "InvalidAccessToken", "no access token", null, null)

    /**
     * 用当前 access token 执行请求；401 时刷新凭证重试一次
     */
    internal suspend fun <T> withAccessToken(action: suspend (String) -> T): T {
        // The token is fetched outside the try, so an exception from getAccessToken is not
        // retried.
        val token = getAccessToken().token
        return try {
            action(token)
        } catch (e: SMHException) {
            // Only a 401 leads to a retry; other statuses and non-SMH exceptions propagate
            // unchanged.
            if (e.statusCode != 401) throw e
            // Retries once with a refreshed token. If the refresh gives null, the original 401 is
            // rethrown, and a failure of the second attempt propagates with no further retry.
            action(user.refreshAccessToken()?.token ?: throw e)
        }
    }

    suspend fun getUserSpaceState(): UserSpaceState = withAccessToken {
        service.getUserSpaceState(libraryId, spaceId, it).data
    }

    suspend fun list(directory: Directory, page: Int, pageSize: Int): MediaList = withAccessToken {
        service.listDirectory(libraryId, spaceId, encodePath(directory.path), it, page = page, pageSize = pageSize).data
    }

    suspend fun listWithMarker(
        directory: Directory,
        marker: String?,
        limit: Int,
        orderType: OrderType?,
        orderDirection: OrderDirection?,
        filter: DirectoryFilter?,
        keyword: String?,
        withFavoriteStatus: Boolean,
        withPath: Boolean,
        eTag: String? = null
    ): MediaList = withAccessToken {
        // Booleans go to the service as 1 or 0.
        service.listDirectory(
            libraryId, spaceId, encodePath(directory.path), it,
            marker = marker, limit = limit, orderBy = orderType, orderByType = orderDirection, filter = filter,
            keyword = keyword, withFavoriteStatus = if (withFavoriteStatus) 1 else 0, withPath = if (withPath) 1 else 0,
            eTag = eTag
        ).data
    }

    suspend fun createDirectory(directory: Directory): CreateDirectoryResult = withAccessToken {
        service.createDirectory(libraryId, spaceId, encodePath(directory.path), it).data
    }

    suspend fun renameDirectory(newDirectory: Directory, oldDirectory: Directory, conflictStrategy: ConflictStrategy?) {
        withAccessToken {
            // The new path is encoded into the URL, while the old path is sent under "from"
            // without encoding; a null old path becomes an empty string.
            service.renameDirectory(
                libraryId, spaceId, encodePath(newDirectory.path), it, conflictStrategy,
                mapOf("from" to oldDirectory.path.orEmpty())
            ).checkSuccess()
        }
    }

    suspend fun renameFile(
        newFileName: String,
        oldParentDir: Directory,
        oldFileName: String,
        newParentDir: Directory,
        conflictStrategy: ConflictStrategy?
    ) {
        withAccessToken {
            // Both paths are built with joinPath, for example ("docs/", "a.txt") gives
            // "docs/a.txt"; only the destination in the URL is encoded.
            service.renameFile(
                libraryId, spaceId, encodePath(joinPath(newParentDir.path, newFileName)), it, conflictStrategy,
                mapOf("from" to joinPath(oldParentDir.path, oldFileName))
            ).checkSuccess()
        }
    }

    /**
     * 删除文件或目录；permanent 为真时不进回收站
     */
    suspend fun delete(path: String, permanent: Boolean = false): BatchResponse =
        batchDelete(listOf(BatchDeleteItem(path, if (permanent) 1 else 0)))

    suspend fun createSymLink(name: String, directory: Directory, target: String, dryRun: Boolean): MediaContent =
        withAccessToken {
            service.createSymLink(
                libraryId, spaceId, encodePath(joinPath(directory.path, name)), it, if (dryRun) 1 else 0,
                mapOf("target" to target)
            ).data
        }

    suspend fun createFileFromTemplate(
        name: String,
        directory: Directory,
        variables: Map<String, String>?,
        extension: CreateFileFromTemplateRequest?
    ): MediaContent = withAccessToken {
        // Without an explicit request, the text after the last dot of name is used, so "plan.docx"
        // gives "docx" and a name with no dot gives an empty string.
        val request = extension ?: CreateFileFromTemplateRequest(name.substringAfterLast('.', ""))
        service.createFileFromTemplate(libraryId, spaceId, encodePath(joinPath(directory.path, name)), it, request).data
    }

    suspend fun headFile(name: String, directory: Directory): HeadFileContent = withAccessToken {
        // The result is built from the response headers rather than a body, so success is checked
        // explicitly before they are read.
        val response = service.headFile(libraryId, spaceId, encodePath(joinPath(directory.path, name)), it)
        response.checkSuccess()
        HeadFileContent(response.headers.toMultimap())
    }

    suspend fun getFileInfo(name: String, directory: Directory?, historyId: Long?, purpose: Purpose?): FileInfo =
        withAccessToken {
            // With a null directory, joinPath leaves name as the whole path.
            service.getFileInfo(libraryId, spaceId, encodePath(joinPath(directory?.path, name)), it, historyId, purpose).data
        }

    /**
     * Passes the full path as name with no directory, so it is used as given; purpose defaults to
     * DOWNLOAD, and the cosUrl of the file info is returned.
     */
    suspend fun getDownloadAccessUrl(path: String, historyId: Long? = null, purpose: Purpose? = null): String =
        getFileInfo(path, null, historyId, purpose ?: Purpose.DOWNLOAD).cosUrl

    /**
     * 文档在线预览地址
     */
    suspend fun getPreviewAccessUrl(path: String, historyId: Long?, purpose: Purpose?, locale: String): String =
        withAccessToken {
            // Calls the office edit endpoint with "preview" as its last argument and returns its
            // url; path is encoded as given, without joinPath.
            service.officeEditFile(libraryId, spaceId, encodePath(path), it, locale, historyId, "preview").data.url
        }

    suspend fun officeEditFile(fileName: String, directory: Directory, locale: String): String = withAccessToken {
        service.officeEditFile(libraryId, spaceId, encodePath(joinPath(directory.path, fileName)), it, locale).data.url
    }

    suspend fun officeEditFileCheck(fileName: String, directory: Directory) {
        withAccessToken {
            service.officeEditFileCheck(libraryId, spaceId, encodePath(joinPath(directory.path, fileName)), it).checkSuccess()
        }
    }

    /**
     * 缩略图地址：直接拼出带 access_token 的请求地址，由服务端重定向到图片
     */
    suspend fun getThumbnailAccessUrl(
        name: String,
        directory: Directory? = null,
        fileSize: Long? = null,
        width: Int? = null,
        height: Int? = null,
        rotation: Int? = null,
        quality: Int? = null,
        format: Int? = null,
        purpose: Purpose? = null,
        historyId: Long? = null
    ): String {
        // Does not use withAccessToken, because no request is sent here; a 401 can only come when
        // the URL is loaded later, and no refresh is tried then.
        val token = getAccessToken().token
        // Null entries are skipped below, and purpose goes as its lowercase enum name, so DOWNLOAD
        // becomes "download".
        val query = listOf(
            "size" to fileSize, "width" to width, "height" to height, "rotate" to rotation,
            "quality" to quality, "format" to format, "purpose" to purpose?.name?.lowercase(), "history_id" to historyId
        )
        // baseUrl already ends with /, so the API path appends directly. toHttpUrl throws
        // IllegalArgumentException on an invalid URL, and a null value makes "preview" a bare
        // query name.
        return "${baseUrl}api/v1/file/$libraryId/$spaceId/${encodePath(joinPath(directory?.path, name))}".toHttpUrl()
            .newBuilder()
            .addQueryParameter("preview", null)
            .addQueryParameter("access_token", token)
            .apply { query.forEach { (key, value) -> if (value != null) addQueryParameter(key, value.toString()) } }
            .build()
            .toString()
    }

    suspend fun putDirectoryLocalSync(path: String?, strategy: DirectoryLocalSyncStrategy, localSyncDir: String): LocalSyncResult =
        withAccessToken {
            service.putDirectoryLocalSync(libraryId, spaceId, encodePath(path), it, strategy, localSyncDir).data
        }

    suspend fun deleteDirectoryLocalSync(syncId: Int) {
        withAccessToken { service.deleteDirectoryLocalSync(libraryId, spaceId, syncId, it).checkSuccess() }
    }

    suspend fun batchCopy(items: List<BatchCopyItem>): BatchResponse = withAccessToken {
        service.batchCopy(libraryId, spaceId, it, items).batchResponse()
    }

    suspend fun batchMove(items: List<BatchMoveItem>): BatchResponse = withAccessToken {
        service.batchMove(libraryId, spaceId, it, items).batchResponse()
    }

    suspend fun batchDelete(items: List<BatchDeleteItem>): BatchResponse = withAccessToken {
        service.batchDelete(libraryId, spaceId, it, items).batchResponse()
    }

    suspend fun batchSaveToDisk(srcAccessToken: String, items: List<BatchSaveToDiskItem>): BatchResponse =
        withAccessToken {
            service.batchSaveToDisk(libraryId, spaceId, it, srcAccessToken, items).batchResponse()
        }

    suspend fun asyncCopyCrossSpace(dstSpaceId: String, dstPath: String, fileIds: String): AsyncCopyCrossSpaceResult =
        withAccessToken {
            service.asyncCopyCrossSpace(libraryId, spaceId, it, AsyncCopyCrossSpaceRequest(dstSpaceId, dstPath, fileIds)).data
        }

    suspend fun queryTasks(taskIds: List<Long>): List<BatchResponse> = withAccessToken {
        // Task ids are sent comma-separated, so [3, 7] becomes "3,7".
        service.queryTasks(libraryId, spaceId, taskIds.joinToString(","), it).data
    }

    suspend fun restoreRecycledItem(id: Long) {
        withAccessToken { service.restoreRecycledItem(libraryId, spaceId, id, it).checkSuccess() }
    }

    suspend fun restoreRecycledItems(items: List<Long>): BatchResponse = withAccessToken {
        service.restoreRecycledItems(libraryId, spaceId, it, items).batchResponse()
    }

    suspend fun clearRecycledItem() {
        withAccessToken { service.clearRecycledItem(libraryId, spaceId, it).checkSuccess() }
    }

    suspend fun searchMore(keyword: String, nextOffset: Long): MediaList = withAccessToken {
        service.searchMore(libraryId, spaceId, keyword, nextOffset, it).data
    }

    suspend fun getHistoryStatus(): HistoryStatus = withAccessToken {
        service.getHistoryStatus(libraryId, spaceId, it).data
    }

    suspend fun deleteHistoryMedia(ids: List<Long>) {
        withAccessToken { service.deleteHistoryMedia(libraryId, spaceId, it, ids).checkSuccess() }
    }

    suspend fun restoreHistoryMedia(historyId: Long): MediaContent = withAccessToken {
        service.restoreHistoryMedia(libraryId, spaceId, historyId, it).data
    }

    suspend fun addAuthorityDirectory(path: String, content: AuthorizeToContent) {
        withAccessToken { service.addAuthorityDirectory(libraryId, spaceId, encodePath(path), it, content).checkSuccess() }
    }

    suspend fun deleteDirectoryAuthority(path: String, content: AuthorizeToContent) {
        withAccessToken { service.deleteDirectoryAuthority(libraryId, spaceId, encodePath(path), it, content).checkSuccess() }
    }

    suspend fun getMyAuthorizedDirectoryWithMarker(
        marker: String?,
        limit: Int,
        orderType: OrderType?,
        orderDirection: OrderDirection?,
        eTag: String?
    ): AuthorizedContent = withAccessToken {
        service.getMyAuthorizedDirectoryWithMarker(libraryId, spaceId, it, marker, limit, orderType, orderDirection, eTag).data
    }

    internal suspend fun initUpload(path: String, conflictStrategy: ConflictStrategy?, size: Long?, metas: Map<String, String>?): InitUpload =
        withAccessToken {
            // Each meta key gets the x-smh-meta- prefix, so key "a" becomes "x-smh-meta-a"; null
            // metas send no extra entries.
            val headers = metas.orEmpty().mapKeys { (key, _) -> "x-smh-meta-$key" }
            service.initUpload(libraryId, spaceId, encodePath(path), it, conflictStrategy, size, headers).data
        }

    internal suspend fun confirmUpload(confirmKey: String, conflictStrategy: ConflictStrategy?): ConfirmUpload = withAccessToken {
        service.confirmUpload(libraryId, spaceId, confirmKey, it, conflictStrategy).data
    }

    /**
     * 上传 uri 或 stream 的内容到 directory/name；async 为真时在后台执行并立即返回任务
     */
    suspend fun upload(
        name: String,
        directory: Directory,
        uri: Uri?,
        stream: InputStream?,
        mineType: String?,
        policy: ConflictStrategy,
        extensions: Map<String, String>?,
        onStateChange: SMHStateListener?,
        onProgress: SMHProgressListener?,
        onResult: SMHResultListener?,
        smhInitMultipleUploadListener: SMHInitMultipleUploadListener?,
        async: Boolean
    ): SMHUploadTask {
        // The target path is directory/name from joinPath and is not encoded here; the listeners
        // are set on the request before the task is built.
        val request = UploadFileRequest(joinPath(directory.path, name), uri, policy, stream = stream, mimeType = mineType, metas = extensions)
        request.stateListener = onStateChange
        request.progressListener = onProgress
        request.resultListener = onResult
        request.initUploadListener = smhInitMultipleUploadListener
        val task = SMHUploadTask(application, this, request)
        if (async) {
            // The async path starts the task in a new IO scope that no caller owns and returns at
            // once. Otherwise start() finishes in the caller's coroutine before the task is
            // returned.
            CoroutineScope(Dispatchers.IO).launch { task.start() }
        } else {
            task.start()
        }
        return task
    }

    /**
     * When the body's code is null, the envelope's code is copied in; otherwise the body is
     * returned as it is.
     */
    private fun com.tencent.cloud.smh.api.retrofit.SMHResponse<BatchResponse>.batchResponse(): BatchResponse =
        data.let { if (it.code == null) it.copy(code = code) else it }

    /**
     * encodePath trims the outer slashes and encodes each segment with Uri.encode, so "/a b/c#d/"
     * becomes "a%20b/c%23d"; null or empty gives an empty string, and "//" inside keeps an empty
     * segment.
     */
    companion object {
        /**
         * 空间内路径逐段编码，保留分隔的 /
         */
        internal fun encodePath(path: String?): String =
            path.orEmpty().trim('/').split('/').joinToString("/") { Uri.encode(it) }

        /**
         * A null or empty parent gives name alone. Otherwise the parent's trailing slashes are
         * removed and a single / is added, and name is used as given.
         */
        internal fun joinPath(parent: String?, name: String): String =
            if (parent.isNullOrEmpty()) name else "${parent.trimEnd('/')}/$name"
    }
}

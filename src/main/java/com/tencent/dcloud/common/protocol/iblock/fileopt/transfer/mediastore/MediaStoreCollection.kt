/*
 * Reads and writes the device's shared image and video collections through the ContentResolver of
 * the Context it holds. The list queries project the same columns, convert second-based dates to
 * Date, and build each item's Uri from the collection Uri plus the row id; they run on
 * Dispatchers.IO and return an empty list on any exception. Writing a file takes three ordered
 * steps: createNewPendingAsset inserts a hidden row, the bytes are copied through
 * openOutputStream, and endAssetPending makes the row visible. If the copy fails with an
 * IOException, the row is deleted. Below Android Q the pending flag and relative paths are
 * skipped.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.mediastore

import android.net.Uri
import android.provider.MediaStore
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.os.Build
import android.webkit.MimeTypeMap
import app.bootstrap.getMediaNameAndSize
import app.files2.getExtension
import app.service.BlockRegistry
import com.tencent.dcloud.base.DeviceUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Strips the storage-volume root from an absolute path. For example,
 * "/storage/emulated/0/DCIM/a.jpg" becomes "DCIM/a.jpg". A path under no /storage/<volume>/ root
 * is returned unchanged.
 */
fun String.relativePath(): String {
    return if (startsWith("/storage/emulated/0/")) {
        removePrefix("/storage/emulated/0/")
    } else {
        // The volume name may contain only letters, digits and hyphens, so
        // "/storage/1A2B-3C4D/DCIM/a.jpg" gives group 1 = "DCIM/a.jpg".
        val regex = "/storage/[a-zA-Z0-9\\-]+/(.+)".toRegex()
        regex.matchEntire(this)?.groupValues?.getOrNull(1) ?: this
    }
}

/**
 * This is a plain string-prefix test against the external video collection Uri, so it also matches
 * item Uris built from that collection.
 */
fun Uri.isVideoContent(): Boolean {
    return toString().startsWith(videoContentUri().toString())
}

fun videoContentUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

fun Uri.isImageContent(): Boolean {
    return toString().startsWith(imageContentUri().toString())
}

/**
 * Expects an item Uri whose last segment is the numeric row id. Any other last segment throws
 * NumberFormatException, and a Uri with no path segments throws NoSuchElementException.
 */
fun Uri.mediaStoreId(): Long {
    return pathSegments.last().toLong()
}


fun imageContentUri(): Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

/**
 * The class holds no state other than context, and each operation goes through
 * context.contentResolver.
 */
class MediaStoreCollection(val context: Context) {
    /**
     * 查询给定 contentUri 下的媒体内容列表。
     * 这是一个使用协程和 Context 的挂起函数，查询在 IO 线程上运行。
     *
     * @param context 应用程序的上下文。
     * @param columns 要查询的额外列的数组。
     * @param contentUri 要查询的媒体内容的 URI。
     * @param selection SQL WHERE 子句。
     * @param selectionArguments 选择参数的数组。
     * @param sortBy SQL ORDER BY 子句。
     * @param mapTo 一个用于将查询结果映射到 Asset 的函数。
     * @return 包含媒体内容信息的 Asset 对象列表。
     */
    private suspend inline fun fetchMediaContents(
        context: Context,
        columns: Array<String> = emptyArray(),
        contentUri: Uri,
        selection: String? = null,
        selectionArguments: Array<String>? = null,
        sortBy: String? = null,
        crossinline mapTo: (Asset, Cursor) -> Asset = { asset, _ -> asset },
    ): List<Asset> {
        // The fixed columns come first and the caller's extra columns follow. Below Q the seventh
        // entry repeats DATA, and relativePathColumn then stays -1, so every Asset gets a null
        // path.
        val projection = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.SIZE,
            if (DeviceUtils.requireApiQ()) MediaStore.MediaColumns.RELATIVE_PATH else MediaStore.MediaColumns.DATA,
            *columns,
        )

        // Any exception is printed and turns into an empty list. This includes a missing column,
        // which makes getColumnIndexOrThrow throw, so callers cannot tell an error from an empty
        // result.
        return try {
            withContext(Dispatchers.IO) {
                val result = mutableListOf<Asset>()
                // If query returns null, use is skipped and the empty result list is returned; use
                // closes the cursor after the loop.
                context.contentResolver.query(
                    contentUri,
                    projection,
                    selection,
                    selectionArguments,
                    sortBy,
                )?.use { cursor ->
                    val idColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                    val nameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                    val sizeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                    val addColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
                    val modifiedColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
                    val pathColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val relativePathColumn = if (DeviceUtils.requireApiQ()) {
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)
                    } else {
                        -1
                    }

                    // moveToNext starts before the first row, so each row is read exactly once, in
                    // the order sortBy gives.
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idColumn)
                        val displayName = cursor.getString(nameColumn)
                        val size = cursor.getLong(sizeColumn)
                        // MediaStore stores DATE_ADDED and DATE_MODIFIED in seconds. For example,
                        // 1_700_000_000 × 1000 gives 1_700_000_000_000 ms for Date.
                        val dateAdded = Date(cursor.getLong(addColumn) * MILLISECOND)
                        val modifiedDate = Date(cursor.getLong(modifiedColumn) * MILLISECOND)
                        val path = if (relativePathColumn >= 0) cursor.getString(relativePathColumn) else null
                        val fullPath = cursor.getString(pathColumn)
                        // Appending the row id to the queried collection gives the item Uri that
                        // Asset equality and mediaStoreId rely on.
                        val uri = ContentUris.withAppendedId(contentUri, id)

                        // mapTo receives the cursor while it is still on the current row, so it
                        // can read the caller's extra columns. The default returns the Asset
                        // unchanged.
                        val asset = mapTo(
                            Asset(
                                uri = uri,
                                dateAdded = dateAdded,
                                dateModified = modifiedDate,
                                size = size,
                                displayName = displayName,
                                path = path,
                                fullPath = fullPath,
                            ),
                            cursor,
                        )

                        result.add(asset)
                    }
                }
                result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Returns the new item Uri, or null if the row could not be inserted or the copy failed. The
     * file goes under Pictures/CoFileEditor/ on Q and above.
     */
    fun addImageFileToMediaStore(targetFilePath: File, assetName: String): Uri? {
        val contentUri = createNewPendingAsset(
            contentUri = imageContentUri(),
            assetName = assetName,
            relativePath = "Pictures/CoFileEditor/"
        ) ?: return null
        try {
            context.contentResolver.openOutputStream(contentUri)?.use {
                FileInputStream(targetFilePath).use { input ->
                    input.copyTo(it)
                }
            }
            // The flag is cleared only after the full copy. If openOutputStream returns null, no
            // bytes are written, but the row is still made visible.
            endAssetPending(contentUri)
        } catch (e: IOException) {
            e.printStackTrace()
            removeAssetByUri(contentUri)
            return null
        }
        return contentUri
    }

    /**
     * Follows the same create, copy and finish steps as addImageFileToMediaStore, but first reads
     * the video's duration and stores the file under Movies/CoFileEditor/.
     */
    fun addVideoFileToMediaStore(targetFilePath: File, assetName: String): Uri? {
        val mediaStoreVideoCollectionUri = videoContentUri()

        val uriFromFile = Uri.fromFile(targetFilePath)
        val retriever = MediaMetadataRetriever()
        // Any failure to read metadata, or a missing duration key, leaves duration null. In that
        // case no DURATION value is written.
        val duration = try {
            retriever.setDataSource(context, uriFromFile)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong()
        } catch (e: Exception) {
            null
        } finally {
            // The retriever is released in finally, so it is freed whether or not reading the
            // metadata threw.
            retriever.release()
        }
        val contentUri = createNewPendingAsset(
            contentUri = mediaStoreVideoCollectionUri,
            assetName = assetName,
            relativePath = "Movies/CoFileEditor/",
            duration = duration,
        )
        // If the insert returned null, the copy is skipped and the method returns that null.
        contentUri?.let {
            try {
                context.contentResolver.openOutputStream(it)?.use { output ->
                    FileInputStream(targetFilePath).use { input ->
                        input.copyTo(output)
                    }
                }
                endAssetPending(contentUri)
            } catch (e: IOException) {
                e.printStackTrace()
                removeAssetByUri(contentUri)
                return null
            }
        }
        return contentUri
    }

    /**
     * 创建新的媒体资产（图片/视频），处于待处理状态。
     * 待处理状态意味着资产对其他应用程序不可见。
     * 请在资产写入完成后使用 [endAssetPending] 使其可见。
     *
     * @param contentUri 媒体资产集合的 URI，用于插入新媒体资产。
     *                   *注意*：contentUri 必须是媒体资产集合的 URI，例如 [MediaStore.Images.Media.EXTERNAL_CONTENT_URI]
     *                   或 [MediaStore.Video.Media.EXTERNAL_CONTENT_URI]。不要填写具体的媒体条目 URI，例如 content://media/external/images/media/xxxx
     *
     * @param assetName 要设置的媒体资产的显示名称。
     * @param relativePath 新媒体文件的相对路径（仅在 Android Q 及以上写入）。
     *                      为 null 时视 contentUri 而定，默认使用 [imageDownloadPrefix] 或 [videoDownloadPrefix]。
     *                      不应填写完整文件路径。
     * @param creationDate 新媒体文件的创建日期
     * @param duration 新媒体文件的时长
     * @return 新媒体资产的 URI。如果无法创建新条目，则返回 null。
     */
    fun createNewPendingAsset(
        contentUri: Uri,
        assetName: String,
        relativePath: String? = null,
        creationDate: Date? = null,
        duration: Long? = null,
    ): Uri? {

        // Builds the row's values step by step: name, an optional MIME type, optional dates, then
        // the pending flag and relative path on Q and above, then an optional duration.
        val resolver = context.contentResolver
        val nameValues = ContentValues()
        nameValues.put(MediaStore.MediaColumns.DISPLAY_NAME, assetName)
        val extension = assetName.getExtension()
        // The MIME type is set only when the extension is known to MimeTypeMap. Otherwise the
        // provider decides it from the name.
        if (extension.isNotEmpty()) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)?.let {
                nameValues.put(MediaStore.MediaColumns.MIME_TYPE, it)
            }
        }
        // The dates are converted from milliseconds to seconds. For example, 1_700_000_000_123 ms
        // / 1000 gives 1_700_000_000.
        creationDate?.let {
            nameValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, it.time / MILLISECOND)
            nameValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, it.time / MILLISECOND)
        }
        // Below Q both IS_PENDING and RELATIVE_PATH are left out, so relativePath is ignored and
        // the row is visible at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            nameValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
            nameValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                relativePath ?: if (contentUri == imageContentUri()) {
                    imageDownloadPrefix
                } else {
                    videoDownloadPrefix
                },
            )
        }
        // DURATION is written whenever a duration is given, whatever the collection.
        duration?.let {
            nameValues.put(MediaStore.Video.VideoColumns.DURATION, it)
        }
        // The provider returns null when it cannot create the row.
        return resolver.insert(contentUri, nameValues)
    }

    /**
     * 处理媒体资产的待处理状态。
     * 请确保在此之前调用 [createNewPendingAsset] 以将资产设置为待处理状态。
     *
     * @param contentUri 要设置为非待处理状态的媒体资产的 URI。
     */
    fun endAssetPending(contentUri: Uri) {
        // Below Q no row is ever pending, so there is nothing to clear.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        val resolver = context.contentResolver
        val updateValues = ContentValues()
        updateValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
        resolver.update(contentUri, updateValues, null, null)
    }

    /**
     * 查询并返回给定 URI 所在相册中的媒体资产 URI 列表。
     *
     * @param uri 属于该相册的媒体资产的 URI。
     * @return 包含该资产所属相册中媒体资产 URI 的列表，按修改日期降序排列。
     */
    suspend fun fetchAllMediasInAlbum(uri: Uri): List<Uri> {
        // fetchAssetInfo is not a suspending call, so this first query runs on the caller's
        // dispatcher. Only the two list queries below switch to IO.
        val existAsset = fetchAssetInfo(uri) ?: return emptyList()
        val path = (existAsset.path ?: existAsset.fullPath)
        // With no known path the selection is null, so every image and video on the device is
        // returned.
        val selection = if (path == null) {
            null
        } else {
            // An exact RELATIVE_PATH match is used when the asset has a relative path (Q+). Every
            // other path is matched as a directory prefix on DATA.
            if (DeviceUtils.requireApiQ() && existAsset.path != null) {
                "${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
            } else {
                "${MediaStore.MediaColumns.DATA} like ?"
            }
        }

        val selectionArgs = if (path == null) {
            null
        } else {
            if (DeviceUtils.requireApiQ() && existAsset.path != null) {
                arrayOf(path)
            } else {
                // The DATA path is cut after its last slash and used as a LIKE prefix. For
                // example, "/storage/emulated/0/DCIM/Camera/a.jpg" gives
                // "/storage/emulated/0/DCIM/Camera/%", which also matches files in subfolders.
                // With no slash past index 0, the whole path is used as the prefix.
                val lastFolderIndex = path.lastIndexOf("/")
                var dirPath = path

                if (lastFolderIndex > 0) {
                    dirPath = path.substring(0, lastFolderIndex + 1)
                }
                arrayOf("$dirPath%")
            }
        }
        // Images and videos are queried separately with the same filter, merged, and ordered
        // newest first by dateModified, which is never null here.
        return (fetchMediaContents(
            context, contentUri = imageContentUri(), selection = selection, selectionArguments = selectionArgs
        ) + fetchMediaContents(
            context, contentUri = videoContentUri(), selection = selection, selectionArguments = selectionArgs
        ))
            .sortedByDescending { it.dateModified }
            .map { it.uri }
    }

    /**
     * Reads one item's details straight from its Uri with every column, on the calling thread.
     * Returns null if the query returns null or has no rows. A missing expected column throws,
     * because nothing here catches it.
     */
    fun fetchAssetInfo(contentUri: Uri): Asset? {
        val cr: ContentResolver = context.contentResolver
        var result: Asset? = null
        // The early return inside use still closes the cursor, because use runs its block inline
        // and closes the cursor in a finally.
        cr.query(contentUri, null, null, null, null)?.use { cursor ->
            if (cursor.count <= 0) return null
            val nameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
            val sizeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
            val addColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
            val modifiedColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
            val relativePathColumn = if (DeviceUtils.requireApiQ()) {
                cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)
            } else {
                -1
            }
            val fullPathColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
            // Only the first row is read, and the Asset keeps the Uri that was passed in rather
            // than rebuilding it from an id.
            cursor.moveToFirst()
            val size = cursor.getLong(sizeColumn)
            val displayName = cursor.getString(nameColumn)
            val dateAdded = Date(cursor.getLong(addColumn) * MILLISECOND)
            val modifiedDate = Date(cursor.getLong(modifiedColumn) * MILLISECOND)
            val relativePath = if (relativePathColumn >= 0) {
                cursor.getString(relativePathColumn)
            } else {
                null
            }
            val fullPath = cursor.getString(fullPathColumn)
            result = Asset(
                uri = contentUri,
                dateAdded = dateAdded,
                dateModified = modifiedDate,
                size = size,
                displayName = displayName,
                path = relativePath,
                fullPath = fullPath
            )
        }
        return result
    }

    /**
     * 从媒体存储获取图片相册的列表。
     * 此函数会在后台线程上运行。
     *
     * @return 图片相册 [Asset] 对象的列表。
     */
    suspend fun fetchImageAlbum(
        contentUri: Uri = imageContentUri(),
    ): List<Asset> {
        // Lists every image in the collection with the same columns and conversions as
        // fetchMediaContents. There is no filter or sort order, so rows come in the order the
        // provider returns them.
        return try {
            withContext(Dispatchers.IO) {
                val result = mutableListOf<Asset>()
                val projection = arrayOf(
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE,
                    if (DeviceUtils.requireApiQ()) MediaStore.MediaColumns.RELATIVE_PATH else MediaStore.MediaColumns.DATA
                )
                // A null selection and null sortBy mean every row, in the provider's default
                // order.
                context.contentResolver.query(
                    contentUri,
                    projection,
                    null,
                    null,
                    null,
                )?.use { cursor ->
                    val idColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                    val nameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                    val sizeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                    val addColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)
                    val modifiedColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)
                    val pathColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val relativePathColumn = if (DeviceUtils.requireApiQ()) {
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)
                    } else {
                        -1
                    }

                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idColumn)
                        val displayName = cursor.getString(nameColumn)
                        val size = cursor.getLong(sizeColumn)
                        val dateAdded = Date(cursor.getLong(addColumn) * MILLISECOND)
                        val modifiedDate = Date(cursor.getLong(modifiedColumn) * MILLISECOND)
                        val relativePath = if (relativePathColumn >= 0) {
                            cursor.getString(relativePathColumn)
                        } else {
                            null
                        }
                        val fullPath = cursor.getString(pathColumn)
                        val uri = ContentUris.withAppendedId(contentUri, id)

                        Asset(
                            uri = uri,
                            dateAdded = dateAdded,
                            dateModified = modifiedDate,
                            size = size,
                            displayName = displayName,
                            path = relativePath,
                            fullPath = fullPath,
                        ).let {
                            result += it
                        }
                    }
                }
                result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
    /**
     * Images come first, then videos, each in provider order. If one query fails, only that half
     * comes back empty.
     */
    suspend fun fetchMediaAssets(): List<Asset> {
        return fetchImageAlbum() + fetchVideoAlbum()
    }
    /**
     * 从媒体存储获取视频相册的列表。
     * 此函数会在后台线程上运行。
     *
     * @return 视频相册 [Asset] 对象的列表。
     */
    suspend fun fetchVideoAlbum(
        contentUri: Uri = videoContentUri(),
    ): List<Asset> {
        // Lists every video in the same way as fetchImageAlbum, and also fills in each Asset's
        // duration from the DURATION column.
        return try {
            withContext(Dispatchers.IO) {
                val result = mutableListOf<Asset>()
                // DURATION is appended to the projection so the loop can read it for each row.
                val projection = arrayOf(
                    MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.SIZE,
                    if (DeviceUtils.requireApiQ()) MediaStore.MediaColumns.RELATIVE_PATH else MediaStore.MediaColumns.DATA
                ) + arrayOf(MediaStore.Video.Media.DURATION)
                context.contentResolver.query(
                    contentUri,
                    projection,
                    null,
                    null,
                    null,
                )?.use { cursor ->
                    val idColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val nameColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
                    val sizeColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)
                    val addColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
                    val modifiedColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
                    val pathColumn: Int = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                    val relativePathColumn = if (DeviceUtils.requireApiQ())
                        cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RELATIVE_PATH)
                    else
                        -1
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idColumn)
                        val displayName = cursor.getString(nameColumn)
                        val size = cursor.getLong(sizeColumn)
                        val dateAdded = Date(cursor.getLong(addColumn) * MILLISECOND)
                        val modifiedDate = Date(cursor.getLong(modifiedColumn) * MILLISECOND)
                        val relativePath = if (relativePathColumn >= 0) {
                            cursor.getString(relativePathColumn)
                        } else {
                            null
                        }
                        val fullPath = cursor.getString(pathColumn)
                        val uri = ContentUris.withAppendedId(contentUri, id)

                        val asset = Asset(
                            uri = uri,
                            dateAdded = dateAdded,
                            dateModified = modifiedDate,
                            size = size,
                            displayName = displayName,
                            path = relativePath,
                            fullPath = fullPath,
                        ).let {
                            // The column lookup is repeated for each row. Because DURATION is in
                            // the projection, the value is read with getInt.
                            val duration = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION).let { index ->
                                if (index >= 0)
                                    cursor.getInt(index)
                                else
                                    0
                            }
                            // This builds a second Asset with the same fields plus duration, so
                            // the first Asset only carries values into this one.
                            Asset(
                                uri = it.uri,
                                dateAdded = it.dateAdded,
                                dateModified = it.dateModified,
                                size = it.size,
                                displayName = it.displayName,
                                duration = duration,
                                path = it.path,
                                fullPath = it.fullPath,
                            )
                        }
                        result += asset
                    }
                }
                result
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }
    /**
     * Builds an Asset from whatever getMediaNameAndSize reports for the Uri; the context parameter
     * is used instead of the class's own context. The capture time is 0.
     */
    fun newAsset(context: Context, uri: Uri): Asset {
        val nameAndSize = uri.getMediaNameAndSize(context)
        // A missing size becomes 0; a missing name stays null.
        return Asset(uri, 0L, size = nameAndSize.size ?: 0L, displayName = nameAndSize.name)
    }

    /**
     * Returns the number of rows deleted, which is 0 if nothing matched, or -1 when the provider
     * refuses with a SecurityException.
     */
    fun removeAssetByUri(uri: Uri): Int {
        return try {
            val deleteCount = context.contentResolver.delete(uri, null, null)
            deleteCount
        } catch (e: SecurityException) {
            e.printStackTrace()
            -1
        }
    }

    fun newAsset(fullPath: String): Asset {
        val file = File(fullPath)
        val fileName = file.name
        // For a missing file, length() and lastModified() both return 0, giving size 0 and dates
        // at the epoch.
        val totalSpace = file.length()
        val date = file.lastModified()
        return Asset(
            uri = Uri.fromFile(file),
            fullPath = fullPath,
            dateModified = Date(date),
            dateAdded = Date(date),
            size = totalSpace,
            displayName = fileName
        )
    }

    /**
     * Deletes by the asset's Uri, so the return codes are the same as removeAssetByUri.
     */
    fun removeContent(asset: Asset): Int {
        return removeAssetByUri(asset.uri)
    }

    companion object {
        /**
         * These are the default RELATIVE_PATH values that createNewPendingAsset uses when the
         * caller gives no relative path.
         */
        const val videoDownloadPrefix = "Movies/CoFile"
        const val imageDownloadPrefix = "Pictures/CoFile"
        /**
         * Converts MediaStore's second-based dates to and from Date's milliseconds.
         */
        private const val MILLISECOND = 1000
        /**
         * Each call makes a new instance bound to the registry's context. Nothing is cached, but
         * instances have no state of their own, so this is harmless.
         */
        fun getInstance(): MediaStoreCollection {
            return MediaStoreCollection(BlockRegistry.getInstance().context)
        }
    }
}

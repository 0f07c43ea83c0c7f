/*
 * Turns a picked uri into a local file, copying content uris into cacheDir. It then queues the
 * files' absolute paths for upload to a space's directory through the transfer block.
 */
package app.login

import android.content.Context
import android.net.Uri
import app.bootstrap.getMediaNameAndSize
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import java.io.File

/**
 * 把选中的 uri 内容复制到缓存目录，返回复制出的文件；file uri 直接返回其文件。读不到时抛出异常。
 */
fun Context.uri2File(uri: Uri): File {
    // A file uri is used in place with no copy; its path must be non-null.
    if (uri.scheme == "file") return File(uri.path!!)
    // Falls back to the uri's last path segment when no media name is found. A cache file with the
    // same name is overwritten.
    val file = File(cacheDir, uri.getMediaNameAndSize(this).name ?: uri.lastPathSegment!!)
    // use closes both streams even if the copy throws.
    contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
    return file
}

/**
 * 首页“+”上传：把本地文件加入上传队列。
 */
object UploadWorkerFactory {

    /** deleteWhenComplete 为 true 时，上传完成后删除这些复制出的文件 */
    suspend fun uploadFile(spaceId: String, directory: String, files: List<File>, deleteWhenComplete: Boolean) {
        // Throws when spaceId matches no space, before anything is queued.
        val space = findBlock(IBFileOpt.ISpace::class.java).getSpaceById(spaceId)!!
        findBlock(IBFileOpt.ITransfer::class.java).uploadByUris(
            directory, null, space, deleteWhenComplete = deleteWhenComplete, fullPaths = files.map { it.absolutePath }
        )
    }
}

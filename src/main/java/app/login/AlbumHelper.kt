/*
 * Builds the content Uri only once, on first access, for a fixed cache file that the camera writes
 * into.
 */
package app.login

import android.net.Uri
import app.bootstrap.getUriForFile
import app.service.BlockRegistry
import java.io.File

/**
 * 首页“+”拍照上传：相机把照片写到缓存目录下的同一个文件，再从这里上传。
 */
object AlbumHelper {

    val photoUri: Uri by lazy {
        val context = BlockRegistry.getInstance().context
        File(context.cacheDir, "camera_photo.jpg").getUriForFile(context)
    }
}

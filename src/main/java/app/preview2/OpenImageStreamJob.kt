/*
 * Opens an input stream on the given uri through the fragment's content resolver and closes it
 * straight away. Nothing is opened when the fragment has no context.
 */
package app.preview2

import android.net.Uri
import android.os.Build
import com.bumptech.glide.load.ImageHeaderParser
import com.tencent.dcloud.common.widget.preview.gallery.PhotoFragment
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser

/**
 * 构造图片头解析器列表并打开图片输入流，返回 0。
 */
class OpenImageStreamJob(private val fragment: PhotoFragment, private val uri: Uri) {

    suspend fun run(): Int {
        var size = 0
        val context = fragment.context
        // A detached fragment has a null context, so run skips the stream entirely and returns at
        // once.
        if (context != null) {
            // 构造图片头解析器列表（API 27 及以上再追加一个）
            val handlers = mutableListOf<ImageHeaderParser>()
            handlers.add(DefaultImageHeaderParser())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                handlers.add(ExifInterfaceImageHeaderParser())
            }
            // openInputStream can throw FileNotFoundException for a missing or unreadable uri;
            // nothing here catches it, so it reaches the caller of run, while a null stream is
            // skipped by the safe call.
            context.contentResolver.openInputStream(uri)?.close()
        }
        return size
    }
}

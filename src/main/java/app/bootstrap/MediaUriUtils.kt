/*
 * Helpers that read file facts from Android Uris through the ContentResolver: the _data path
 * column, image pixel size, display name and byte size, and whether a Uri is an image or video. A
 * further helper turns a File into a Uri for sharing. The query helpers catch exceptions and fall
 * back to null instead of throwing, and close cursors and descriptors in finally or use blocks.
 * MediaUriUtils forwards to the extension functions for callers that want static calls.
 */
package app.bootstrap

import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import app.files2.isImageFile
import app.files2.isVideoFile
import com.tencent.cofile.R
import com.tencent.dcloud.base.ext.MediaNameAndSize
import java.io.File

/**
 * Get the value of the data column for this Uri. This is useful for
 * MediaStore Uris, and other file-based ContentProviders.
 *
 * @param context The context.
 * @param uri The Uri to query.
 * @param selection (Optional) Filter used in the query.
 * @param selectionArgs (Optional) Selection arguments used in the query.
 * @return The value of the _data column, or null
 */
fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                  selectionArgs: Array<String?>?): String? {
    var cursor: Cursor? = null
    var column = MediaStore.MediaColumns.DATA
    var data: String? = null
    val projection = arrayOf(column)
    try {
        cursor = uri?.let { context.contentResolver.query(it, projection, selection,
            selectionArgs, null) }
        // Only the first row is read; a null uri, a null cursor or an empty result leaves data
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            val index = cursor.getColumnIndex(column)
            // getColumnIndex gives -1 when the provider has no _data column, so that case also
            // returns null.
            if (index >= 0) {
                data = cursor.getString(index)
            }
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    } finally {
        cursor?.close()
    }
    return data
}


fun Uri.getImageSize(context: Context): Point?{
    return try {
        val pfd = context.contentResolver.openFileDescriptor(this, "r")
        val fd = pfd?.fileDescriptor
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and allocates no
        // pixels, so the returned bitmap is ignored.
        options.inJustDecodeBounds = true
        pfd.use { BitmapFactory.decodeFileDescriptor(fd, null, options) }
        // A stream that can't be decoded leaves the sizes non-positive, so a non-image gives null
        // rather than a zero Point.
        if(options.outWidth>0&&options.outHeight>0){
            Point(options.outWidth, options.outHeight)
        }else{
            null
        }
    }catch (e: Exception){
        null
    }
}


fun Uri.getMediaNameAndSize(context: Context ): MediaNameAndSize {
    val nameAndSize = MediaNameAndSize(null,null)
    // File Uris are read from disk: /sdcard/a/b.jpg gives name b.jpg, and File.length gives 0 for
    // a missing file.
    if ("file" == this.scheme) {
        this.path?.let {
            nameAndSize.name = it.substring(it.lastIndexOf("/") + 1)
            nameAndSize.size = File(it).length()
        }
    } else {
        var cursor: Cursor? = null
        var fileName: String? = null
        var fileSize: Long? = null
        try {
            cursor = context.contentResolver.query(
                this, arrayOf(
                    OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE
                ), null, null, null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val nameIndex =
                    cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex =
                    cursor.getColumnIndex(OpenableColumns.SIZE)
                fileName =
                    if (nameIndex == -1) null else cursor.getString(nameIndex)
                fileSize =
                    if (sizeIndex == -1) null else cursor.getLong(sizeIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            cursor?.close()
        }
        // Some providers report no size or 0, so the descriptor's statSize is tried next; a null
        // descriptor sets the size to null, even when the query had returned 0.
        if (fileSize==null||fileSize==0L) {
            try {
                val pfd = context.contentResolver.openFileDescriptor(this, "r")
                fileSize = pfd.use { it?.statSize }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        nameAndSize.name = fileName
        nameAndSize.size = fileSize
    }
    return nameAndSize
}

fun Uri.isImageUri(context: Context?): Boolean{
    // File Uris are judged by isImageFile on the path, and a file Uri with no path is false. Other
    // schemes check whether the MIME type contains image, e.g. image/jpeg; a null context or
    // unknown type gives false.
    return if ("file" == this.scheme) {
        this.path?.let {
            return it.isImageFile
        }
        false
    } else {
        context?.contentResolver?.getType(this)?.contains("image")?:false
    }
}

fun Uri.isVideoUri(context: Context?): Boolean{
    // Same rules as isImageUri, matching video in the MIME type, e.g. video/mp4.
    return if ("file" == this.scheme) {
        this.path?.let {
            return it.isVideoFile
        }
        false
    } else {
        context?.contentResolver?.getType(this)?.contains("video")?:false
    }
}

fun File.getUriForFile(context: Context):Uri {
    return  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        try {
            FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                this
            )
        } catch (e: Exception) {
            Uri.fromFile(this)
        }
    } else {
        Uri.fromFile(this)
    }
}

/**
 * The helpers above in the static form that most callers use.
 */
object MediaUriUtils {
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String?>?) =
        app.bootstrap.getDataColumn(context, uri, selection, selectionArgs)
    fun getImageSize(uri: Uri, context: Context) = uri.getImageSize(context)
    fun getMediaNameAndSize(uri: Uri, context: Context) = uri.getMediaNameAndSize(context)
    fun isImageUri(uri: Uri, context: Context?) = uri.isImageUri(context)
    fun isVideoUri(uri: Uri, context: Context?) = uri.isVideoUri(context)
    fun getUriForFile(file: File, context: Context) = file.getUriForFile(context)
}

var sdkRetryCount = 0
var maxRetryDelay = 1000

/**
 * Position in this array is the index into any TypedArray obtained with it, so reordering changes
 * every index.
 */
val wheelViewAttrs = intArrayOf(R.attr.wheelview_dividerColor,
    R.attr.wheelview_dividerWidth,
    R.attr.wheelview_gravity,
    R.attr.wheelview_lineSpacingMultiplier,
    R.attr.wheelview_textColorCenter,
    R.attr.wheelview_textColorOut,
    R.attr.wheelview_textSize)

/*
 * Produces a Uri for a new image, or null when no location can be made. When
 * DeviceUtils.requireApiQ() holds, it inserts an empty row into MediaStore, choosing external or
 * internal image storage by whether external storage is mounted. Otherwise it builds a File in the
 * app's Pictures directory and turns it into either a file Uri or a FileProvider content Uri.
 */
package app.deviceinfo

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat

import com.tencent.dcloud.base.DeviceUtils

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ImageUriCreator {
    /**
     * The name is the current local time in yyyyMMdd_HHmmss form plus .jpg, so two calls within
     * the same second produce the same name.
     */
    private fun getImageName(): String {
        return SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.getDefault()
        ).format(Date()) + ".jpg"
    }

    /**
     * 创建 uri
     *
     * @param context context
     */
    fun createImageUri(
        context: Context,
        useFileUri: Boolean = false,
        imageName: String = getImageName()
    ): Uri? {
        var imageUri: Uri? = null
        // This branch ignores both imageName and useFileUri, and inserts empty ContentValues;
        // ContentResolver.insert may return null, which is passed straight back.
        if (DeviceUtils.requireApiQ()) {
            val contentValues = ContentValues()
            imageUri = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
            } else {
                context.contentResolver.insert(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    contentValues
                )
            }
        } else {
            var imageFile: File? = null
            try {
                // getExternalFilesDir returns null when shared storage is unavailable, which
                // leaves imageFile null and makes the method return null.
                val imageFilePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                if (imageFilePath != null) {
                    // 创建文件夹
                    if (!imageFilePath.exists()) imageFilePath.mkdir()
                    // 创建图片文件
                    imageFile = File(imageFilePath, imageName)
                    // Only the directory is created here, not the file itself; if the file's
                    // location is in any state other than mounted, the file is dropped.
                    val state = EnvironmentCompat.getStorageState(imageFile)
                    if (Environment.MEDIA_MOUNTED != state) imageFile = null
                }
            } catch (e: IOException) {
                imageFile = null
                e.printStackTrace()
            }
            if (imageFile != null) {
                // useFileUri forces a file Uri. Otherwise, API 24 and above gets a content Uri
                // from the FileProvider whose authority is the package name plus .provider, and
                // that provider must be declared in the manifest.
                imageUri = if (useFileUri) {
                    Uri.fromFile(imageFile)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(
                        context,
                        context.packageName + ".provider",
                        imageFile
                    )
                } else {
                    Uri.fromFile(imageFile)
                }
            }
        }
        return imageUri
    }
}

/*
 * Turns a document, content or file Uri into a filesystem path string and returns null when no
 * branch produces one. Document URIs are dispatched by provider authority. External-storage ids
 * map under the external storage root, downloads ids are queried through getDataColumn against the
 * public downloads URI, and media ids are queried against the matching MediaStore table. Other
 * content URIs are queried directly, except the photos authority, which yields the last path
 * segment. File URIs yield their path.
 */
package app.files2

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import app.bootstrap.getDataColumn
import app.log.Logger2
import com.tencent.cloud.smh.drive.ReplaceConfig

/**
 * 获取路径原始path
 * @param context
 * @param uri
 * @return path
 */
public suspend fun getOriginalPath(context: Context, uri: Uri): String? {
    var path: String? = null
    if (DocumentsContract.isDocumentUri(context, uri)) {
        // ExternalStorageProvider
        if ("com.android.externalstorage.documents" == uri.authority) {
            val docID = DocumentsContract.getDocumentId(uri)
            val split: Array<String> =
                docID.split(":").toTypedArray()
            // An id such as "primary:Download/a.pdf" gives type "primary" and relative path
            // "Download/a.pdf". Any other volume type leaves path null.
            val type = split[0]
            var relativePath = ""
            if (split.size >= 2) {
                relativePath = split[1]
            }
            if ("primary".equals(type, ignoreCase = true)) {
                path = ReplaceConfig.getExternalStorageDirectory().toString() + "/" + relativePath
            }
        } else if ("com.android.providers.downloads.documents" == uri.authority) {
            try {
                val docID = DocumentsContract.getDocumentId(uri)
                val contentUri: Uri =
                    ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docID).toLong())
                path = getDataColumn(context, contentUri, null, null)
            } catch (e: java.lang.Exception) {
                Logger2.logException(e)
            }
        } else if ("com.android.providers.media.documents" == uri.authority) {
            val docID: String = DocumentsContract.getDocumentId(uri)
            val split: Array<String> =
                docID.split(":").toTypedArray()
            val type = split[0]
            // A type other than image, video or audio leaves contentUri null when it is passed to
            // getDataColumn.
            var contentUri: Uri? = null
            when (type) {
                "image" -> {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }

                "video" -> {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                }

                "audio" -> {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                else -> {}
            }
            var id: String = ""
            if (split.size >= 2) {
                id = split[1]
            }
            val selectionArgs: Array<String?> = arrayOf(id)
            // An id such as "image:42" selects the row with _id 42 from the image table.
            path = getDataColumn(context, contentUri, "_id=?", selectionArgs)
        }
    } else if ("content".equals(uri.scheme, ignoreCase = true)) {
        if ("com.google.android.apps.photos.content" == uri.authority) {
            path = uri.lastPathSegment
        } else {
            path = getDataColumn(context, uri, null, null)
        }
    } else if ("file".equals(uri.scheme, ignoreCase = true)) {
        // A file URI already carries the path, so no lookup is needed.
        path = uri.path
    }
    return path
}

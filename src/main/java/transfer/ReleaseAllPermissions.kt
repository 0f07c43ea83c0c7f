/*
 * Releases the persisted URI permissions held through the application's content resolver, logging
 * each URI before its read and write grants are released.
 */
package transfer

import app.log.Logger2
import android.content.Intent
import android.util.Log

class ReleaseAllPermissions(
    val owner: TransferManager,
) {

   operator fun invoke() {

    val context = owner.context

    Logger2.infoTagged("PermissionUtils", "releaseAll")
    val c = context.applicationContext.contentResolver
    // A failure on a single URI is ignored so the loop goes on to the rest, while a failure
    // reading the permission list is logged with its stack trace.
    try {
      val uris = c.persistedUriPermissions
      for (uri in uris) {
        val uri = uri.uri
        Logger2.infoTagged("PermissionUtils", "releaseUriPermission:$uri")
        val c = context.applicationContext.contentResolver
        val i = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        try {
          c.releasePersistableUriPermission(uri, i)
        } catch (ignored: Exception) {
        }
      }
    } catch (e: Exception) {
      val exception = Log.getStackTraceString(e)
      Logger2.errorTagged("PermissionUtils", exception)

    }

  }
}

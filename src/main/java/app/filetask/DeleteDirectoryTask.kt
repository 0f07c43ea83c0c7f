/*
 * Deletes a directory for a space: it gets that space's collection, calls its local delete with
 * directoryType, then removes the folder at directoryPath from FileOptSync.
 */
package app.filetask

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileOptSync
import app.remote.events.UserLoader
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.user.SMHUserCollection

class DeleteDirectoryTask(
    val spaceId: String,
    val directoryPath: String,
    val directoryType: Int,
): UserLoader<Unit> {
    override suspend fun load(context: Context?, collection: SMHUserCollection?) {
        val coll = CollectionManager.instance.getCollection(spaceId, null).data
        coll.deleteDirectoryLocalSync(directoryType)
        // Reached only if the collection lookup and local delete return without throwing.
        FileOptSync.removeFolder(spaceId, directoryPath)
    }
}

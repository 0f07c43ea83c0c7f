/*
 * Renames a file or directory within its space, then records the new name through FileOptSync. The
 * type field picks the branch. A directory goes through renameDirectory, with the new Directory
 * built by joining targetName onto path.getFirstPathSegment(). A file goes through renameFile,
 * with the same Directory passed as old and new parent, so only its name changes.
 */
package app.filetask

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileOptSync
import app.files2.getFileName
import app.files2.getFirstPathSegment
import app.files2.joinPath
import app.remote.events.UserLoader
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.SMHMediaLocator

class RenameMediaTask(
    val smhMediaLocator: SMHMediaLocator,
    val targetName: String,
    val type: MediaType,
    val conflictStrategy: com.tencent.cloud.smh.api.model.ConflictStrategy,
): UserLoader<Unit> {
    override suspend fun load(context: Context?, collection: SMHUserCollection?) {
        val mediaCollection = CollectionManager.instance.getCollection(smhMediaLocator.spaceId, null).data
        if (type == MediaType.dir) {
            val oldDirectory = Directory(smhMediaLocator.path)
            val newDirectory = Directory(smhMediaLocator.path.getFirstPathSegment().joinPath(targetName))
            mediaCollection.renameDirectory(newDirectory, oldDirectory, conflictStrategy)
        } else {
            val oldParentDir = Directory(smhMediaLocator.path.getFirstPathSegment())
            val oldFileName = smhMediaLocator.path.getFileName()
            val newFileName = targetName
            val newParentDir = oldParentDir
            mediaCollection.renameFile(newFileName, oldParentDir, oldFileName, newParentDir, conflictStrategy)
        }
        // Runs after either branch, and only if the rename call returned without throwing.
        FileOptSync.renameMedia(smhMediaLocator, targetName)
    }
}

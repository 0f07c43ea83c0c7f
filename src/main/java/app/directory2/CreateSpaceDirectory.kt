/*
 * Creates a folder named name inside directory of a space on the server, then records it in the
 * local directory-media table once for each stored context of the parent folder. The remote create
 * runs first, so each local row can carry the server's creation time.
 */
package app.directory2

import android.content.Context
import app.db.session.FileDbHolder
import app.collection.CollectionManager
import app.files2.joinPath
import app.remote.events.UserLoader
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.model.Directory
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.space.SMHSpace

class CreateSpaceDirectory(
    private val space: SMHSpace,
    private val directory: String,
    private val name: String
) : UserLoader<Unit> {
    override suspend fun load(context: Context, collection: SMHUserCollection) {
        val spaceCollection =
            CollectionManager.instance.getCollection(space.spaceId, null).data
        val result = spaceCollection.createDirectory(Directory(directory.joinPath(name)))
        val directoryMediaDao =
            FileDbHolder.userDb!!.directoryMediaDao() ?: return
        // An empty context list inserts nothing.
        val parentContexts = directoryMediaDao.getContexts(space.spaceId, directory)
        parentContexts.forEach {
            val media = DirectoryMedia.newDirectory(
                it.id,
                space.spaceId,
                directory.joinPath(name),
                it.authorities,
                it.authoritiesBtn,
                result.creationTime
            )
            directoryMediaDao.insertMedia(media)
        }
    }
}

/*
 * Deletes one media item: it logs the current thread name, gets the collection for the locator's
 * space, deletes the locator's path there with the given permanent flag, then passes the same
 * locator to FileOptSync.deleteMedias as a one-element list.
 */
package app.filetask

import android.content.Context
import app.collection.CollectionManager
import app.db.session.FileOptSync
import app.log.Logger2
import app.remote.events.UserLoader
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.SMHMediaLocator

class DeleteMediaTask(
    val mediaLocator: SMHMediaLocator,
    val permanent: Boolean,
): UserLoader<Unit> {
    override suspend fun load(context: Context?, collection: SMHUserCollection?) {
        Logger2.info("DeleteFileEvent: I'm working in thread " + Thread.currentThread().name)
        val mediaCollection = CollectionManager.instance.getCollection(mediaLocator.spaceId, null).data
        mediaCollection.delete(mediaLocator.path, permanent = permanent)
        // Skipped if the collection delete throws.
        FileOptSync.deleteMedias(listOf(mediaLocator), permanent)
    }
}

/*
 * Adapts a UserLoader into a SuspendAction: each run asks CollectionManager for a user collection
 * and passes it, with the BlockRegistry context, to the loader.
 */
package app.remote.events

import app.collection.CollectionManager
import app.service.BlockRegistry
import com.tencent.cloud.smh.user.SMHUserCollection

/**
 *  远程用户事件源
 */
class RemoteUserSource<T>(private val remoteUserEvent: UserLoader<T>) : SuspendAction<T> {
    /**
     * 使用当前用户集合加载远程用户事件
     */
    override suspend fun run() : T {
        val collection: SMHUserCollection = CollectionManager.instance.createUserCollection()
        return remoteUserEvent.load(BlockRegistry.getInstance().context,collection)
    }

}

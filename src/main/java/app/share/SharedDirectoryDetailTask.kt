/*
 * Fetches a shared directory's detail from the server, then overwrites its url with one built by
 * the IBShare block from the detail's domain settings and code, and returns the same object.
 */
package app.share

import android.content.Context

import app.remote.events.UserLoader
import app.service.findBlock

import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.SharedDirectoryDetail
import com.tencent.dcloud.common.protocol.iblock.share.IBShare

/**
 * 分享目录明细的任务类
 * 获取分享的链接信息
 * @param sharedId 分享ID
 */
class SharedDirectoryDetailTask(
    private val directoryId: Long,
    private val sharedId: String
) : UserLoader<SharedDirectoryDetail> {

    override suspend fun load(
        context: Context,
        collection: SMHUserCollection
    ): SharedDirectoryDetail {
        // sharedId must be numeric, or toLong throws before the request is made.
        val detail = collection.getSharedDirectoryDetail(directoryId, sharedId.toLong())
        detail.url = findBlock(IBShare::class.java).buildShareUrl(detail.allowCommonDomain, detail.domains, detail.code, detail.shareDomain)
        return detail
    }
}

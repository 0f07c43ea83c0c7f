/*
 * Fetches the link details of one share from the server. The string id is parsed to Long and
 * throws NumberFormatException if it is not numeric.
 */
package app.share

import android.content.Context

import app.remote.events.UserLoader

import com.tencent.cloud.smh.user.SMHUserCollection
import com.tencent.cloud.smh.user.model.ShareUrlDetail

/**
 * 获取分享明细的任务类
 * 获取分享的链接信息
 */
class ShareUrlDetailTask(private val sharedId: String): UserLoader<ShareUrlDetail> {
    override suspend fun load(context: Context, collection: SMHUserCollection) = collection.getShareUrlDetail(sharedId.toLong())
}

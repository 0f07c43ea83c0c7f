/*
 * Declares the shared-media service contract as a component with a lifecycle. The list of shares
 * comes out only as a Flow of SharedMediaContent, which may emit null, and its paging and sort
 * state comes out as a SharedMediaContext. The paging calls return SMHResult<Unit>, so they report
 * success or failure but hand back no list data. The remaining calls fetch, create, update,
 * disable or verify single shares by id, build a share URL, and pass an H5 link to QQ, Qw or Wx.
 */
package com.tencent.dcloud.common.protocol.iblock.share

import android.app.Activity

import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.ShareDomain
import com.tencent.cloud.smh.user.model.ShareMediaRequest
import com.tencent.cloud.smh.user.model.ShareMediaResult
import com.tencent.cloud.smh.user.model.ShareUrlDetail
import com.tencent.cloud.smh.user.model.SharedDirectoryDetail
import com.tencent.cloud.smh.user.model.UpdateShareInfoRequest
import com.tencent.cloud.smh.user.model.UpdateShareInfoResult
import com.tencent.cloud.smh.user.model.VerifyShareExtractionCodeResult

import app.service.ComponentLifecycle

import kotlinx.coroutines.flow.Flow

/**
 * 文件共享服务
 *
 */
interface IBShare : ComponentLifecycle {

    /**
     * 共享内容流
     */
    fun getFlow(): Flow<SharedMediaContent?>

    /**
     * 获取内容上下文
     */
    fun shareContext(): SharedMediaContext

    /**
     * 存储共享文件
     */
    suspend fun addSharedMedia(sharedMedia: SharedMedia)

    /**
     * 删除共享文件
     */
    suspend fun deleteShares(shareIds: List<String>): SMHResult<Unit>

    /**
     * 获取下一页
     */
    suspend fun loadMore(): SMHResult<Unit>

    /**
     * Takes the same OrderType and OrderDirection pair that SharedMediaContext stores, whose
     * defaults are creation time, descending.
     */
    suspend fun refreshOrder(orderType: OrderType, orderDirection: OrderDirection): SMHResult<Unit>

    suspend fun refresh(): SMHResult<Unit>

    /**
     * Returns the detail wrapped in SMHResult, so a failed lookup comes back as a result value
     * rather than a missing detail.
     */
    suspend fun getShareUrlDetail(shareId: String):
        SMHResult<ShareUrlDetail>

    suspend fun getSharedDirectoryDetail(shareId: String):
        SMHResult<SharedDirectoryDetail>

     suspend fun shareDirectories(shareMediaRequest: ShareMediaRequest):
        SMHResult<ShareMediaResult>

    /**
     * The share to change is named by shareId, which is passed apart from the request body.
     */
    suspend fun updateShareInfo(
        shareId: String,
        updateShareInfoRequest: UpdateShareInfoRequest
    ): SMHResult<UpdateShareInfoResult>

    /**
     * 组装分享地址
     */
    fun buildShareUrl(
        allowCommonDomain: Boolean?,
        domains: List<ShareDomain>?,
        code: String,
        shareDomain: String?
    ): String

    /**
     * 是否有更多数据
     */
    fun hasMore(): Boolean

    /**
     * Unlike the other per-share calls, this one also takes an organization id, accepts a null
     * shareId and yields a Boolean.
     */
    suspend fun disabledShare(organizationId: Long,shareId: String?):
        SMHResult<Boolean>

    suspend fun verifyShareExtractionCode(
        shareId: String,
        extractionCode: String?
    ):SMHResult<VerifyShareExtractionCodeResult>


    /**
     * 分享H5页面到QQ
     * @param context 上下文
     * @param url 分享链接
     * @param title 标题
     * @param desc 描述
     * @param imgUrl 缩略图地址
     */
    fun shareToQQH5(
        context: Activity,
        url: String,
        title: String,
        desc: String,
        imgUrl: String
    )

    /**
     * Unlike shareToQQH5, this takes no Activity, and its image parameter is named thumbUrl.
     */
    fun shareToQwH5(
        url: String,
        title: String,
        desc: String,
        thumbUrl: String
    )

    /**
     * scene defaults to 0, and Kotlin does not let an overriding implementation redeclare that
     * default, so a caller that leaves out scene gets 0.
     */
    fun shareToWxH5(
        url: String,
        title: String,
        desc: String,
        imgUrl: String,
        scene: Int = 0
    )
}

/*
 * Implements the IBShare block. It keeps the current share id, serves a paged shared-media list
 * through SharedMediaRepository, and sends share operations as task objects through
 * AppUtils.executeRequest on EventManager.instance, with several tasks also given SharedMediaDao.
 * onCreate registers account and organization observers that are handed this manager, and
 * setShareId rebuilds or clears the list when the id changes. sharedMediaDao and repository are
 * lateinit, so both must be assigned before any method that touches them, or the access throws
 * UninitializedPropertyAccessException.
 */
package app.account

import android.app.Activity
import android.content.Context
import app.activity.handleError
import app.collection.CollectionManager
import app.env.AppEnv
import app.service.findBlock
import app.remote.events.EventManager
import app.util2.AppUtils
import app.share.DeleteSharesTask
import app.share.ExtractionCodeVerifier
import app.share.ShareInfoUpdater
import app.share.ShareMediaTask
import app.share.ShareUrlDetailTask
import app.share.SharedDirectoryDetailTask
import app.sharedmedia.SharedMediaRepository
import app.sharedmedia.dao.SharedMediaDao
import app.social.SocialShare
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
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContent
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.runBlocking

class ShareManager : IBShare {
    
    lateinit var sharedMediaDao: SharedMediaDao
    lateinit var repository: SharedMediaRepository
    
    /**
     * Volatile so an id written by setShareId on one thread is seen by suspend functions reading
     * it on another. The private setter leaves setShareId as the only way to change it, which
     * keeps the list in step with the id.
     */
    @Volatile
    var shareId: Long? = null
        private set
    
    @Volatile
    var pendingUrl: String? = null
    
    /** 更新 id，并同步刷新或清空分享列表 */
    fun setShareId(shareId: Long?) {
        // Assigned before the coroutines run so that SharedMediaContextCoroutine and refresh both
        // read the new id.
        this@ShareManager.shareId = shareId
        if (shareId != null) {
            // runBlocking holds the calling thread until the list context is built and the first
            // page is refreshed, in that order. The SMHResult from refresh is dropped here.
            runBlocking {
                SharedMediaContextCoroutine(this@ShareManager).execute()
                refresh()
            }
        } else {
            // A null id clears the stored shared-media list instead of loading one.
            runBlocking { ClearSharedMediaCoroutine(this@ShareManager).execute() }
        }
    }
    
    override fun onCreate(context: Context) {
        super.onCreate(context)
        findBlock(IBAccount::class.java).registerAccountObserver(UserIdObserver(this))
        findBlock(IBOrganization::class.java).registerOrganizationObserver(OrganizationSessionObserver(this))
    }
    
    override suspend fun refresh(): SMHResult<Unit> {
        return repository.refresh()
    }
    
    override suspend fun loadMore(): SMHResult<Unit> {
        return repository.loadNextPage()
    }
    
    /**
     * filterNotNull drops null emissions from the repository, so collectors only ever receive
     * SharedMediaContent.
     */
    override fun getFlow(): Flow<SharedMediaContent> {
        return repository.observeItems().filterNotNull()
    }
    
    override fun shareContext(): SharedMediaContext {
        return repository.listContext
    }
    
    override fun hasMore(): Boolean {
        return repository.hasMore()
    }
    
    override suspend fun refreshOrder(
        orderType: OrderType,
        orderDirection: OrderDirection
    ): SMHResult<Unit> {
        return repository.updateOrder(orderType, orderDirection)
    }
    
    override fun buildShareUrl(isDesktop: Boolean?, domains: List<ShareDomain>?, resId: String, token: String?): String {
        val host = if (isDesktop == false) {
            // 优先选择自定义域名，其次其他域名（均排除 status 为 2 的）
            val domain = domains?.find { it.isCustom && it.status != 2 }
                ?: domains?.find { it.status != 2 }
            domain?.let { "https://${it.domain}" } ?: AppEnv.resolveServerUrl()
        } else AppEnv.resolveServerUrl()
        return "$host/web/share/$resId"
    }
    
    override fun shareToWxH5(
        url: String,
        title: String,
        desc: String,
        imgUrl: String,
        scene: Int
    ) {
        SocialShare.shareToWechat(context, url, title, desc, imgUrl, scene)
    }
    
    override fun shareToQwH5(url: String, title: String, desc: String, thumbUrl: String) {
        SocialShare.shareToWework(context, url, title, desc, thumbUrl)
    }
    
    override fun shareToQQH5(
        context: Activity,
        url: String,
        title: String,
        desc: String,
        imgUrl: String
    ) {
        SocialShare.shareToQQ(context, url, title, desc, imgUrl)
    }
    
    /**
     * 获取分享目录根据URL
     * @param shareToken String
     * @return SMHResult<ShareUrlDetail>
     */
    override suspend fun getShareUrlDetail(
        shareToken: String
    ): SMHResult<ShareUrlDetail> {
        return AppUtils.executeRequest(EventManager.instance, ShareUrlDetailTask(shareToken))
    }
    
    /**
     * 移除多个分享资源
     */
    override suspend fun deleteShares(resourceIds: List<String>): SMHResult<Unit> {
        return try {
            // error throws IllegalStateException when no share id is set. The catch below turns
            // that, and any exception from the request, into SMHResult.Failure, so callers never
            // see a throw.
            val shareId = shareId ?: error("Required value was null.")
            AppUtils.executeRequest(EventManager.instance,
                DeleteSharesTask(shareId, resourceIds, sharedMediaDao)
            )
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
    
    /**
     * 校验分享码
     */
    override suspend fun verifyShareExtractionCode(
        shareToken: String,
        shareCode: String?
    ): SMHResult<VerifyShareExtractionCodeResult> {
        // A null extraction code is sent as an empty string rather than rejected.
        return AppUtils.executeRequest(EventManager.instance,
            ExtractionCodeVerifier(shareToken, shareCode.orEmpty())
        )
    }
    
    /**
     * 批量分享
     */
    override suspend fun shareDirectories(
        request: ShareMediaRequest
    ): SMHResult<ShareMediaResult> {
        return try {
            val shareId = shareId ?: error("Required value was null.")
            AppUtils.executeRequest(EventManager.instance,
                ShareMediaTask(shareId, request, sharedMediaDao)
            )
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
    
    /**
     * 修改分享信息
     */
    override suspend fun updateShareInfo(
        shareId: String,
        request: UpdateShareInfoRequest
    ): SMHResult<UpdateShareInfoResult> {
        return try {
            // The current id is held in searchId because the parameter shareId names the share
            // being edited, not the manager's id.
            val searchId = this.shareId ?: error("Required value was null.")
            AppUtils.executeRequest(EventManager.instance,
                ShareInfoUpdater(searchId, shareId, request, sharedMediaDao)
            )
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
    
    override suspend fun disabledShare(searchId: Long, disabledIds: String?): SMHResult<Boolean> {
        return try {
            val collection = CollectionManager.createUserCollection()
            
            // A null disabledIds throws NullPointerException and a non-numeric one throws
            // NumberFormatException. Both are caught below, reported through handleError and
            // returned as Failure.
            collection.disabledShare(searchId, disabledIds!!.toLong())
            
            SMHResult.Success(true)
        } catch (ex: Exception) {
            // Unlike the other operations, this one also reports the error through the context
            // before returning it.
            context.handleError(ex)
            
            SMHResult.Failure(ex)
        }
    }
    
    /**
     * 获取分享目录详情
     */
    override suspend fun getSharedDirectoryDetail(id: String): SMHResult<SharedDirectoryDetail> {
        return try {
            val shareId = shareId ?: error("Required value was null.")
            
            AppUtils.executeRequest(EventManager.instance,
                SharedDirectoryDetailTask(shareId, id)
            )
        } catch (e: Exception) {
            SMHResult.Failure(e)
        }
    }
    
    /**
     * Writes straight to the DAO without going through the repository or returning a result.
     */
    override suspend fun addSharedMedia(sharedMedia: SharedMedia) {
        sharedMediaDao.addSharedMedia(sharedMedia)
    }
}

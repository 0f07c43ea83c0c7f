/*
 * Backs the share list with the IBShare block, which is looked up once while the view model is
 * built. Every operation first reads shareService and, when it is null, returns false, an empty
 * flow or a Failure, or does nothing. List items come from the service's flow with nulls removed
 * and wrapped in SharedMediaItemFlow. Paging, refresh, reordering and deletion call the service
 * and pass failures to the application context's handleError. Audit states of shared files are
 * cached in auditStatusMap by fetchDirectoryExtraInfo.
 */
package sharing

import app.files2.showToastRes
import app.activity.handleError
import android.app.Application
import app.base.ListItem
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isFailure
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.api.model.OrderType
import com.tencent.cloud.smh.user.model.DirectoryExtraInfoRequestItem
import com.tencent.cloud.smh.user.model.SharedDirectoryDetail
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.share.IBShare
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import com.tencent.dcloud.common.protocol.iblock.share.SharedMediaContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import app.service.BlockRegistry
import app.service.findBlock
import app.media.status.AuditStatus
import app.sync.CodedException
import app.viewmodel.ListViewModel

/**
 * 分享列表（薄封装）
 */
open class SharingViewModel(application: Application) : ListViewModel(application) {

    /**
     * Public and mutable, and each method reads it again, so setting it to null turns every
     * operation into its no-service path.
     */
    var shareService: IBShare? = null

    /**
     * Keyed by buildPath, e.g. space "s1" and path "docs/a.pdf" give "s1/docs/a.pdf"; entries are
     * added or overwritten here, never removed.
     */
    val auditStatusMap = hashMapOf<String, AuditStatus>()

    init {
        // Blocks the constructing thread until the lookup returns, so shareService is set before
        // any other member can run.
        runBlocking {
            shareService = findBlock<IBShare>()
        }
    }

    /**
     * 加载更多分享列表
     */
    private suspend fun loadMoreShares(): Boolean {
        val svc = shareService ?: return false
        val result = svc.loadMore()
        return if (result.isSuccess()) {
            true
        } else {
            // The error goes to the application context's handler; the caller only sees false.
            BlockRegistry.getInstance().context.handleError(result.error())
            false
        }
    }

    /**
     * 刷新分享列表
     */
    suspend fun refreshShares(): Boolean {
        val svc = shareService ?: return false
        val result = svc.refresh()
        return if (result.isSuccess()) {
            true
        } else {
            BlockRegistry.getInstance().context.handleError(result.error())
            false
        }
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        val svc = shareService

        return if (svc == null) {
            emptyFlow()
        } else {
            val flow = svc.getFlow().filterNotNull()
            // The wrapper receives the view model as well as the non-null flow.
            SharedMediaItemFlow(flow, this)
        }
    }


    /**
     * 分享列表的上下文（排序方式）；没有服务时为空流
     */
    fun sharedMediaContextFlow(): Flow<SharedMediaContext> =
        shareService?.let { SharedMediaContextFlow(it.getFlow().filterNotNull()) } ?: emptyFlow()

    /**
     * 删除多个分享
     */
    suspend fun deleteShares(shareIds: List<String>) {
        val svc = shareService ?: return

        setLoading(true)
        val result = svc.deleteShares(shareIds)
        if (result.isSuccess()) {
            // Success only shows a toast; the list is not reloaded here.
            getApplication<Application>().showToastRes(R.string.sharing_has_delete)
        } else {
            BlockRegistry.getInstance().context.handleError(result.error())
        }
        setLoading(false)
    }

    /**
     * 获取分享目录详情
     */
    suspend fun loadSharedDirectoryDetail(shareId: String): SMHResult<SharedDirectoryDetail> {
        // Without a service it fails with the code "UserStateInvalid" and never touches the
        // loading flag.
        val svc = shareService ?: return SMHResult.Failure(CodedException("UserStateInvalid"))
        setLoading(true)
        val result = svc.getSharedDirectoryDetail(shareId)
        setLoading(false)
        return result
    }


    suspend fun fetchDirectoryExtraInfo(sharedMedias: List<SharedMedia>) {

        val items = arrayListOf<DirectoryExtraInfoRequestItem>()

        sharedMedias.forEach {
            if (it.type == MediaType.file
                || it.type == MediaType.image
                || it.type == MediaType.video
            ) {
                // A null spaceId makes the !! throw; the catch skips that item and the loop goes
                // on with the rest.
                try {
                    if (!it.filePath.isNullOrEmpty()) {
                        items.add(DirectoryExtraInfoRequestItem(it.spaceId!!, it.filePath!!))
                    }
                } catch (ignore: Exception) {
                }

            }
        }

        // No request is sent when no item qualifies.
        if (items.isEmpty()) return
        val fileOptSvc = findBlock<IBFileOpt>()
        val result = fileOptSvc.getDirectoryExtra(items)
        // On failure the map is left as it was and no error is shown.
        if (result.isSuccess()) {
            val data = result.getData()
            data.forEach {
                auditStatusMap[buildPath(it.spaceId,it.path)] = AuditStatus(it.virusAuditStatus, it.sensitiveWordAuditStatus)
            }
        }
    }

    /**
     * Null parts become the text "null", e.g. buildPath(null, "a.txt") gives "null/a.txt".
     */
    fun buildPath( spaceId: String?, path: String?): String {
        return "${spaceId}/${path}"
    }

    /**
     * 切换排序方式
     */
    suspend fun refreshOrder(orderType: OrderType, orderDirection: OrderDirection) {
        val svc = shareService ?: return
        setLoading(true)
        val result = svc.refreshOrder(orderType, orderDirection)
        // Loading is cleared before any error is handled.
        setLoading(false)
        if (result.isFailure()) {
            BlockRegistry.getInstance().context.handleError(result.error())
        }
    }

    override fun canLoadMore(): Boolean {
        val svc = shareService ?: return false
        // Without a service this returns false, so the list asks for no more pages.
        return svc.hasMore()
    }

    override suspend fun loadMore(): Boolean {
        return loadMoreShares()
    }

    override suspend fun refreshList(forceRefresh: Boolean): Boolean {
        // Always does a full refresh through the service.
        return refreshShares()
    }


}

/*
 * Handles one approval request, identified by applyId. fetchDetail loads and caches the detail.
 * agree, reject and cancel send their action through the IBApproval block, then patch the cached
 * detail locally so the screen can show the outcome without reloading. If fetchDetail has not
 * succeeded, detail is null: the actions still reach the server but pass null to the callback.
 */
package approval2

import android.app.Application
import app.activity.FileOpViewModel
import app.activity.handleError
import app.log.Logger2
import app.service.findBlock
import app.util3.AppUtils
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import java.util.Date
import kotlin.jvm.Volatile

/** vm */
class ApprovalViewModel(application: Application, val applyId: String) : FileOpViewModel(application) {

    /**
     * processed is set as soon as the server call returns, before the profile lookup, so it stays
     * true even if a later step fails.
     */
    var processed: Boolean = false

    /**
     * Only the reference is volatile, so another thread sees a newly assigned detail; later
     * changes to its fields are not covered.
     */
    @Volatile
    var detail: DirectoryAuthorityDetail? = null

    suspend fun agree(callback: ((DirectoryAuthorityDetail?) -> Unit)) {
        setLoading(true)
        try {
            // 同意申请
            val approvalBlock = findBlock<IBApproval>()
            approvalBlock.agreeApproval(applyId)
            processed = true
            // 填充审核前端展示的所需字段
            detail?.auditStatus = 4
            // 审核人
            val profile = findBlock<IBProfile>().getUserProfile().getData()!!
            detail?.auditByNickname = profile.nickname ?: ""
            detail?.auditByAvatar = profile.avatar
            detail?.auditBy = profile.id
            // 时间
            detail?.operationTime = AppUtils.formatFriendlyDate(Date(), false)
            callback.invoke(detail)
        } catch (e: Exception) {
            getApplication<Application>().handleError(e)
        }
        // This runs after the try/catch, so loading clears both on success and after a caught
        // Exception.
        setLoading(false)
    }

    suspend fun reject(callback: ((DirectoryAuthorityDetail?) -> Unit)) {
        setLoading(true)
        try {
            // 拒绝申请
            val approvalBlock = findBlock<IBApproval>()
            approvalBlock.rejectApproval(applyId)
            processed = true
            // 填充审核前端展示的所需字段
            detail?.auditStatus = 3
            // 审核人
            val profile = findBlock<IBProfile>().getUserProfile().getData()!!
            detail?.auditByNickname = profile.nickname ?: ""
            detail?.auditByAvatar = profile.avatar
            detail?.auditBy = profile.id
            // 时间
            detail?.operationTime = AppUtils.formatFriendlyDate(Date(), false)
            callback.invoke(detail)
        } catch (e: Exception) {
            getApplication<Application>().handleError(e)
        }
        setLoading(false)
    }

    /**
     * Unlike agree and reject, cancel fetches no profile and sets only auditStatus, leaving the
     * auditor fields and time unchanged.
     */
    suspend fun cancel(callback: ((DirectoryAuthorityDetail?) -> Unit)) {
        setLoading(true)
        try {
            // 取消申请
            val approvalBlock = findBlock<IBApproval>()
            approvalBlock.cancelApproval(applyId)
            processed = true
            // 填充审核前端展示的所需字段
            detail?.apply {
                auditStatus = 2
            }
            callback.invoke(detail)
        } catch (e: Exception) {
            getApplication<Application>().handleError(e)
        }
        setLoading(false)
    }

    /**
     * Failures are only logged, so the caller gets null and detail keeps its previous value.
     */
    suspend fun fetchDetail(): DirectoryAuthorityDetail? {
        try {
            val approvalBlock = findBlock<IBApproval>()
            detail = approvalBlock.getApprovalDetail(applyId)
            return detail
        } catch (e: Exception) {
            Logger2.logException(e)
        }
        return null
    }

}

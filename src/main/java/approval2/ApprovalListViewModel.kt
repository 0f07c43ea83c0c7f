/*
 * Turns approval records from the IBApproval block into display rows for one list type and
 * publishes them through the items state flow. Refresh and load-more both launch fetchList, which
 * asks the block for records, maps each one to an ApprovalItem, and replaces the whole list. For
 * the END_LIST type, a dismissible HistoryTips row is put first unless an MMKV flag says it was
 * closed. historyTipClick writes that same flag and drops the row.
 */
package approval2

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.base.ListItem
import app.log.Logger2
import app.media.status.iconResForType
import app.service.findBlock
import app.util3.AppUtils
import app.viewmodel.ListViewModel
import com.tencent.cofile.R
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.api.model.OrderDirection
import com.tencent.cloud.smh.user.model.DirectoryAuthorityListItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.ApprovalListType
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ApprovalListViewModel(app: Application, val listType: ApprovalListType) :
    ListViewModel(app) {

    /**
     * Holds the rows the screen shows and is returned by loadListFlow; each fetch or tip dismissal
     * replaces the whole list.
     */
    val items = MutableStateFlow<List<ListItem>>(ArrayList())
    /**
     * Read on every fetch, so a new order takes effect on the next refresh or load-more.
     */
    var orderDirection = OrderDirection.DESC
    /**
     * Holds only the records from the most recent getApprovalList call, because fetchList clears
     * it first.
     */
    private val approvalItems = ArrayList<DirectoryAuthorityListItem>()

    override fun canLoadMore(): Boolean {
        // Paging state lives in the block per list type, so this view model keeps no page counter.
        return findBlock<IBApproval>().hasMore(listType)
    }

    override suspend fun loadMore(): Boolean {
        // The fetch is launched and not awaited, so this returns true before any data arrives.
        viewModelScope.launch {
            fetchList(false)
        }
        return true
    }

    override suspend fun refreshList(showLoading: Boolean): Boolean {
        viewModelScope.launch {
            fetchList(true)
        }
        return true
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return items
    }

    private suspend fun fetchList(refresh: Boolean) {
        try {
            setLoading(true)
            val approvalBlock = findBlock<IBApproval>()
            val approvals = approvalBlock.getApprovalList(listType, refresh, orderDirection)
            // Whether this is one page or the running total depends on what getApprovalList
            // returns for the refresh flag.
            approvalItems.clear()
            approvalItems.addAll(approvals)
            val listItems = ArrayList<ListItem>(approvalItems.size)
            approvalItems.forEach {
                val roleId = it.roleId
                val isPendingList = listType == ApprovalListType.PENDING_LIST
                val extraName = when (listType) {
                    ApprovalListType.PENDING_LIST -> it.createdByNickname ?: ""
                    ApprovalListType.MY_LIST -> "申请"
                    else -> "${it.createdByNickname ?: ""} 申请"
                }
                val statusText =
                    if (isPendingList) "" else approvalBlock.getPermissionName(roleId)
                val descText = if (isPendingList) "申请" else ""
                val descTextColor =
                    if (isPendingList) R.color.ps_color_black_60 else R.color.ps_color_black_40
                val status =
                    if (isPendingList) approvalBlock.getPermissionName(roleId) else DirectoryAuthorityListItem.getStatusDesc(
                        it.auditStatus
                    )
                // Codes 1 and 2 share an icon; an unlisted code gives -1 instead of a drawable.
                val statusIcon = when (it.auditStatus) {
                    0 -> R.drawable.biz_browse_impl_approval_wait
                    1, 2 -> R.drawable.biz_browse_impl_approval_cancel
                    3 -> R.drawable.biz_browse_impl_approval_reject
                    4 -> R.drawable.biz_browse_impl_approval_pass
                    else -> -1
                }
                val statusColor = when (it.auditStatus) {
                    0 -> R.color.font_blue
                    1, 2 -> R.color.ps_color_black_60
                    3 -> R.color.color_cloud_red
                    4 -> R.color.color_cloud_green
                    else -> R.color.font_blue
                }
                val status2 = when (listType) {
                    ApprovalListType.PENDING_LIST -> "权限"
                    ApprovalListType.MY_LIST -> {
                        if (it.auditStatus == 1 || it.auditStatus == 2) {
                            ""
                        } else {
                            // With users a and b this builds "| a、b、", then the trailing separator
                            // is cut to give "| a、b"; users without a nickname are skipped, and if
                            // none remain the result is "| ".
                            var users = "| "
                            it.canAuditUsers.forEach { user ->
                                user.nickname?.let { nickname ->
                                    users += "$nickname、"
                                }
                            }
                            if (users.endsWith("、")) users.substring(
                                0, users.length - 1
                            ) else users
                        }
                    }
                    else -> {  // ApprovalListType.END_LIST
                        if (it.auditStatus == 1 || it.auditStatus == 2) {
                            ""
                        } else {
                            val user = "| ${it.auditByNickname ?: ""}"
                            user
                        }
                    }
                }
                // END_LIST shows the operation time and the other types show the creation time; a
                // null time gives an empty string.
                val time = (if (listType == ApprovalListType.END_LIST) it.operationTime
                else it.creationTime)?.let { creationTime ->
                    AppUtils.friendlyDateOf(creationTime, false)
                } ?: ""
                // An empty directoryList throws here; the outer catch logs it, and the whole list
                // keeps its old value.
                val resId = it.directoryList.first().run {
                    if (type == MediaType.dir) R.drawable.icon_dir_svg
                    else iconResForType(fileType)
                }
                var name = it.directoryList.first().name
                // A record with three entries shows only the first name, followed by the fixed
                // suffix.
                if (it.directoryList.size > 1) {
                    name += " 等多个文件"
                }
                listItems.add(
                    ApprovalItem(
                        it.applyNo,
                        it.createdByAvatar ?: "",
                        it.createdByNickname ?: "",
                        extraName,
                        statusText,
                        (if (isPendingList) "" else "权限"),
                        descText,
                        descTextColor,
                        status,
                        statusIcon,
                        statusColor,
                        status2,
                        (if (isPendingList) R.color.ps_color_black_60
                        else R.color.ps_color_black_40),
                        time,
                        resId,
                        name
                    )
                )
            }
            // 审批历史的操作提示
            val tipsSP = MMKV.mmkvWithID("default_name_mmkv")
            val tipsKey = "approval_history_tips"
            // The flag defaults to true, so the tip shows until historyTipClick stores false.
            if (tipsSP.getBoolean(tipsKey, true) && listType == ApprovalListType.END_LIST) {
                listItems.add(0, HistoryTips("0"))
            }
            items.value = listItems
        } catch (e: Exception) {
            // Errors are only logged and items keeps its previous value; setLoading(false) still
            // runs after the catch.
            Logger2.logException(e)
        }
        setLoading(false)
    }

    /** 关闭审批历史的操作提示：记下不再显示，并从列表移除 */
    fun historyTipClick() {
        // This uses the same store and key that fetchList reads, so later fetches leave the tip
        // out.
        MMKV.mmkvWithID("default_name_mmkv").putBoolean("approval_history_tips", false)
        // This removes the tip from the current list at once, without waiting for a new fetch.
        items.value = items.value.filterNot { it is HistoryTips }
    }
}

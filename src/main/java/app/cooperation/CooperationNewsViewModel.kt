/*
 * Builds a paged feed of file-activity entries for the current groupId and orgId and publishes it
 * through itemsState, which loadListFlow returns. loadPage fetches a page from the feed block and,
 * when that page starts over, clears the accumulated state and refreshes the pending approval
 * count. It then drops ids already seen, keeps only five kinds of file action, maps each to a
 * NewsItem, appends the results and publishes the list. The raw entries are kept in loadedContents
 * so onNewsClick can find one by id. A loading flag makes a call that overlaps a running one
 * return at once.
 */
package app.cooperation

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import app.base.ListItem
import app.log.Logger2
import app.media.status.iconResForType
import app.service.findBlock
import app.share3.SpaceType
import app.util3.AppUtils
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.user.model.DynamicActionType
import com.tencent.cloud.smh.user.model.DynamicActionTypeDetail
import com.tencent.cloud.smh.user.model.DynamicContent
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.IBFeed
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBApproval
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CooperationNewsViewModel(application: Application) : app.viewmodel.ListViewModel(application) {

    /**
     * Holds the more-pages flag from the latest page; canLoadMore reports it.
     */
    var hasMore2: Boolean = false
    @Volatile
    private var loading: Boolean = false
    private val itemsState = kotlinx.coroutines.flow.MutableStateFlow<List<app.base.ListItem>>(emptyList())
    private val loadedContents: MutableList<DynamicContent> = mutableListOf()
    private var displayItems: MutableList<app.base.ListItem> = mutableListOf()
    /**
     * Used as a set of ids. Only the keys matter, and each value is empty.
     */
    private var seenIds: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    var groupId: String = ""
    var orgId: Long = -1L
    var throttleState: Int = -1
    var pendingCount: Long = 0

    /**
     * Both callbacks default to no-ops until the screen assigns them.
     */
    var onPendingChanged: (Long) -> Unit = {}
    var onHintChanged: (Boolean) -> Unit = {}

    suspend fun loadPage(reset: Boolean) {
        // The finally block clears the flag even when the fetch throws, so a failed page does not
        // block later loads.
        if (loading) return

        loading = true
        try {


        // The triple is read as: whether this page starts over, whether more pages exist, and the
        // page's entries.
        val update = findBlock(IBFeed::class.java).run {
            getFeedList(groupId, orgId, reset)
        }
        Logger2.infoTagged("CooperationNewsViewModel", "start:groupId:$groupId orgId:$orgId ${update.first} ${update.second} ${update.third.size} ${displayItems.size}")
        if (update.first) {

            displayItems = mutableListOf()
            loadedContents.clear()
            seenIds.clear()
            // A failure here is only logged, so the page still loads without an updated count.
            try {
                val approvalCount = findBlock(IBApproval::class.java).pendingApprovalCount()
                onPendingChanged(approvalCount)
                pendingCount = approvalCount
            } catch (e: Exception) {
                Logger2.logException(e)
            }
        }

        hasMore2 = update.second


        // Skip items that were already shown
        val uniqueDynamics = update.third.filter {
            // Each id is marked as seen while it is checked, so a duplicate inside the same page
            // also collapses to its first occurrence.
            val existsId = seenIds.containsKey(it.id.toString())
            if (!existsId) {
                seenIds[it.id.toString()] = ""
            }
            !existsId
        }

        val file_action_details = setOf(DynamicActionTypeDetail.CREATE,
            DynamicActionTypeDetail.RENAME,
            DynamicActionTypeDetail.MOVE,
            DynamicActionTypeDetail.COPY,
            DynamicActionTypeDetail.DELETE)
        // Ids are marked seen before this filter runs, so entries dropped here are also never
        // reconsidered.
        val uniqueFileDynamics = uniqueDynamics.filter {
            it.actionType == DynamicActionType.FileAction && file_action_details.contains(it.actionTypeDetail)
        }


        val newItems = uniqueFileDynamics.map {
            // Every kept entry is stored here so onNewsClick can later resolve it by id.
            loadedContents.add(it)

            // After the filter, only CREATE reaches the else branch.
            val actionStr = when (it.actionTypeDetail) {
                DynamicActionTypeDetail.RENAME -> "重命名"
                DynamicActionTypeDetail.MOVE -> "移动"
                DynamicActionTypeDetail.COPY -> "复制"
                DynamicActionTypeDetail.DELETE -> "删除"
                else -> "新增"
            }

            val dynamicStr = "${actionStr}了" + if (it.isFile == true) "文件" else "文件夹"
            val dynamicIcon = if (it.isFile == true) iconResForType(it.fileType) else R.drawable.icon_dir_svg

            val isTeam = it.spaceTag == "team"
            val groupName = if (isTeam) it.team?.name ?: "" else it.group?.name ?: ""
            val fromText = when(it.actionTypeDetail) {
                DynamicActionTypeDetail.MOVE,
                DynamicActionTypeDetail.COPY -> {
                    // The destination's parent folder name is appended after a dash. For example,
                    // "a/b/c.txt" yields "b".
                    val dirname = it.toObjectPath?.let { File(it).parentFile?.name } ?: ""
                    "至：${groupName}" + (if (dirname.isNotEmpty()) "-${dirname}" else "")
                }
                DynamicActionTypeDetail.RENAME-> {
                    "原名：${it.objectName}"
                }
                else -> groupName
            }
            val maxNameLength = 12
            val operatorName = it.operatorName ?: ""
            // A 15-character name shows its first 12 characters plus "...". A name of exactly 12
            // characters stays unchanged.
            val maxOperatorName = if (operatorName.length > maxNameLength) operatorName.substring(0, maxNameLength) + "..." else operatorName
            NewsItem(it.id.toString(),
                it.operatorAvatar ?: "",
                maxOperatorName,
                dynamicStr,
                dynamicIcon,
                it.toObjectName ?: "",
                AppUtils.friendlyDateOf(it.operationTime, false) ?: "",
                fromText,
                if (groupName.isNotEmpty() && (it.actionTypeDetail == DynamicActionTypeDetail.CREATE || it.actionTypeDetail == DynamicActionTypeDetail.DELETE)) isTeam else null,
            )
        }


        // The published list is copied before appending, so the list already in itemsState is
        // never changed in place.
        displayItems = displayItems.toMutableList().apply {
            addAll(newItems)
        }
        Logger2.infoTagged("CooperationNewsViewModel", "end:${displayItems.size} hasMore:${hasMore2}")

        val org = findBlock(IBOrganization::class.java).run {
            currentOrganization
        }

        // The hint needs all three conditions: a personal current organization, at least three
        // items and a non-empty groupId.
        onHintChanged(org?.isPersonal() == true && displayItems.size >= 3 && groupId.isNotEmpty())
        itemsState.value = displayItems

        } finally {
            loading = false
        }
    }


    override suspend fun loadListFlow(): Flow<List<ListItem>> = itemsState

    override fun canLoadMore(): Boolean = hasMore2

    override suspend fun confirmLoad(): Boolean = true

    override suspend fun refreshList(showLoading: Boolean): Boolean {
        // The reload is launched without waiting, so this returns true before loading finishes,
        // unlike loadMore.
        viewModelScope.launch {
            loadPage(true)
        }
        return true
    }

    override suspend fun loadMore(): Boolean {
        loadPage(false)
        return true
    }

    /** 点击一条动态：打开动态对应的文件 */
    fun onNewsClick(context: Context, dynamicId: String) {
        // An id that is not loaded, for example one cleared by a reset, makes the click do
        // nothing.
        val content = loadedContents.firstOrNull { it.id.toString() == dynamicId } ?: return
        // The tag "team" maps to COMPANY, and any other tag maps to COOPERATION.
        val spaceType = if (content.spaceTag == "team") SpaceType.COMPANY else SpaceType.COOPERATION
        viewModelScope.launch { DynamicPreviewTask(this@CooperationNewsViewModel, content, context, spaceType).run() }
    }
}

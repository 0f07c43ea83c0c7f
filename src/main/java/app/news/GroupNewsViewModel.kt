/*
 * Loads a space group's feed for a list screen. parseArguments turns the screen Bundle into a
 * media locator; refreshList uses its history id to fetch group info through the cooperation
 * block, stores it in groupContent, then calls loadDynamics with the group's org and space ids.
 * Results are only logged, so itemsFlow stays empty here.
 */
package app.news

import android.app.Application
import android.os.Bundle
import app.base.ListItem
import app.log.Logger2
import app.service.findBlock
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.GroupContent
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 空间圈子动态页面的 ViewModel。
 */
class GroupNewsViewModel(application: Application) : ListViewModel(application) {
    /**
     * Assigned only by a successful refreshList; loadDynamics reads it, so calling that first
     * throws.
     */
    lateinit var groupContent: GroupContent
    var mediaLocator: SMHMediaLocator? = null

    val itemsFlow = MutableStateFlow(emptyList<ListItem>())

    override fun parseArguments(arguments: Bundle) {
        val spaceId = arguments.getString("arg_space_id_key", "")
        val path = arguments.getString("arg_path_key", "")
        val historyId = arguments.getLong("arg_history_id_key", 0L)
        mediaLocator = SMHMediaLocator(spaceId, path, historyId)
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return itemsFlow
    }

    override fun canLoadMore(): Boolean {
        return true
    }

    override suspend fun loadMore(): Boolean {
        return true
    }

    override suspend fun refreshList(refresh: Boolean): Boolean {
        // Fails with false until parseArguments has set the locator.
        val locator = mediaLocator ?: return false
        val historyId = locator.historyId ?: 0L
        val cooperation = findBlock(IBFileOpt.ICooperation::class.java)
        val result = cooperation.getGroupInfo(historyId)
        // On failure groupContent keeps its earlier value and no dynamics are loaded.
        if (!result.isSuccess()) {
            return false
        }
        groupContent = result.getData()
        loadDynamics()
        return true
    }

    /**
     * 获取空间圈子动态列表
     */
    suspend fun loadDynamics() {
        val opt = findBlock(IBFileOpt::class.java)
        val result = opt.getDynamicList(groupContent.orgId, groupContent.spaceId)
        if (result.isSuccess()) {
            result.getData().contents?.forEach {
                Logger2.debugTagged("SpaceGroupNewsViewModel", it.toString())
            }
        }
    }

}

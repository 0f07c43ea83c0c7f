/*
 * Loads cooperation groups from the ICooperation block, fifty per request, and publishes them
 * through a state flow as one list headed by a title row. All of confirmLoad, loadMore and
 * refreshList go through loadPage. refreshList restarts at page 1, loadMore advances currentPage
 * and appends, and confirmLoad reloads the current page into a cleared list. loadPage also sets
 * currentPage and totalPages from the server reply, and canLoadMore reads them.
 */
package app.cooperation2

import android.app.Application
import app.base.ListItem
import app.base.ViewType
import app.collapse.ListTitleViewData
import app.log.Logger2
import app.service.BeaconReporter
import app.service.findBlock
import app.share3.SpaceType
import app.viewmodel.ListViewModel
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class CooperationSpaceViewModel2(application: Application) : ListViewModel(application) {
    val items = ArrayList<ListItem>()
    /**
     * loadListFlow hands out this same flow, so each assignment in loadPage reaches every
     * collector.
     */
    private val groups = MutableStateFlow<List<ListItem>>(ArrayList())
    var currentPage = 1
    var totalPages = 1
    override suspend fun confirmLoad(): Boolean {
        loadPage(currentPage, false)
        return true
    }

    override suspend fun loadMore(): Boolean {
        currentPage++
        loadPage(currentPage, true)
        return true
    }

    override suspend fun refreshList(refresh: Boolean): Boolean {
        currentPage = 1
        loadPage(currentPage, false)
        return true
    }

    private suspend fun loadPage(page: Int, append: Boolean) {
        Logger2.debugTagged("CooperationSpaceFragment", "page=$page")
        val cooperation = findBlock<IBFileOpt.ICooperation>()
        val groupContent = cooperation.getCooperationGroup(page, 50)
        Logger2.debugTagged("CooperationSpaceFragment", "groupContent=$groupContent")
        // The page the server reports replaces the one requested.
        currentPage = groupContent.page
        // Rounded-up division, so totalNum 120 with pageSize 50 gives 3.
        totalPages = ((groupContent.totalNum + groupContent.pageSize - 1) / groupContent.pageSize).toInt()
        Logger2.debugTagged("CooperationSpaceFragment", "page=$page currentPage=$currentPage totalPage=$totalPages totalNum=${groupContent.totalNum} pageSize=${groupContent.pageSize}")
        val groups1 = groupContent.contents
        val result = ArrayList<ListItem>()
        // A first load or refresh drops earlier rows; an append keeps them, so items grows across
        // loadMore calls.
        if (!append) { items.clear() }
        Logger2.debugTagged("CooperationSpaceFragment", "groups size:" + groups1.size)
        groups1.forEach {
            items += CooperationSpaceViewData(it, SpaceType.COOPERATION, ViewType.NORMAL)
        }
        // With no groups, an empty list with no title row is published.
        if(items.isNotEmpty()){
            result += ListTitleViewData("协作群组")
            result.addAll(items)
        }
        Logger2.debugTagged("CooperationSpaceFragment", "result size:" + result.size)
        BeaconReporter().apply {
            putParam("group_count", "${result.size}")
            sendEvent("group_space", 0L)
        }
        groups.value = result
    }

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return groups
    }

    /**
     * With a reply reporting page 2 of 3 this allows another loadMore; at page 3 it stops.
     */
    override fun canLoadMore(): Boolean {
        return currentPage < totalPages
    }
}

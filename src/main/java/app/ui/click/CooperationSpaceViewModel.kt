/*
 * Supplies a fixed, non-paged list of space entries to a list screen. loadListFlow hands out a
 * state flow that holds one placeholder at first, and confirmLoad later replaces that value with
 * the built entries. parseArguments must run before confirmLoad, because buildSpaceList reads the
 * flag it sets.
 */
package app.ui.click

import android.app.Application
import android.os.Bundle
import app.base.InitViewData
import app.base.ListItem
import app.log.Logger2
import app.service.TeamSpaceResolver
import app.viewmodel.ListViewModel
import com.tencent.cloud.smh.user.model.Team
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class CooperationSpaceViewModel(application: Application) : ListViewModel(application) {

    /**
     * Starts with a single placeholder item, so collectors get something to show before
     * confirmLoad fills in the real entries.
     */
    private val spaceListState = MutableStateFlow<List<ListItem>>(listOf(InitViewData()))
    private var showCooperationSpace = true

    override suspend fun loadListFlow(): Flow<List<ListItem>> {
        return spaceListState
    }

    /**
     * Refresh and paging all return false, so the list changes only through confirmLoad.
     */
    override suspend fun refreshList(force: Boolean): Boolean {
        return false
    }

    override fun canLoadMore(): Boolean {
        return false
    }

    override suspend fun loadMore(): Boolean {
        return false
    }

    override suspend fun confirmLoad(): Boolean {
        buildSpaceList()
        return true
    }

    override fun parseArguments(arguments: Bundle) {
        // A missing key defaults to true, so the cooperation entry appears unless the caller
        // passes false.
        showCooperationSpace = arguments.getBoolean(
            "extra_data_boolean_key", true)
        val typeFlag: String = arguments.getString("extra_data_string_key", "")
        Logger2.debug("showCooperationSpace:$showCooperationSpace")
    }

    private suspend fun buildSpaceList() {
        val list = mutableListOf<ListItem>()
        // Entry order is the optional cooperation entry with id "-1", then enterprise, then
        // personal; with the flag false the list holds just two items.
        if (showCooperationSpace) {
            list.add(SpaceViewData(R.drawable.icon_space_cooperation,
                "协作空间", "-1"
            ))
        }
        //企业空间
        var result = TeamSpaceResolver.resolveSpace(false, null)
        // resolveSpace returns a pair: the first part yields the current space id and the second
        // is the Team stored on the item. A null at any step of the id chain gives an empty id.
        val enterpriseSpace = result.first?.getCurrentSpace()?.spaceId ?: ""
        var space = SpaceViewData(R.drawable.icon_space_enterpres,
            ResourcesUtils.getString(R.string.config_space_enterprise),
            enterpriseSpace,
            result.second
        )
        list.add(space)
        //个人空间
        result = TeamSpaceResolver.resolveSpace(true, null)
        list.add(SpaceViewData(R.drawable.icon_space_personal, "个人空间",
            result.first?.getCurrentSpace()?.spaceId ?: "",
            result.second
        ))

        // Assigning a whole new list emits it to collectors and replaces the placeholder.
        spaceListState.value = list
    }

    data class SpaceViewData(
        val spaceIcon: Int = 0,
        val spaceName: String = "",
        val spaceId: String = "",
        val team: Team? = null
    ) : ListItem {
        override fun copyData(): ListItem {
            return copy(spaceIcon = spaceIcon)
        }

        /**
         * Data-class equality compares icon, name, id and team together.
         */
        override fun isSameContent(other: Any?): Boolean {
            return this == other
        }

        override fun getChangePayload(o: ListItem): List<String>? {
            return null
        }

        /**
         * The key is the space id alone, so the resolved id, not the name, tells entries apart.
         */
        override fun key(): String = spaceId
    }
}

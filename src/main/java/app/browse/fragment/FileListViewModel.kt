/*
 * Extends the directory view model in two ways. A favorite is passed on only when a team is given,
 * after a collect event is reported and the team is rebuilt with the current space id. Loaded
 * items lose their collapse and team rows once filterDisabled is turned off.
 */
package app.browse.fragment

import android.app.Application
import app.base.ListItem
import app.base.SMHMediaIdentifierViewData
import app.service.BeaconReporter
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser

class FileListViewModel(application: Application) :
    DirectoryViewModel(application) {
    /**
     * Starts true, so onItemsLoaded leaves every list untouched until a caller sets it to false.
     */
    var filterDisabled = true

    override suspend fun toggleFavorite(
        item: SMHMediaIdentifierViewData,
        team: DirectoryContentTeam?,
        user: DirectoryContentUser?,
        group: DirectoryContentGroup?,
        favorite: Boolean
    ) {
        val selectedTeam = team
        // With no team, no event is reported and the favorite is not toggled.
        if (selectedTeam == null) return

        val reporter = BeaconReporter()
        reporter.putParam("collect_location_space_company", "collectCompany")
        reporter.sendEvent("app_collect", 0L)

        // 收藏位置使用当前团队构造的目录
        val collectionTeam = DirectoryContentTeam(
            selectedTeam.id,
            selectedTeam.name,
            0L,
            getSpaceId2()
        )

        super.toggleFavorite(item, collectionTeam, user, group, favorite)
    }


    override suspend fun onItemsLoaded(items: List<ListItem>) {
        if (filterDisabled) {
            return
        }
        // Rows are removed in place from the list that was passed in, so the caller sees the
        // shorter list.
        if (items is MutableList<*>) {
            (items as MutableList<ListItem>).removeIf(ItemTypeFilter)
        }
    }
}

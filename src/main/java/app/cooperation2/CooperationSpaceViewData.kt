/*
 * A selectable list row wrapping one cooperation group, keyed by that group's id.
 */
package app.cooperation2

import app.base.ListItem
import app.base.SelectableItem
import app.base.ViewType
import app.share3.SpaceType
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia

data class CooperationSpaceViewData(var groupMedia: GroupMedia, val spaceType: SpaceType, val viewType: ViewType) :
    SelectableItem() {
    var initialized: Boolean = true
    override fun key(): String {
        return groupMedia.id.toString()
    }
    /**
     * Shares the same groupMedia and copies disabled, visible and selected; initialized is not
     * carried over and starts at true again.
     */
    override fun copy(): ListItem {
        return CooperationSpaceViewData(groupMedia, spaceType, viewType).also {
            it.disabled = disabled
            it.visible = visible
            it.selected = selected
        }
    }
}

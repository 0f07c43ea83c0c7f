/*
 * List row model that pairs a GroupMedia with its feed text; the diff key is the media's spaceId,
 * content is compared by data-class equality, and no partial-change payload is given.
 */
package app.cooperation2

import app.base.ListItem
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMedia

data class GroupHeadViewData(
    var groupMedia: GroupMedia,
    var feed: String,
) : ListItem {

    override fun getItemKey(): String {
        return groupMedia.spaceId
    }

    override fun getChangePayload(other: ListItem): List<String>? {
        return null
    }

    override fun isContentSame(other: Any?): Boolean {
        return other == this
    }

    /**
     * The new instance shares the same GroupMedia object rather than a copy of it.
     */
    override fun copy(): ListItem {
        return GroupHeadViewData(groupMedia, feed)
    }
}

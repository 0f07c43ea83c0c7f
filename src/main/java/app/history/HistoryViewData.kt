/*
 * Wraps one HistoryMedia version as a selectable list row and derives its disabled state and
 * action label at construction.
 */
package app.history

import android.os.Parcelable
import androidx.annotation.StringRes
import app.base.ListItem
import app.base.SelectableItem
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.history.HistoryMedia
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class HistoryViewData(
    val historyMedia: HistoryMedia,
) : SelectableItem(), Parcelable {

    /**
     * Not written to the parcel; init sets it from creationWay on every construction, with 0 for
     * unknown ways.
     */
    @IgnoredOnParcel
    @StringRes
    var titleResId: Int = 0

    init {
        // The latest version starts out disabled.
        disabled = historyMedia.isLatestVersion
        // creationWay: 0 = created, 1 = updated, 2 = restored
        titleResId = when ( historyMedia.creationWay) {
            0 -> R.string.created
            1 -> R.string.update
            2 -> R.string.restore
            else -> 0
        }
    }

    override val key: String get() {
        return historyMedia.historyId.toString()
    }

    override fun matchesContent(obj: Any?): Boolean {
        // Both the superclass equals and the data-class equality, which compares only
        // historyMedia, must hold.
        return super.equals(obj) && this == obj
    }

    override fun copy(): ListItem {
        // Building from historyMedia reruns init, and the current flags then overwrite its
        // defaults, so a changed disabled value carries over.
        return HistoryViewData(historyMedia).also {
            it.disabled = disabled
            it.visible = visible
            it.selected = selected
        }
    }
}

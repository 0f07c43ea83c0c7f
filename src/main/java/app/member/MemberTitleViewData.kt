/*
 * A parcelable list header carrying a name and a size, identified in lists by its name and
 * compared on both fields.
 */
package app.member

import android.os.Parcelable
import app.base.ListItem
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MemberTitleViewData(
    val name : String,
    val size : Int,
) : ListItem, Parcelable {

    override fun getIdText(): String {
        return name
    }

    /**
     * Two titles match only when name and size are equal, so a size change alone marks the item
     * changed.
     */
    override fun sameContent(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MemberTitleViewData) {
            return false
        }
        return name == other.name
                && size == other.size
    }

    override fun diffFields(other: ListItem): List<String>? {
        return null
    }

    override fun copy(): ListItem {
        return MemberTitleViewData(
            name,
            size
        )
    }

}

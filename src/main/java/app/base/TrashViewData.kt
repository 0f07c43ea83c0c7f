/*
 * Represents one recycled item as a selectable, parcelable trash-list row, with flags for its
 * position in its group. Its key is the recycled item id. Equals compares SelectableItem's own
 * equality, the displayed attributes and the three position flags, so content checks notice
 * changes in name, size, times or icon. Parceling carries only the recycled media and the three
 * flags.
 */
package app.base

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.media.status.iconResForMedia
import com.tencent.dcloud.common.protocol.iblock.fileopt.recycle.RecycledMedia

data class TrashViewData(
    val recycledMedia: RecycledMedia,
    var isFirst: Boolean,
    var isLast: Boolean,
    var onlyOne: Boolean
) : SelectableItem(), Parcelable {
    /**
     * These mutable fields, groupName and title take no part in equals, hashCode, toString or the
     * parcel, so changing them leaves content matching unchanged.
     */
    var itemId: Long? = null
    var name: String? = null
    var path: String? = null
    var groupName: String = ""

    @DrawableRes
    var iconRes: Int = iconResForMedia(recycledMedia.type, recycledMedia.fileType)
    var title: String = ""
    override val key get() = recycledMedia.recycledItemId.toString()

    override fun matchesContent(other: Any?): Boolean =
        super.equals(other) && this == other

    override fun copy() = TrashViewData(recycledMedia, isFirst, isLast, onlyOne).also {
        it.disabled = disabled
        it.visible = visible
        it.selected = selected
    }

    // Only the displayed attributes of the recycled item are compared
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrashViewData) return false
        if (!super.equals(other)) return false
        if (iconRes != other.iconRes) return false
        if (recycledMedia.name != other.recycledMedia.name) return false
        if (recycledMedia.size != other.recycledMedia.size) return false
        if (recycledMedia.remainingTime != other.recycledMedia.remainingTime) return false
        if (recycledMedia.removalTime != other.recycledMedia.removalTime) return false
        if (isFirst != other.isFirst) return false
        if (isLast != other.isLast) return false
        return onlyOne == other.onlyOne
    }

    /**
     * Leaves out the three position flags. Equal objects still hash alike, because equals checks
     * every field hashed here.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + recycledMedia.name.hashCode()
        result = 31 * result + recycledMedia.size.hashCode()
        result = 31 * result + recycledMedia.remainingTime.hashCode()
        result = 31 * result + recycledMedia.removalTime.hashCode()
        result = 31 * result + iconRes
        result = 31 * result + super.hashCode()
        return result
    }

    override fun toString(): String =
        "TrashViewData(trash=$recycledMedia, isFirst=$isFirst, isLast=$isLast, onlyOne=$onlyOne)"

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(recycledMedia, flags)
        // Booleans are written as 1 or 0 in the order isFirst, isLast, onlyOne. For example, true,
        // false, false becomes 1, 0, 0, and createFromParcel must read them back in that same
        // order.
        parcel.writeInt(if (isFirst) 1 else 0)
        parcel.writeInt(if (isLast) 1 else 0)
        parcel.writeInt(if (onlyOne) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrashViewData> {
        override fun createFromParcel(parcel: Parcel): TrashViewData {
            // Any nonzero int reads back as true. A null recycled media fails the non-null
            // assertion.
            return TrashViewData(
                parcel.readParcelable<RecycledMedia>(TrashViewData::class.java.classLoader)!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TrashViewData?> {
            return arrayOfNulls(size)
        }
    }
}

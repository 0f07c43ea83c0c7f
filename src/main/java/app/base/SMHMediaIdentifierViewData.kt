/*
 * Wraps a media identifier with its space and view type as a selectable, parcelable list item,
 * deriving a display icon and a cache key from the identifier when constructed. Equality and
 * hashing use only the three constructor values, while matchesContent also requires equal
 * selection state, so a list can tell a changed row from a new one. Parceling writes those three
 * values, and the creator reads them back in the same order.
 */
package app.base

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.files2.getFileName
import app.media.status.iconResForMedia
import app.share3.SpaceType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier

data class SMHMediaIdentifierViewData @JvmOverloads constructor(
    var mediaIdentifier: SMHMediaIdentifier,
    val spaceType: SpaceType,
    val viewType: ViewType = ViewType.NORMAL
) : SelectableItem(), Parcelable {
    var visible2 = true
    @DrawableRes
    var iconRes = getIconRes(spaceType.isAuthorized)
    /**
     * Computed once from the identifier's key at construction; reassigning mediaIdentifier later
     * refreshes neither this nor iconRes.
     */
    var cacheKey = getFileName(this.mediaIdentifier.key)

    init {
        iconRes = getIconRes(spaceType.isAuthorized)
    }

    /**
     * Branch order decides the icon: an authorized directory gets the share icon even if it is
     * also a sync root. The sync-root icon applies only when localSync is present and flags it;
     * anything else falls back to the type-based icon.
     */
    fun getIconRes(isAuthorized:Boolean)= when {
        isAuthorized && mediaIdentifier.type == MediaType.dir -> R.drawable.widget_dir_share
        mediaIdentifier.localSync?.isSyncRootFolder == true -> R.drawable.ic_svg_sync_disk
        else -> iconResForMedia(mediaIdentifier.type, mediaIdentifier.fileType)
    }

    override val key: String get() = mediaIdentifier.key

    override fun matchesContent(other: Any?): Boolean {
        // Unlike equals, this also fails when only the selected flag differs.
        return super.equals(other) && this == other && other is SMHMediaIdentifierViewData
                && other.selected == selected
    }

    override fun copy() = SMHMediaIdentifierViewData(mediaIdentifier, spaceType, viewType).also {
        it.disabled = disabled
        it.visible = visible
        it.selected = selected
    }

    override fun describeContents() = 0

    /**
     * Writes only the constructor values, so disabled, visible and selected are not carried
     * through the parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeParcelable(mediaIdentifier, flags)
        writeString(spaceType.name)
        writeString(viewType.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SMHMediaIdentifierViewData) return false
        return mediaIdentifier == other.mediaIdentifier &&
                spaceType == other.spaceType &&
                viewType == other.viewType
    }

    override fun hashCode(): Int {
        var result = mediaIdentifier.hashCode()
        result = 31 * result + spaceType.hashCode()
        result = 31 * result + viewType.hashCode()
        return result
    }

    companion object CREATOR : Parcelable.Creator<SMHMediaIdentifierViewData> {
        override fun createFromParcel(parcel: Parcel): SMHMediaIdentifierViewData =
            with(parcel) {
                SMHMediaIdentifierViewData(
                    readParcelable<SMHMediaIdentifier>(SMHMediaIdentifierViewData::class.java.classLoader)!!,
                    SpaceType.valueOf(readString()!!),
                    ViewType.valueOf(readString()!!)
                )
            }

        override fun newArray(size: Int): Array<SMHMediaIdentifierViewData?> = arrayOfNulls(size)
    }
}

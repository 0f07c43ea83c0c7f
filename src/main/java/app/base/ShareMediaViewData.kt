/*
 * Wraps one shared media record and its virus and sensitive-word audit statuses as a parcelable,
 * selectable list row whose key is the share id.
 */
package app.base

import android.os.Parcelable
import androidx.annotation.DrawableRes
import app.media.status.iconResForMedia
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.share.SharedMedia
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareMediaViewData(var sharedMedia : SharedMedia,
                              var virusAuditStatus : Int?,
                              var sensitiveWordAuditStatus : Int?,
) : SelectableItem(), Parcelable {

    /**
     * 图标资源
     */
    @DrawableRes
    var iconRes: Int = if (sharedMedia.type == MediaType.multiFile) R.drawable.icon_dir_svg
        else iconResForMedia(sharedMedia.type, sharedMedia.fileType)


    fun getId(): String = sharedMedia.shareId

    override val key: String get() = getId()

    /**
     * The data-class copy only carries constructor properties, so the selection flags held in the
     * base class are set again here; count and loading start from their defaults.
     */
    override fun copy(): ListItem {
        return this.copy(sharedMedia = sharedMedia, virusAuditStatus = virusAuditStatus,sensitiveWordAuditStatus = sensitiveWordAuditStatus).also {
            it.disabled = this.disabled
            it.visible = this.visible
            it.selected = this.selected
        }
    }


    override fun matchesContent(o: Any?): Boolean {
        // A match needs both the base selection flags and the data-class fields (the media and
        // both audit statuses) to be equal.
        return super.equals(o) && equals(o)
    }

}

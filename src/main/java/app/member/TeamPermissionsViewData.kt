package app.member

import android.os.Parcelable
import app.base.ListItem
import app.base.SelectableItem
import com.tencent.cloud.smh.api.model.AuthorityTag
import com.tencent.cloud.smh.api.model.NullAuthority
import com.tencent.cloud.smh.api.model.Role
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeamPermissionsViewData(
    val id: Long,
    val spaceId: String,
    val name: String,
    val childCount: Int,
    var selectItems: MutableList<MemberViewData> = mutableListOf(),
    var role: Role? = null,
    val tag: AuthorityTag = NullAuthority(),
    val isDefault: Boolean = false,
    val extend: Boolean = false,
    val inheritRoleId: Int? = null,
) : SelectableItem(), Parcelable {
    var inheritsOwner: Boolean = false

    init {
        // Inherits only when the tag id is 0 and the role is not an owner; a null role counts as
        // not owner.
        inheritsOwner = tag.id == 0 && role?.isOwner != true
        // Non-inheriting items are disabled here, and init never re-enables them.
        if (!inheritsOwner) disabled = true

        count = childCount
    }

    override fun matchesContent(other: Any?): Boolean {
        return if (other is TeamPermissionsViewData) {
            // Data class equals covers only constructor properties, so body state is compared
            // explicitly.
            equals(other as Any) && this.selected == other.selected && this.inheritsOwner == other.inheritsOwner
        } else {
            false
        }
    }

    override fun snapshot(): ListItem {
        // The data-class copy reruns init and resets base flags, so the current flags are copied
        // over. It is called with an argument: a bare copy() is ListItem's, which leads back here.
        return copy(id = id).also {
            it.disabled = this.disabled
            it.visible = this.visible
            it.selected = this.selected
        }
    }

    override fun idString() = "$id"
}

/*
 * A parcelable, selectable member row whose constructor formats the displayed phone number and
 * uses the authority tag and role to decide whether the row starts disabled. sameContent and copy
 * both carry the mutable selection state that data class equality and the constructor do not
 * cover.
 */
package app.member

import android.os.Parcelable
import app.base.ListItem
import app.base.SelectableItem
import app.config.AppConfig
import app.localconfig.LocalConfigManager
import com.tencent.cloud.smh.api.model.AuthorityTag
import com.tencent.cloud.smh.api.model.NullAuthority
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.Team
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MemberViewData(
    val id: Long,
    val name: String?,
    val avatar: String?,
    val countryCode: String?,
    var phoneNumber: String,
    val teams: List<Team>?,
    var role: Role? = null,
    val tag: AuthorityTag = NullAuthority(),
    val groupRole: GroupRole? = GroupRole.USER,
    val orgId: Long? = null,
    val isAdmin: Boolean = false,
    val isDefault: Boolean = false,
    val canAuthorize: Boolean = true,
    val extend: Boolean = false,
    val inheritRoleId: Int? = null,
    val inactive: Boolean = false,
    var isTemp: Boolean = false
) : SelectableItem(), Parcelable {

    /**
     * True only when the tag id is 0 and the role is null or not an owner; an owner, or a tag id
     * of 5, gives false.
     */
    internal var needsOwnerCheck = tag.id == 0 && (role == null || !role!!.isOwner)

    init {
        if (!needsOwnerCheck) {
            disabled = true
        }
        // A blank number becomes the placeholder unless the hidePhoneNumber value parses strictly
        // as "true", in which case it stays blank.
        if (phoneNumber.isBlank()) {
            if (LocalConfigManager.getValue(AppConfig.application, "hidePhoneNumber")?.toBooleanStrictOrNull() != true) {
                phoneNumber = "暂未绑定"
            }
        } else {
            // Other codes are prefixed, so "+1" with "5550100" gives "+1 5550100"; a null code or
            // +86 leaves the number bare.
            if (countryCode != null && countryCode != "+86") {
                phoneNumber = "$countryCode $phoneNumber"
            }
        }
    }

    override fun getIdText(): String {
        return id.toString()
    }

    override fun sameContent(other: Any?): Boolean {
        if (other !is MemberViewData) {
            return false
        }
        // Data class equality covers only constructor properties, so the state set outside the
        // constructor is compared here.
        if (this == other) {
            return disabled == other.disabled
                    && visible == other.visible
                    && selected == other.selected
                    && needsOwnerCheck == other.needsOwnerCheck
        }
        return false
    }

    override fun copy(): ListItem {
        // needsOwnerCheck is not copied but recomputed by the new instance from the same tag and
        // role.
        val item = MemberViewData(
            id,
            name,
            avatar,
            countryCode,
            phoneNumber,
            teams,
            role,
            tag,
            groupRole,
            orgId,
            isAdmin,
            isDefault,
            canAuthorize,
            extend,
            inheritRoleId,
            inactive,
            isTemp
        )
        // Init may set disabled and rewrite the number, so these are copied afterwards to match
        // the source's current state.
        item.phoneNumber = phoneNumber
        item.disabled = disabled
        item.visible = visible
        item.selected = selected
        return item
    }

}

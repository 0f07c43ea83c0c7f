/*
 * Holds a parcelable snapshot of one group member, built from a user-group listing entry so it can
 * be written to a Parcel; optional fields stay null when absent.
 */
package com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation

import android.os.Parcelable
import androidx.annotation.Keep
import com.tencent.cloud.smh.user.model.GroupRole
import com.tencent.cloud.smh.user.model.ListUserGroup
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class SimpleUser(
    val id: Long,
    val orgId: Long?,
    val groupId: Long,
    val nickname: String,
    val groupRole: GroupRole,
    var avatar: String? = null,
    val enabled: String? = null,
    val isExternal: Boolean? = null
) : Parcelable {
    companion object {
        /**
         * Copies every field positionally, so the argument order must match the constructor's
         * parameter order.
         */
        fun convertData(user: ListUserGroup.UserGroupContentUser): SimpleUser {
            // Inside run, the bare names resolve to the entry's properties.
            user.run {
                return SimpleUser(
                    id,
                    orgId,
                    groupId,
                    nickname,
                    groupRole,
                    avatar,
                    enabled,
                    isExternal
                )
            }
        }
    }
}

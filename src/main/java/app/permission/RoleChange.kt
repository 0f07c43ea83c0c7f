package app.permission

import com.tencent.cloud.smh.api.model.Role
import com.tencent.dcloud.common.protocol.NoCache

data class RoleChange(
    val newRole: Role,
    val add: Boolean
) : NoCache {
    /**
     * The text uses the label ChangeCallBack rather than the class name.
     */
    override fun toString(): String = "ChangeCallBack(newRole=$newRole, add=$add)"
}

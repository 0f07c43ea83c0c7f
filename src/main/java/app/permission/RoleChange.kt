/*
 * Pairs a role with an add flag; toString labels it ChangeCallBack instead of the class name.
 */
package app.permission

import com.tencent.cloud.smh.api.model.Role
import com.tencent.dcloud.common.protocol.NoCache

data class RoleChange(
    val role: Role,
    val add: Boolean
) : NoCache {
    override fun toString(): String = "ChangeCallBack(role=$role, add=$add)"
}

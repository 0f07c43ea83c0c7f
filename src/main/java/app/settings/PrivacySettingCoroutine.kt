/*
 * Sends a privacy_setting event with one parameter. The parameter's name is the plan kind of the
 * current organization, and its value is the literal "value".
 */
package app.settings

import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

fun PrivacySettingCoroutine() {
  val version = findBlock(IBOrganization::class.java).currentOrganization?.let {
    var key = ""
    // Team is tested first, so it wins if enterprise also holds. With no current organization, the
    // name falls back to version_personal.
    key = if (it.isTeam()) {
      "version_group"
    } else if (it.isEnterprise()) {
      "version_enterprise"
    } else {
      "version_personal"
    }
    key
  }
  BeaconReporter().apply {
    putParam(version?: "version_personal", "value")
  }.sendEvent("privacy_setting", 0L)
}

/*
 * Sends a web event with one parameter named after the current organization's plan kind, whose
 * value is the literal "value".
 */
package app.settings

import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

fun VersionReportCoroutine() {
  val version = findBlock(IBOrganization::class.java).currentOrganization?.let {
    var key = ""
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
    // Without a current organization, the parameter name defaults to version_personal.
    putParam(version?: "version_personal", "value")
  }.sendEvent("web", 0L)
}

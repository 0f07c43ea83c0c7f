/*
 * Builds the common parameters attached to every app tracking event: user and organization ids,
 * app version, network type and an environment label. Subclasses supply only an event code and
 * their own fields, because commonParams and getBeaconKey are final here.
 */
package app.base

import app.config.AppConfig
import app.env.EnvType
import app.log.Logger2
import app.service.BlockRegistry
import app.service.findBlock
import com.tencent.cloud.smh.track.TrackEvent
import common.util.FileProviderUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

open class AppTrackEvent(code: String) : TrackEvent(code) {

    final override fun commonParams(): Map<String, String?> {
        val account = findBlock<IBAccount>()
        val orgBlock = findBlock<IBOrganization>()
        val loggedIn = account.isLoggedIn
        // Both ids are read only when the account is logged in. Otherwise they stay null, and the
        // string templates below send the text "null", not an empty value.
        val oId = if (loggedIn) orgBlock.currentOrganization?.id else null
        val uId = if (loggedIn) account.userId else null
        val configBlock = BlockRegistry.getInstance().context
        // build-time environment, as an EnvType ordinal
        val envType = 4
        Logger2.debugTagged("AppEnv", "envType:$envType")
        // The ordinal is compared with each listed EnvType. An ordinal outside that list becomes
        // UNKNOWN.
        val appEnv = when (envType) {
            EnvType.DEV.ordinal -> EnvType.DEV
            EnvType.TEST.ordinal -> EnvType.TEST
            EnvType.TEST1.ordinal -> EnvType.TEST1
            EnvType.TEST2.ordinal -> EnvType.TEST2
            EnvType.PRE_RELEASE.ordinal -> EnvType.PRE_RELEASE
            EnvType.RELEASE.ordinal -> EnvType.RELEASE
            else -> EnvType.UNKNOWN
        }
        return mapOf(
            "organization_id" to "$oId",
            "user_id" to "$uId",
            "version_name" to AppConfig.getVersionName(configBlock),
            "tinker_base_version_name" to "2.6.7",
            "version_code" to "1020607",
            "network_type" to FileProviderUtils.getNetworkType(configBlock),
            "dev" to when (appEnv) {
                // Only four environments get their own label. TEST1, TEST2 and UNKNOWN are all
                // reported as "test".
                EnvType.DEV -> "dev"
                EnvType.TEST -> "test"
                EnvType.PRE_RELEASE -> "pre"
                EnvType.RELEASE -> "publish"
                else -> "test"
            }
        )
    }

    final override fun getBeaconKey() = "YOUR_BEACON_APP_KEY"
}

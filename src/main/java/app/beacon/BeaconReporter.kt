/*
 * Collects user and organization attributes for analytics events and sends a throttled realtime
 * event once a logged-in user has a role. The constructor configures the reporting SDK and
 * registers an account observer that stores the user id and resets state on logout. It also hands
 * organization events to an OrganizationWatcher, which fills in the org id, channel and profile
 * flags and calls reportAfterLogin on each profile update. getReportParams turns the shared
 * mutable fields into the event's string map, and lastReportTime, updated only after a successful
 * report, limits how often the event is sent.
 */
package app.beacon

import android.content.Context

import com.tencent.beacon.event.open.BeaconConfig
import com.tencent.beacon.event.open.BeaconEvent
import com.tencent.beacon.event.open.BeaconReport
import com.tencent.beacon.event.open.EventType
import com.tencent.cloud.smh.drive.ReplaceConfig
import com.tencent.cloud.smh.user.model.UserToken
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.account.UserObserver
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization

import app.config.AppConfig
import app.env.AppEnv
import app.env.EnvType
import app.lag.ServerConfig
import app.log.Logger2
import app.service.ServiceHelper
import app.service.findBlock

import java.util.HashMap

class BeaconReporter(context: Context) {
    /**
     * Set from AppConfig in init, then recomputed by onServerCheck on every user login.
     */
    var isCustomServer: Boolean = false
    var userId: String? = null

    var isNewUser: String? = null
    var isOrgNewUser: String? = null
    var orgId: String? = null
    var channelSource: String? = null
    var characterId: String? = null
    /**
     * Epoch milliseconds of the last successful report; zero lets the next eligible call send at
     * once.
     */
    var lastReportTime: Long = 0

    init {
        isCustomServer = AppConfig.isNonPublicServer()
        var config = BeaconConfig.builder()
            .setModel(ReplaceConfig.MODEL)
            .build()
        val beaconReport = BeaconReport.getInstance()
        beaconReport.setAppVersion("2.6.7.100000")
        beaconReport.setLogAble(false)
        beaconReport.setCollectProcessInfo(false)
        // 设置渠道号
        beaconReport.setChannelID(AppConfig.getSdkVersion())
        val ibAccount = findBlock<IBAccount>(IBAccount::class.java)
        // Registered before start is called, so a login callback sets the SDK user id and the
        // fields whether or not start later throws.
        ibAccount.registerAccountObserver(object : UserObserver {
            override fun onUserLogin(userToken: UserToken) {
                beaconReport.setUserID("YOUR_BEACON_APP_KEY", userToken.userId)
                userId = userToken.userId
                Logger2.errorTagged("beacon", "------------userId=${userToken.userId}")
                onServerCheck()
            }

            override fun onUserLogout() {
                // Fields become empty strings rather than null, and getReportParams sends them as
                // empty values either way.
                userId = ""
                isNewUser = ""
                isOrgNewUser = ""
                characterId = ""
                lastReportTime = 0
            }
        })
        // A failure in start is only printed, and the ServiceHelper setup after it is then
        // skipped; the organization observer below is registered regardless.
        try {
            beaconReport.start(context, "YOUR_BEACON_APP_KEY", config)
            Logger2.errorTagged("beacon", "------------start---------------")
            ServiceHelper.getInstance().attachContext(context.applicationContext)
            ServiceHelper.getInstance().setBackgroundMode(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ibOrganization =
            findBlock<IBOrganization>(IBOrganization::class.java)
        ibOrganization.registerOrganizationObserver(OrganizationWatcher(this))

    }

    fun getReportParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["user_id"] = userId.orEmpty()
        params["org_id"] = orgId.orEmpty()
        params["user_charaterator_id"] = characterId.orEmpty()
        // Only null falls back to "base"; after organization logout the field is "" and is sent as
        // an empty string.
        params["channel_source"] = channelSource ?: "base"
        params["is_new_user"] = isNewUser.orEmpty()
        params["is_org_new_user"] = isOrgNewUser.orEmpty()
        // The environment is fixed to the entry with ordinal 4
        Logger2.debugTagged("AppEnv", "envType:4")
        // Each listed constant's ordinal is compared with 4, so the label depends on which EnvType
        // constant has ordinal 4; if none in this list matches, UNKNOWN maps to "test" below.
        val env = listOf(
            EnvType.DEV,
            EnvType.TEST,
            EnvType.TEST1,
            EnvType.TEST2,
            EnvType.PRE_RELEASE,
            EnvType.RELEASE
        ).firstOrNull { it.ordinal == 4 } ?: EnvType.UNKNOWN
        val envType = when (env) {
            EnvType.DEV -> "dev"
            EnvType.PRE_RELEASE -> "pre"
            EnvType.RELEASE -> "publish"
            else -> "test"
        }
        params["env"] = envType
        return params
    }

    private fun onServerCheck() {
        // 获取app 服务地址
        if (null == ServerConfig.serverUrl) {
            // Loaded once from preferences when unset, defaulting to an empty string.
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
        }
        val serverUrl = ServerConfig.serverUrl
        // A URL counts as custom only when it is non-empty and absent from the public list, so an
        // empty stored value gives false.
        val value = if (null != serverUrl && serverUrl.isNotEmpty()) {
            !AppEnv.publicServerList.contains(serverUrl)
        } else {
            false
        }
        isCustomServer = value


    }

    fun reportAfterLogin() {
        val time = System.currentTimeMillis()
        // Both the user id from login and the role id from the profile must be present, so calls
        // do nothing until the profile arrives.
        if (userId.isNullOrEmpty()) {
            return
        }
        if (characterId.isNullOrEmpty()) {
            return
        }
        // 10分钟以内只报一次   // 10 *60*1000
        if (time - lastReportTime < 600000) {
            // For example, a last success at 1,000,000 ms and a call at 1,500,000 ms differ by
            // 500,000, which is below 600,000, so nothing is sent.
            return
        }
        val event = BeaconEvent.builder()
            .withAppKey("YOUR_BEACON_APP_KEY")
            .withCode("used_after_logined")
            .withParams(getReportParams())
            .withType(EventType.REALTIME).build()
        val eventResult = BeaconReport.getInstance().report(event)
        // A failed report leaves lastReportTime unchanged, so the next call retries without
        // waiting.
        if (eventResult.isSuccess) {
            lastReportTime = time
        }
        Logger2.debugTagged(
            "cofileBeacon",
            "cofile result:" + "eventName=" + event.code + " eventID=" + eventResult.eventID + " success:" + eventResult.isSuccess + " errorCode=" + eventResult.errorCode
                    + " params=" + event.params
        )
    }
}

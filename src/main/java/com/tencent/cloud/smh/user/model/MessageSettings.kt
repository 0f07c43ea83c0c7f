/*
 * Groups boolean receive switches, one per message category, nested inside a single outer object
 * under receiveMessageConfig.
 */
package com.tencent.cloud.smh.user.model

data class MessageSettings(val receiveMessageConfig: ReceiveMessageConfig) {

    data class ReceiveMessageConfig(
        val authorityAndSettingMsg: Boolean,
        val esignMsg: Boolean,
        val quotaAndRenewMsg: Boolean,
        val shareMsg: Boolean,
        val userManageMsg: Boolean
    )
}

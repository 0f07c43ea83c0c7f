/*
 * Holds mutable per-user settings, with Wi-Fi-only transfer off by default.
 */
package com.tencent.dcloud.common.protocol.iblock.setting

class UserSetting(
    val userId: String?,

    var downloadDirectory: String?,

    var transferConstrainWifi: Boolean = false,
)

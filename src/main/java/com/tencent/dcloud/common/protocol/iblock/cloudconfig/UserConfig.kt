/*
 * User logging switches delivered to OnUserConfigChange; both default off and are mutable.
 */
package com.tencent.dcloud.common.protocol.iblock.cloudconfig

import androidx.annotation.Keep

@Keep
data class UserConfig(
    /**
     * 是否开启控制台日志
     */
    var enableConsoleLog: Boolean = false,
    /**
     * 是否开启文件日志
     */
    var enableFileLog: Boolean = false,
)

/*
 * Remote switches returned by getCloudConfig; nullable fields may be absent, and enableHttpDns
 * defaults to null.
 */
package com.tencent.dcloud.common.protocol.iblock.cloudconfig

import androidx.annotation.Keep

@Keep
data class RemoteConfig(
    /**
     * 页面同步配置
     */
    val pageSync: PageSyncConfig?,
    /**
     * 是否使用默认视频播放器
     */
    val defaultVideoPlayer: Boolean?,
    /**
     * 是否启用HttpDns
     */
    val enableHttpDns: Boolean? = null,
)

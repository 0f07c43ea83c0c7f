package com.tencent.dcloud.common.protocol.iblock.cloudconfig

import app.service.ComponentLifecycle

/**
 * 负责获取云控配置和用户配置。
 */
interface IBCloudConfig : ComponentLifecycle {

    /**
     * 获取远端控制的配置（例如开关）
     */
    suspend fun getCloudConfig(): RemoteConfig?

    /**
     * 获取用户配置。
     */
    fun getUserConfig()

    /**
     * 设置用户配置变化监听器，当用户配置变化时，会调用[OnUserConfigChange.onConfigChange]
     */
    fun setOnUserConfigChangeListener(listener: OnUserConfigChange)

}

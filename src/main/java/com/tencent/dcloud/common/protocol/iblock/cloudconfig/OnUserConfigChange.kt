package com.tencent.dcloud.common.protocol.iblock.cloudconfig

/**
 * 用户配置发生变化时，会调用此方法
 */
interface OnUserConfigChange {

    /**
     * 当用户配置变化时，会调用此方法
     *
     * @param userConfig 用户配置
     */
    fun onConfigChange(userConfig: UserConfig?)

}

/*
 * Push contract: sets the listener receiving PushMessage values, binds push identity to a user and
 * organisation, and gates guide prompts by type.
 */
package com.tencent.dcloud.common.protocol.iblock

import app.service.ComponentLifecycle

interface IBPush : ComponentLifecycle {
    fun setPushListener(listener: OnReceivePush)

    fun setPushUin(uid: String, orgid: Long)

    fun delAccounts()

    val token: String

    fun notificationIsOn(): Boolean

    /**
     * 引导开启push
     */
    fun setPushGuidShow(type: Int)

    /**
     * 判断推送引导当前是否能显示的一个接口
     * @param type 引导类型
     */
    fun pushGuideNeedShow(type: Int): Boolean
}

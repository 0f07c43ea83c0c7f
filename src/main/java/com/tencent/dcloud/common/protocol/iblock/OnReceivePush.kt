/*
 * Callback registered through IBPush.setPushListener; receives one PushMessage per call.
 */
package com.tencent.dcloud.common.protocol.iblock

interface OnReceivePush {
    fun onReceive(msg: PushMessage)
}

/*
 * Posts the chosen AreaCode on EventBus and then finishes the activity, so the choice is sent
 * before the picker closes.
 */
package app.areacode

import app.service.EventBus

import com.tencent.cloud.smh.drive.areacode.SelectAreaCodeActivity
import com.tencent.dcloud.common.protocol.iblock.account.AreaCode

/**
 * 协程处理AreaCode的选择事件
 */
class SelectAreaCodeCoroutine(private val areaCode: AreaCode, private val activity: SelectAreaCodeActivity){
    fun run() {
        EventBus.post(areaCode)
        activity.finish()
    }
}

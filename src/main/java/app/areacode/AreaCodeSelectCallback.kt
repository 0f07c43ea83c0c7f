/*
 * Handles a tap on an area code entry: the index is ignored, and the chosen AreaCode is passed to
 * SelectAreaCodeCoroutine inside the activity's lifecycleScope, so the work is cancelled if the
 * activity is destroyed.
 */
package app.areacode

import androidx.lifecycle.lifecycleScope

import com.tencent.cloud.smh.drive.areacode.SelectAreaCodeActivity
import com.tencent.dcloud.common.protocol.iblock.account.AreaCode

import kotlinx.coroutines.launch

/**
 * 地区代码选择事件回调
 */
class AreaCodeSelectCallback(private val activity: SelectAreaCodeActivity) :Function2<Int, AreaCode, Unit> {
    override fun invoke(index: Int, area: AreaCode) {
        activity.lifecycleScope.launch{
            SelectAreaCodeCoroutine(area, activity).run()
        }
    }
}

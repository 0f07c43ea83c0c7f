/*
 * Passes a picked date and day count to the callback first, and only then has the host dismiss its
 * dialog under the fixed tag.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import java.util.Date

/**
 * 接收有效期选择结果
 */
class ValidPeriodListener(
    private val callback: (date: Date, day: Int) -> Unit,
    private val host: SharingValidPeriodDialog,
    private val fragmentManager: FragmentManager
) {
    fun notifyDate(date: Date,day: Int){
        callback.invoke(date,day)
        host.dismissDialogSafely(fragmentManager, "SharingValidPeriodDialogFragment")
    }

}

// Stand-in for Android-PickerView's selection callbacks (com.bigkoo.pickerview.listener), under the package name the
// code uses.
package pickerconfig

import android.view.View
import java.util.Date

fun interface OnDateSelectedListener {
    fun onDateSelected(date: Date)
}

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

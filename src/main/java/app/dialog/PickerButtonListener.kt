/*
 * Handles the picker dialog's confirm and cancel buttons, told apart by the clicked view's tag,
 * between QAPM click enter and exit calls. On "submit", the wheel's current time text is parsed
 * with PickerDefaults.dateFormat and handed to options.listener; on "cancel", the dialog is
 * dismissed.
 */
package app.dialog

import android.view.View
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import java.text.ParseException
import picker.BasePickerDialog
import picker.PickerDefaults
import pickerconfig.PickerOptions

@QAPMInstrumented
class PickerButtonListener(pickerOptions: PickerOptions) : BasePickerDialog(pickerOptions) {

    override fun onClick(v: View) {
QAPMActionInstrumentation.onClickEventEnter(v, this)
        // The tag must be a non-null String, or this cast throws; any other tag text falls through
        // and does nothing.
        val tag = v.tag as String
        if (tag == "submit") { //点击确认按钮
            val simpleDateFormat = PickerDefaults.dateFormat
            if (options.listener != null) {
                try {
                    // If parsing fails, the stack trace is printed, the listener is not called,
                    // and the dialog stays open.
                    val date = simpleDateFormat.parse(timeWheel.currentTime())
                    options.listener.onDateSelected(date)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        } else if (tag == "cancel") { //点击取消按钮
            dismiss()
        }
QAPMActionInstrumentation.onClickEventExit()
    }
}

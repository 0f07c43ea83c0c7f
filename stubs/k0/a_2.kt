// Stand-in for Android-PickerView's obfuscated options builder (k0.a_2, as the code names it): the same settings as
// PickerOptions under their one-letter names.
package k0

import android.content.Context
import com.contrarywind.view.WheelView
import pickerconfig.OnDateSelectedListener
import pickerconfig.OnTimeSelectListener
import pickerconfig.PickerOptions
import java.util.Calendar

class a_2 : PickerOptions() {
    var a: OnTimeSelectListener? = null
        set(value) {
            field = value
            listener = value?.let { l -> OnDateSelectedListener { date -> l.onTimeSelect(date, null) } }
        }
    var g: Context? by this::context
    var t: Boolean by this::cyclic
    var c: Calendar? by this::date
    var d: Calendar? by this::startDate
    var e: Calendar? by this::endDate
    var b: BooleanArray by this::type
    var l: Int by this::bgColor
    var u: Boolean by this::cancelable
    var h: String? by this::title
    var k: Int by this::titleColor
    var n: Int by this::subCalSize
    var m: Int by this::titleSize
    var i: Int by this::textColorConfirm
    var j: Int by this::textColorCancel
    var q: Int by this::textColorCenter
    var p: Int by this::textColorOut
    var o: Int by this::contentSize
    var s: Float by this::lineSpacingMultiplier
    var v: WheelView.DividerType by this::dividerType
    var r: Int by this::dividerColor
    var x: Boolean by this::isCenterLabel
    var w: Int by this::itemsVisibleCount
}

// Stand-in for Android-PickerView's time picker (com.bigkoo.pickerview.view.BasePickerView/TimePickerView), under the
// package name the code uses: a bottom dialog with cancel and submit buttons (tags "cancel", "submit") and a wheel per
// shown date field; k and d are the obfuscated names the code also uses for dialog and show.
package picker

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.contrarywind.view.WheelView
import pickerconfig.PickerOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PickerDefaults {
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
}

/** The wheels of year, month, day, hour, minute and second; hidden fields keep the picked date's value. */
class TimeWheel(private val container: LinearLayout, private val options: PickerOptions) {
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
        Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND)
    /**
     * With no start or end date set, the wheels here span ten years either side of now, unlike
     * Android-PickerView, whose default years run from 1900 to 2100.
     */
    private val start: Calendar = options.startDate ?: Calendar.getInstance().apply { add(Calendar.YEAR, -10) }
    private val end: Calendar = options.endDate ?: Calendar.getInstance().apply { add(Calendar.YEAR, 10) }
    private val wheels = arrayOfNulls<WheelView>(6)
    private val picked: Calendar = (options.date?.clone() as Calendar?) ?: Calendar.getInstance()

    init {
        if (picked.before(start)) picked.timeInMillis = start.timeInMillis
        if (picked.after(end)) picked.timeInMillis = end.timeInMillis
        for (i in 0 until 6) {
            if (options.type.getOrElse(i) { false }) {
                val wheel = WheelView(container.context)
                wheel.wrapSelectorWheel = options.cyclic
                wheel.setOnValueChangedListener { _, _, value -> onChanged(i, value) }
                container.addView(wheel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                wheels[i] = wheel
            }
        }
        refresh()
    }

    private fun onChanged(index: Int, value: Int) {
        val field = fields[index]
        if (field == Calendar.DAY_OF_MONTH) {
            picked.set(field, value)
        } else {
            picked.set(Calendar.DAY_OF_MONTH, 1)
            picked.set(field, if (field == Calendar.MONTH) value - 1 else value)
            picked.set(Calendar.DAY_OF_MONTH, minOf(wheels[2]?.value ?: 1, picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
        }
        if (picked.before(start)) picked.timeInMillis = start.timeInMillis
        if (picked.after(end)) picked.timeInMillis = end.timeInMillis
        refresh()
    }

    /** Sets each wheel's range from the bounds and the fields above it, then its value. */
    private fun refresh() {
        for (i in 0 until 6) {
            val wheel = wheels[i] ?: continue
            val field = fields[i]
            val sameAbove = (0 until i).all { picked.get(fields[it]) == start.get(fields[it]) }
            val sameAboveEnd = (0 until i).all { picked.get(fields[it]) == end.get(fields[it]) }
            val offset = if (field == Calendar.MONTH) 1 else 0
            val min = if (sameAbove) start.get(field) + offset else picked.getActualMinimum(field) + offset
            val max = if (sameAboveEnd) end.get(field) + offset else picked.getActualMaximum(field) + offset
            wheel.minValue = 0
            wheel.maxValue = maxOf(min, max)
            wheel.minValue = min
            wheel.value = picked.get(field) + offset
        }
    }

    /** The picked time in PickerDefaults.dateFormat. */
    fun currentTime(): String = PickerDefaults.dateFormat.format(picked.time)
}

abstract class BasePickerDialog(protected val options: PickerOptions) : View.OnClickListener {
    val dialog: Dialog?
    val timeWheel: TimeWheel

    val k: Dialog? get() = dialog

    init {
        val context = options.context ?: throw IllegalArgumentException("PickerOptions.context is not set")
        val root = FrameLayout(context)
        val content = FrameLayout(context)
        val id = context.resources.getIdentifier("content_container", "id", context.packageName)
        if (id != 0) content.id = id
        root.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(options.bgColor) }
        content.addView(column)
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(button(context, "取消", "cancel", options.textColorCancel))
        bar.addView(TextView(context).apply {
            text = options.title
            setTextColor(options.titleColor)
            textSize = options.titleSize.toFloat()
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(button(context, "确定", "submit", options.textColorConfirm))
        column.addView(bar)
        val wheels = LinearLayout(context)
        column.addView(wheels)
        timeWheel = TimeWheel(wheels, options)
        // This stub always builds a Dialog. Android-PickerView shows the picker inside the
        // activity's decor view unless the options ask for dialog mode.
        dialog = Dialog(context).apply {
            setContentView(root)
            setCancelable(options.cancelable)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun button(context: android.content.Context, label: String, tag: String, color: Int) = Button(context).apply {
        text = label
        this.tag = tag
        setTextColor(color)
        textSize = options.subCalSize.toFloat()
        setBackgroundColor(Color.TRANSPARENT)
        setOnClickListener(this@BasePickerDialog)
    }

    /**
     * The view argument is ignored here. Android-PickerView keeps it so that the time-select
     * callback receives the clicked view, whereas this stub's listener always receives null.
     */
    fun show(view: View?) {
        dialog?.show()
    }

    fun d(view: View?) = show(view)

    fun dismiss() {
        dialog?.dismiss()
    }
}

/*
 * Builds a date wheel picker for a validity date and shows it at the bottom of the screen. show
 * turns the optional initial time into a Calendar and fills PickerOptions with the range, look and
 * a listener. That listener forwards the chosen Date together with this object. The options go
 * into a PickerButtonListener kept in picker, and the dialog window is adjusted before it is
 * shown.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.contrarywind.view.WheelView
import com.tencent.cofile.R
import java.util.Calendar
import java.util.Date
import pickerconfig.OnDateSelectedListener
import pickerconfig.PickerOptions

/**
 * 选择有效期
 */
class ValidPeriodPicker(private val context: Context) {
    /**
     * Replaced on every show call, so it always holds the most recently built dialog.
     */
    var picker: PickerButtonListener? = null
    private val title: String? = "请选择年月日"


    fun show(view: View,localDate:Long?, callback: (date: Date, picker: ValidPeriodPicker) -> Unit) {


        // Example: a localDate at 15:42:10 becomes 00:00:00 of that same day, with the
        // milliseconds left as they were.
        val selectedDate = Calendar.getInstance()
        localDate?.let {
            selectedDate.time = Date(it)
            selectedDate.set(Calendar.HOUR_OF_DAY, 0)
            selectedDate.set(Calendar.MINUTE,0)
            selectedDate.set(Calendar.SECOND,0)

        }?: selectedDate.setTime(Date())



        val startDate = Calendar.getInstance()
        // Months are zero-based, so this is 1 January 2020, and the time of day stays at the
        // current time.
        startDate.set(2020, 0, 1)

        // The range ends at the current moment.
        val endDate = Calendar.getInstance()

        val options = PickerOptions().apply {
            this.context = this@ValidPeriodPicker.context
            // The callback also receives this ValidPeriodPicker, which gives the caller access to
            // picker.
            this.listener = OnDateSelectedListener { date -> callback(date, this@ValidPeriodPicker) }
            this.cyclic=true// 是否循环滚动
            this.startDate=startDate
            this.endDate =endDate
            this.date = selectedDate
            this.type =booleanArrayOf(true,true,true,false,false,false)
            this.bgColor = ContextCompat.getColor(this@ValidPeriodPicker.context,R.color.media_white)
            this.cancelable =false// 点击外部dismiss
            this.title = this@ValidPeriodPicker.title?:this@ValidPeriodPicker.context.getString(R.string.select_valid_date)
            this.titleColor = ContextCompat.getColor(this@ValidPeriodPicker.context,R.color.ps_color_black_60)
            this.subCalSize =16 //确定和取消文字大小
            this.titleSize=16//标题文字大小
            this.textColorConfirm =ContextCompat.getColor(this@ValidPeriodPicker.context,R.color.color_cloud_blue) //确定按钮文字颜色
            this.textColorCancel =ContextCompat.getColor(this@ValidPeriodPicker.context,R.color.ps_color_black_40)
            this.textColorCenter = ContextCompat.getColor(this@ValidPeriodPicker.context,R.color.ps_color_black_90)//设置选中项的颜色
            this.textColorOut = ContextCompat.getColor(this@ValidPeriodPicker.context,R.color.ps_color_black_26) //设置没有被选中项的颜色
            this.contentSize =16
            this.lineSpacingMultiplier =2.5f
            this.dividerType =WheelView.DividerType.FILL //显示分隔线
            this.dividerColor =Color.parseColor("#E7E7E7")
            this.isCenterLabel =true //是否只显示中间选中项的label文字，false则每项item全部都带有label
            this.itemsVisibleCount =7//显示item的个数 奇数！
        }
        picker = PickerButtonListener(options)

        //设置底部
        picker?.dialog?.window?.setGravity(Gravity.BOTTOM)
        picker?.dialog?.window?.setWindowAnimations(R.style.picker_view_slide_anim)
        picker?.dialog?.findViewById<FrameLayout>(R.id.content_container)?.let { container ->
            val params: FrameLayout.LayoutParams =
                container.layoutParams as FrameLayout.LayoutParams
            params.leftMargin = 0
            params.rightMargin = 0
            // Assigning layoutParams back is what applies the zeroed margins.
            container.layoutParams = params
        }


        // Shown last, so the window settings above are already in place.
        picker?.show(view)
    }
}

/*
 * Click handler for SharingValidPeriodDialog covering cancel, the one-day period and a custom
 * date. Action 0 dismisses the host. Action 1 logs an event and sends AppUtils.sysDate(now, 1)
 * with period 1. Any other action logs an event and opens a date-time picker bounded from now to
 * fifty years ahead. A picked date earlier than today shows an error toast and leaves the picker
 * open; a valid one is sent to the host's callback with period Int.MAX_VALUE.
 */
package app.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.service.BeaconReporter
import app.files2.showToastRes
import app.util3.AppUtils
import com.contrarywind.view.WheelView
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import pickerconfig.OnTimeSelectListener
import pickerconfig.PickerOptions
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 *
 * @param host SharingValidPeriodDialog
 * @param action Int
 */
class SharingPeriodClickListener(
    private val host: SharingValidPeriodDialog,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> onClick0(view)
            1 -> onClick1(view)
            else -> onClickA(view)
        }
    }

    private fun onClick0(view: View) {
        host.dismiss()
    }

    private fun onClick1(view: View) {
        BeaconReporter().apply {
            putParam("share_time_day", "1")
            sendEvent("link_app_share", 0L)
        }
        host.callback?.notifyDate(AppUtils.sysDate(Date(), 1), 1)
    }

    private fun onClickA(view: View) {
        BeaconReporter().apply {
            putParam("share_time_user_defined", "自定义")
            sendEvent("link_app_share", 0L)
        }

        // Declared before the picker options so that the selection lambda, which runs only after
        // the user confirms, can reach the listener assigned just below.
        var callback: PickerButtonListener? = null

        // 可选范围：从今天到 50 年后
        val endDate = Calendar.getInstance()
        // Keeps today's month and day and adds 50 to the year; a lenient Calendar rolls an invalid
        // day such as 29 February forward into March.
        endDate.set(
            endDate.get(Calendar.YEAR) + 50,
            endDate.get(Calendar.MONTH),
            endDate.get(Calendar.DATE)
        )
        val startDate = Calendar.getInstance()
        callback = PickerButtonListener(
            PickerOptions().apply {
                context = host.context
                timeSelectListener = OnTimeSelectListener { date, v ->
                    val curDate = AppUtils.getCurDate(if (AppUtils.isChineseApp) Locale.CHINA else Locale.US)
                    // Today's date string is parsed with the pattern yyyy-MM-dd and serves as the
                    // lower bound for the selection.
                    val nowDate = AppUtils.getDateFromString(curDate, "yyyy-MM-dd")
                    if (date.time < nowDate.time) {
                        host.requireContext()
                            .showToastRes(R.string.select_valid_date_error)
                    } else {
                        // The selection is formatted with a locale-dependent pattern and then
                        // parsed back through the one-argument AppUtils.getDateFromString before
                        // being sent.
                        val df = if (AppUtils.isChineseApp) {
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                        } else {
                            SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US)
                        }
                        val time = df.format(date)
                        // Int.MAX_VALUE marks a custom date, set apart from the period codes 0, 1
                        // and 7 used by the fixed buttons.
                        host.callback?.notifyDate(AppUtils.getDateFromString(time), Int.MAX_VALUE)
                        callback?.k?.dismiss()
                    }
                }
                cyclic = true
                this.startDate = startDate
                this.endDate = endDate
                type = booleanArrayOf(true, true, true, true, true, true)
                bgColor = ContextCompat.getColor(
                    host.requireContext(),
                    R.color.media_white
                )
                cancelable = false
                title = ResourcesUtils.getString(R.string.select_valid_date)
                titleColor = ContextCompat.getColor(host.requireContext(), R.color.ps_color_black_60)
                subCalSize = 16
                titleSize = 16
                textColorConfirm = ContextCompat.getColor(
                    host.requireContext(),
                    R.color.color_cloud_blue
                )
                textColorCancel = ContextCompat.getColor(
                    host.requireContext(),
                    R.color.ps_color_black_40
                )
                textColorCenter = ContextCompat.getColor(
                    host.requireContext(),
                    R.color.ps_color_black_90
                )
                textColorOut = ContextCompat.getColor(
                    host.requireContext(),
                    R.color.ps_color_black_26
                )
                contentSize = 16
                lineSpacingMultiplier = 2.5f
                dividerType = WheelView.DividerType.FILL
                dividerColor = Color.parseColor("#E7E7E7")
                isCenterLabel = true
                itemsVisibleCount = 7
            }
        )
        // These window and layout changes apply to callback.k after construction and before
        // callback.d is called with the host's view: the window opens at the bottom with the slide
        // animation, and the content container gets zero side margins.
        callback.k?.window?.setGravity(Gravity.BOTTOM)
        callback.k?.window?.setWindowAnimations(R.style.picker_view_slide_anim)
        callback.k?.findViewById<FrameLayout>(R.id.content_container)?.run {
            layoutParams = (layoutParams as FrameLayout.LayoutParams).apply {
                leftMargin = 0
                rightMargin = 0
            }
        }
        callback.d(host.view)
    }
}

/*
 * Applies a picked start date to the search filter. It sets the shared calendar to the default
 * time zone and to 00:00:00.000 of that day, then stores the epoch milliseconds in the
 * sortTimeStart view's tag. It shows the date as yyyy.MM.dd and closes the picker.
 */
package app.search4

import android.widget.TextView
import app.dialog.ValidPeriodPicker
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.block.search.view.FileSearchActivity
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import kotlinx.android.synthetic.main.findCachedViewById

class StartDatePickedAction(val activity: FileSearchActivity) :
        Function2<Date, ValidPeriodPicker, Unit> {
    override fun invoke(date: Date, dialog: ValidPeriodPicker) {
        // The zone is set before the time, so the midnight below is the start of the local day.
        // For example, a date at 15:30 local becomes 00:00 of the same day.
        activity.calendar.timeZone = TimeZone.getDefault()
        activity.calendar.timeInMillis = date.time
        activity.calendar.set(Calendar.HOUR_OF_DAY, 0)
        activity.calendar.set(Calendar.MINUTE, 0)
        activity.calendar.set(Calendar.SECOND, 0)
        activity.calendar.set(Calendar.MILLISECOND, 0)
        (activity.findCachedViewById(R.id.sortTimeStart) as TextView).tag = activity.calendar.time.time
        (activity.findCachedViewById(R.id.sortTimeStart) as TextView).text = AppUtils.formatInZone(activity.calendar.time, 
                TimeZone.getDefault(), "yyyy.MM.dd")
        activity.setSelectedState(activity.findCachedViewById(R.id.sortTimeStart) as TextView,
                activity.findCachedViewById(R.id.sortTimeStart) as TextView)
        dialog.picker?.dismiss()
    }
}

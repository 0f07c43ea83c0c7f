/*
 * Applies a picked end date to the search filter. It moves the activity's shared calendar to that
 * day and stores the instant in the sortTimeEnd view's tag as epoch milliseconds. It shows the
 * date as yyyy.MM.dd, passes the view to setSelectedState and closes the picker.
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

class EndDatePickedAction(val activity: FileSearchActivity) :
        Function2<Date, ValidPeriodPicker, Unit> {
    override fun invoke(date: Date, dialog: ValidPeriodPicker) {
        // The calendar is shared with the start handler, so this overwrites whatever that handler
        // last left in it; only each view's tag keeps its own result.
        activity.calendar.timeInMillis = date.time
        // Moves the end to the last second of the picked day, so that day is included. From a
        // start at 00:00:00, the range spans 86,399.999 seconds.
        activity.calendar.set(Calendar.HOUR_OF_DAY, 23)
        activity.calendar.set(Calendar.MINUTE, 59)
        activity.calendar.set(Calendar.SECOND, 59)
        activity.calendar.set(Calendar.MILLISECOND, 999)
        (activity.findCachedViewById(R.id.sortTimeEnd) as TextView).tag = activity.calendar.time.time
        (activity.findCachedViewById(R.id.sortTimeEnd) as TextView).text = AppUtils.formatInZone(activity.calendar.time, 
                TimeZone.getDefault(), "yyyy.MM.dd")
        activity.setSelectedState(activity.findCachedViewById(R.id.sortTimeEnd) as TextView,
                activity.findCachedViewById(R.id.sortTimeEnd) as TextView)
        dialog.picker?.dismiss()
    }
}

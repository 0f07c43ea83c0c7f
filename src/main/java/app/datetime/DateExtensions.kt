/*
 * Date extensions: zone formatting delegates to AppUtils, and day shifts go through a Calendar.
 */
package app.datetime

import app.util3.AppUtils
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * 按时区与格式输出日期
 */
fun Date.formatInZone(zone: TimeZone, pattern: String): String = AppUtils.formatInZone(this, zone, pattern)

/**
 * 加上若干天（负数为往前）后的日期
 */
fun Date.addDays(days: Int): Date =
    Calendar.getInstance().apply {
        time = this@addDays
        // Calendar rolls over the month, so Jan 31 plus 1 gives Feb 1.
        add(Calendar.DAY_OF_MONTH, days)
    }.time

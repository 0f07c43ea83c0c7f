/*
 * Converts between Date and the UTC text form used by the API, building a new formatter per call
 * because SimpleDateFormat keeps mutable state and is not safe to share across threads.
 */
package com.tencent.cloud.smh.ext

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * SMH 接口使用的 UTC 时间格式，例如 2021-06-01T08:00:00.000Z
 */
private fun utcFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

fun formatToUtc(date: Date): String = utcFormat().format(date)

/**
 * UTC 时间文本转为毫秒时间；为空或格式不对时返回 null
 */
fun String?.utc2normalTimeMillis(): Long? {
    if (this.isNullOrEmpty()) return null
    return try {
        // parse reads from the start of the text, so trailing characters after a valid timestamp
        // are ignored.
        utcFormat().parse(this)?.time
    } catch (e: ParseException) {
        null
    }
}

/*
 * Carries one looper sample: its duration plus each thread's name, id, CPU usage and stack lines.
 */
package com.tencent.qapmsdk.looper.custom.looper

class CustomLooperMeta() {
    var duration: Long = 0L
    var timeSlice: ArrayList<TimeSliceMeta>? = null

    class TimeSliceMeta(
        val name: String,
        val id: Int,
        val cpuUsage: Float,
        val stacks: Array<String>?
    )
}

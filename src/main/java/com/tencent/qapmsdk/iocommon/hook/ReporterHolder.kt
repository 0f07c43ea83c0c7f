package com.tencent.qapmsdk.iocommon.hook

import com.tencent.qapmsdk.common.reporter.Reporter

/*************************************************************
 *
 *  文件名：ReporterHolder
 *
 **************************************************************/
abstract class ReporterHolder {
    // reporter to report data
    @JvmField
    var reporter: Reporter? = null

    /**
     * call this method to set a [Reporter]
     * @param reporter the reporter, must not be null
     */
    fun setReporter(reporter: Reporter) {
        // Replaces any earlier reporter; the field stays null until this is called.
        this.reporter = reporter
    }
}

package androidx.constraintlayout.core.parser

import app.service.BeaconReporter

/**
 * The app's short helpers that its callers reach under this name: a one-parameter Beacon event
 * and a string join.
 */
object a_2 {
    /**
     * Reports Beacon event [code] with the single parameter [key] = [value]; with a delay, repeats
     * of the same code within it are dropped.
     */
    fun e(key: String, value: String, code: String, delayInMills: Long) {
        BeaconReporter().putParam(key, value).sendEvent(code, delayInMills)
    }

    fun c(first: String?, second: String?): String = "$first$second"
}

// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its report gate: there is no report server, so no token is fetched and reporting is never enabled.
package com.tencent.qapmsdk.base.reporter.proxy

object ReporterProxy {
    @get:JvmName("instanceRef")
    val instance: ReporterProxy get() = this

    @JvmStatic
    fun getInstance(): ReporterProxy = this

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = false
    fun isLimit(key: String, defaultValue: Boolean): Boolean = false
    fun isEnabled(key: String, defaultValue: Boolean): Boolean = false
    fun fetchToken(key: String, defaultValue: Boolean): Boolean = false
}

/*
 * Sends one event: a new BeaconReporter gets every entry of params, then sendEvent is called with
 * the code, so an empty map sends the code alone.
 */
package eventlog

import android.content.Context
import app.service.BeaconReporter

/**
 * 读取保存的事件日志后逐条上报（读取由 TargetRunnable 的默认分支完成）。
 */
class EventLogReader(val context: Context?) {

    fun reportEvent(code: String, params: HashMap<String, String>) {
        BeaconReporter().apply {
            params.forEach { (key, value) -> putParam(key, value) }
            sendEvent(code)
        }
    }
}

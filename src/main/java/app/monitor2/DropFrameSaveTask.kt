/*
 * Saves one drop-frame result to the monitor database. run returns at once when no database helper
 * is set. Otherwise it attaches custom user data for the looper_metric plugin and hands the result
 * to each registered drop-frame listener. It then inserts a record built from base info, the
 * plugin name and the result, logging when the insert returns -1.
 */
package app.monitor2

import com.tencent.rmonitor.base.meta.BaseInfo
import com.tencent.rmonitor.base.meta.DropFrameResultMeta
import com.tencent.rmonitor.common.logger.Logger
import app.custom.CustomDataManager
import app.dbparam.DropFrameDbParam
import app.listener.ListenerRegistry
import org.json.JSONObject

class DropFrameSaveTask(val data: DropFrameResultMeta) : Runnable, () -> Int {
    val pluginName = "looper_metric"
    override fun run() {
        // The return inside the with argument leaves run when dbHelper is null, so nothing is
        // filled or saved.
        with(BaseInfo.dbHelper ?: return) {
            try {
                val jsonResult = JSONObject()
                CustomDataManager.Holder.instance.fillCustomData(pluginName, data.scene, jsonResult)
                if (jsonResult.has("user_custom")) {
                    data.userCustom = jsonResult.getJSONObject("user_custom")
                }
                ListenerRegistry.dropFrameListeners.snapshot().forEach {
                    it.onRecordData(data)
                }
            } catch (e: Throwable) {
                // Errors here are ignored so the record is still saved.
            }
            DropFrameDbParam(BaseInfo.makeBaseDBParam(), pluginName, data).also { dbParam ->
                if( handler.insert(dbParam, this@DropFrameSaveTask) == -1)
                    Logger.f.d("RMonitor_looper","saveToDB" + " fail " + "pluginName: " + this@DropFrameSaveTask.pluginName + ", " + "meta: " + this@DropFrameSaveTask.data.toJSONObject())
            }
        }
    }

    /**
     * Called as a function, the task returns 0; the insert receives the task itself as its second
     * argument.
     */
    override fun invoke() = 0
}

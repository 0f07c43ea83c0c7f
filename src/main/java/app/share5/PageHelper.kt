/*
 * Runs each page JavaScript call on the activity's lifecycle scope and routes it by function name
 * to a handler. The reply the handlers get is adapted to the page callback's map type.
 */
package app.share5

import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.widget.SecureWebActivity
import kotlinx.coroutines.launch

/**
 * 页面 JS 调用分发：按函数名交给对应处理，结果经 callback 回传页面
 */
class PageHelper(private val activity: SecureWebActivity) {

    private val repository = SecureWebRepository(activity)

    fun dispatch(funcName: String, params: String?, callback: (Boolean, Any?, Map<Any?, Any?>?, String?) -> Unit) {
        // Handlers reply with String-keyed maps while the page callback takes Any-keyed ones, so
        // the map is copied into a new HashMap; a null map stays null.
        val reply: (Boolean, Any?, Map<String, Any?>?, String) -> Unit = { success, result, data, errorMsg ->
            callback(success, result, data?.let { HashMap<Any?, Any?>(it) }, errorMsg)
        }
        activity.lifecycleScope.launch {
            // An unknown name is answered at once through the raw callback.
            when (funcName) {
                "shareAction" -> shareAction(params.orEmpty(), repository, reply)
                "logout" -> logout(reply)
                "report" -> OnlineStatusReporter(repository, reply).report()
                else -> callback(false, null, null, "no exist interface")
            }
        }
    }
}

package app.share5

import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.widget.SecureWebActivity
import kotlinx.coroutines.launch

/**
 * 安全页面的 JS 接口：按页面调用的函数名分发给本地处理，结果经 callback 回给页面。
 * The page's function names stand nowhere in the source, so each handler answers under the name
 * the code gives it; any other name gets the same "no exist interface" failure as an unknown
 * action.
 */
class PageHelper(private val activity: SecureWebActivity) {
    private val repository = SecureWebRepository(activity)

    fun dispatch(funcName: String, params: String?, callback: JsCallbackHandler) {
        val reply: (Boolean, Any?, Map<String, Any?>?, String) -> Unit =
            { success, result, data, errorMsg -> callback(success, result, data?.toMap<Any?, Any?>(), errorMsg) }
        activity.lifecycleScope.launch {
            when (funcName) {
                "shareAction" -> shareAction(params ?: "{}", repository, reply)
                "getOnlineStatusData" -> OnlineStatusReporter(repository, reply).report()
                else -> reply(false, "no exist interface", null, "no exist interface")
            }
        }
    }
}

/*
 * Fetches online status data from SecureWebRepository and hands the outcome to the callback: on
 * success the data map with an empty message, on failure null data with the error text, and the
 * second argument is null in both cases.
 */
package app.share5

import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.getData
import com.tencent.cloud.smh.api.isSuccess

/**
 * 在线状态上报器
 * 负责上报在线状态
 */
class OnlineStatusReporter(
    private val repository: SecureWebRepository,
    private val callback: (Boolean,
                           Any?,
                           Map<String, Any?>?,
                           String) -> Unit
) {

    /**
     * 上报在线状态
     */
    suspend fun report() {
        val result = repository.getOnlineStatusData()
        if (result.isSuccess()) {
            callback(true,null,result.getData(),"")
        } else {
            callback(false,null,null,result.error().toString())
        }
    }
}

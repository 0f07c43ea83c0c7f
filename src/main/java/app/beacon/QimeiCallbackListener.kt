/*
 * Logs the qimei16 value of each dispatched Qimei and passes it to the callback given at
 * construction.
 */
package app.beacon

import com.tencent.qimei.sdk.IAsyncQimeiListener
import com.tencent.qimei.sdk.Qimei

import app.log.Logger2

class QimeiCallbackListener(val callback: (String) -> Unit) : IAsyncQimeiListener {
    override fun onQimeiDispatch(qimei: Qimei) {
        Logger2.debugTagged("beacon", "Qimei=${qimei.qimei16}")
        callback(qimei.qimei16)
    }
}

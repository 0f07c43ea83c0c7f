/*
 * Callback taking a string value that, under the activity's lock, sets its initialized flag to
 * false and then logs that the JS is prepared.
 */
package app.share5

import app.log.Logger2
import com.tencent.dcloud.common.widget.SecureWebActivity

class WebPreparedCallback(private val activity: SecureWebActivity) : (String) -> Unit {
    override fun invoke(value: String) {
        synchronized(this@WebPreparedCallback.activity.lock) {
            this.activity.initialized.set(false)
            Unit
        }
        Logger2.infoTagged("SecureWebActivity", "js prepared, load from encrypted")
    }
}

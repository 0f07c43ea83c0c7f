/*
 * Shows the outcome of a server connection test on the PrivateServerFragment. It stops the loading
 * state, toggles the pass and error tips, stores the tested address on the pass tip's tag, and
 * enables or disables saving.
 */
package app.settings

import android.widget.TextView
import app.dialog.setGone as gone
import app.dialog.setVisible as visible
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
import kotlin.jvm.internal.Ref

class TestResultUpdater(
    private val fragment: PrivateServerFragment,
    private val passed: Boolean,
    private val submitAddress: Ref.ObjectRef<String>
) {
    fun run() {
        // Loading ends first, whichever result came back.
        fragment.setLoading(false)
        if (passed) {
            fragment.requireView().findViewById<TextView>(R.id.testPassTips).visible()
            // The pass tip's tag keeps the address that passed the test, so later code can read it
            // back from the view.
            fragment.requireView().findViewById<TextView>(R.id.testPassTips).tag = submitAddress.element
            fragment.requireView().findViewById<TextView>(R.id.testErrorTips).gone()
            fragment.updateSaveButton(true)
        } else {
            fragment.requireView().findViewById<TextView>(R.id.testErrorTips).visible()
            fragment.requireView().findViewById<TextView>(R.id.testPassTips).gone()
            // Clearing the tag means a failed test leaves no earlier passing address behind.
            fragment.requireView().findViewById<TextView>(R.id.testPassTips).tag = ""
            fragment.updateSaveButton(false)
        }
    }
}

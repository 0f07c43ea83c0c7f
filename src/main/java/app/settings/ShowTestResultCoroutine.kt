/*
 * Ends the loading state, then shows either the pass tip or the error tip and enables the save
 * button only when the test passed.
 */
package app.settings

import android.widget.TextView
import app.dialog.setGone
import app.dialog.setVisible
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment

fun showTestResult(privateServerFragment: PrivateServerFragment, showPrivateServer: Boolean) {
  privateServerFragment.setLoading(false)
  if (showPrivateServer) {
    privateServerFragment.requireView().findViewById<TextView>(R.id.testPassTips).setVisible()
    // The pass tip's tag holds the tested baseUrl only after a passing test.
    privateServerFragment.requireView().findViewById<TextView>(R.id.testPassTips).tag = privateServerFragment.baseUrl
    privateServerFragment.requireView().findViewById<TextView>(R.id.testErrorTips).setGone()
    privateServerFragment.updateSaveButton(true)
  } else {
    privateServerFragment.requireView().findViewById<TextView>(R.id.testErrorTips).setVisible()
    // A failed test clears that tag, so a URL from an earlier passing test is not kept.
    privateServerFragment.requireView().findViewById<TextView>(R.id.testPassTips).tag = ""
    privateServerFragment.requireView().findViewById<TextView>(R.id.testPassTips).setGone()
    privateServerFragment.updateSaveButton(false)
  }
}

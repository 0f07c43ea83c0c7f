/*
 * Routes toolbar taps on the directory-selector screen. A title tap cancels and closes the
 * activity. A back tap first goes to the current browser fragment and only falls through to the
 * activity when the fragment declines it. A left tap opens a new selector fragment built from the
 * launching intent's extras.
 */
package app.ui.click

import android.app.Activity
import android.view.View
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
import com.tencent.cloud.smh.user.model.Team

class ToolbarListener(private val activity: DirectorySelectorActivity) : CosToolbar.EmptyToolbarListener() {

    override fun onTitleClick(view: View) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    override fun onBackClick(view: View) {
        if(activity.currentFragment is BrowserFragment) {
            // A true result means the fragment consumed the press, so the activity's own back
            // handling is skipped.
            if(!(activity.currentFragment as BrowserFragment).onBackPressed()) {
                activity.onBackPressed()
            }
        }
    }

    override fun onLeftClick(view: View) {
        // Taps do nothing while another fragment type is shown. A missing directoryPath or
        // spaceName becomes an empty string.
        if (activity.currentFragment is DirectorySelectorFragment) {
            (activity.currentFragment as DirectorySelectorFragment).startNewFragment(
                DirectorySelectorFragment.newInstance(
                    activity.intent.getStringExtra("spaceId")!!,
                    activity.intent.getStringExtra("directoryPath") ?: "",
                    activity.intent.getParcelableExtra<Team>("team"),
                    activity.intent.getStringExtra("spaceName") ?: "",
                    teamPath = activity.intent.getStringArrayListExtra("teamPath")
                )
            )
        }
    }
}

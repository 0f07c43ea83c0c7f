/*
 * Handles the directory selector activity's toolbar buttons. A title click ends the activity with
 * RESULT_CANCELED, and a back click is passed to the current fragment. The right button pushes a
 * new directory selector fragment built from the activity's launch intent extras.
 */
package app.ui.click

import android.app.Activity
import android.view.View
import com.tencent.cloud.smh.user.model.Team
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorFragment
import com.tencent.qcloud.smh.drive.browse.selector.SpaceSelectorActivity

/**
 * SpaceSelectorActivity 工具栏监听器
 *
 * 封装返回、标题、右侧按钮的处理逻辑。
 *
 * @param activity SpaceSelectorActivity 实例，通过此实例访问 fragment、setResult、finish
 */
class SpaceSelectorToolbarListener(
    private val activity: SpaceSelectorActivity
) : CosToolbar.EmptyToolbarListener() {

    override fun onTitleClick(view: View) {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    override fun onBackClick(view: View) {
        val fragment = activity.currentFragment
        // Back clicks are ignored when the current fragment is not a BrowserFragment.
        if (fragment is BrowserFragment) {
            fragment.onBackPressed() // 返回上一级
        }
    }

    override fun onRightClick(view: View) {
        // Does nothing unless a directory selector fragment is showing.
        if (activity.currentFragment is DirectorySelectorFragment) {
            val fragment = activity.currentFragment as DirectorySelectorFragment
            // A missing "spaceId" extra throws on the !!. A missing "directoryPath" becomes "",
            // and "team" may be null.
            fragment.startNewFragment(
                DirectorySelectorFragment.newInstance(
                    spaceId = activity.intent.getStringExtra("spaceId")!!,
                    directoryPath = activity.intent.getStringExtra("directoryPath") ?: "",
                    team = activity.intent.getParcelableExtra<Team>("team")
                )
            )
        }
    }
}

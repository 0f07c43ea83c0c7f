/*
 * Routes toolbar clicks of the file list to the fragment: back, sort and entering multi-select
 * mode.
 */
package app.browse.fragment

import android.view.View
import com.tencent.dcloud.common.widget.arch.list.MultiSelectFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment

internal class FileListToolbarListener(private val fragment: FileListFragment) :
    CosToolbar.EmptyToolbarListener() {
    override fun onBackClick(view: View) {
        // The activity finishes only when the fragment does not consume the back press itself.
        if (!fragment.onBackPressed()) {
            fragment.hostActivity.finish()
        }
    }

    override fun onLeftClick(view: View) {
        fragment.showSortDialog()
    }

    /**
     * The cast requires the fragment to be a MultiSelectFragment.
     */
    override fun onAction1Click(view: View) {
        (fragment as MultiSelectFragment).enterSelectMode()
    }

    override fun onAction2Click(view: View) {
        fragment.showSortDialog()
    }
}

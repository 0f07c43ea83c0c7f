package sharing

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingLinksFragment

/**
 * Forwards clicks to whichever child currentFragment is at click time; back closes the host
 * activity.
 */
class SharingLinksToolbarListener(private val fragment: SharingLinksFragment) : CosToolbar.EmptyToolbarListener() {
    override fun onBackClick(view: View) {
        fragment.requireActivity().finish()
    }

    override fun onLeftClick(view: View) {
        // The left button sorts: each tab builds its sort dialog once and shows it here.
        fragment.currentFragment.createListAdapter()
    }

    override fun onAction1Click(view: View) {
        fragment.currentFragment.enterSelectMode()
    }
}

/*
 * Handles the toolbar back button by finishing the activity that hosts the invite fragment, which
 * closes the whole screen at once.
 */
package app.group.invite

import android.view.View
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.smh.drive.browse.invite.InviteGroupUserFragment

internal class BackToolbarListener(
    private val fragment: InviteGroupUserFragment
) : CosToolbar.EmptyToolbarListener() {

    override fun onBackClick(view: View) {
        fragment.hostActivity.finish()
    }
}

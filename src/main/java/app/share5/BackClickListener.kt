/*
 * Toolbar listener that closes the sharing screen by finishing the activity when back is tapped.
 */
package app.share5

import android.view.View
import com.tencent.dcloud.common.widget.SharingActivity
import com.tencent.dcloud.common.widget.view.CosToolbar

class BackClickListener(private val activity: SharingActivity) : CosToolbar.EmptyToolbarListener() {
    override fun onBackClick(view: View) {
        this.activity.finish()
    }
}

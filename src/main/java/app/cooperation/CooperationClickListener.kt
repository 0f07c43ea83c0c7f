package app.cooperation

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupFragment
import com.tencent.qcloud.smh.drive.browse.selector.SpaceSelectorActivity
import kotlinx.coroutines.launch

class CooperationClickListener(private val fragment: CooperationGroupFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 0 picks the import directory, any other action creates the group
        when(this.action) {
            // The chosen space is handed to SpaceDirectoryUpdater.
            0 -> SpaceSelectorActivity.startForResult(
                fragment.activity, false, "确定", SpaceDirectoryUpdater(fragment)
            )
            else -> fragment.lifecycleScope.launch {
                GroupCreateLambda(fragment)()
            }
        }
    }
}

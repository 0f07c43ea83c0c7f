/*
 * Callback for the space selector: stores the chosen space id, name and path on the view model as
 * target, group name and source, then shows them as the import directory.
 */
package app.cooperation

import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.browse.cooperation.CooperationGroupFragment

class SpaceDirectoryUpdater(private val fragment: CooperationGroupFragment) : (String?, String, String) -> Unit {

    override fun invoke(spaceName: String?, spaceId: String, path: String) {
        fragment.mViewModel.targetPath = spaceId
        fragment.mViewModel.groupName = spaceName
        fragment.mViewModel.sourcePath = path
        fragment.requireView().findViewById<TextView>(R.id.groupImportDir).text = "$spaceName/../$path"
    }
}

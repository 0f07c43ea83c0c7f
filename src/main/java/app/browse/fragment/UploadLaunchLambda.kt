/*
 * Wraps an upload request as a plain function. Each invoke starts a coroutine in the fragment's
 * lifecycle scope that passes the captured URIs, space, directory and name to launchAction, with
 * overwrite left null.
 */
package app.browse.fragment

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class UploadLaunchLambda(
    private val fragment: FileListFragment,
    private val uris: List<Uri>,
    private val spaceId: String,
    private val directoryPath: String,
    private val targetName: Ref.ObjectRef<String>
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.mViewModel.launchAction(
                list = uris,
                spaceId = spaceId,
                parentPath = directoryPath,
                overwrite = null,
                source = targetName.element
            )
        }
    }
}

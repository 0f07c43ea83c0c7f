/*
 * Action that, when invoked, launches a coroutine in the fragment's lifecycle scope that runs
 * UploadWithFlagLambda.
 */
package app.browse.fragment

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class UploadLaunchAction(
    private val fragment: FileListFragment,
    private val uris: List<Uri>,
    private val targetPath: String,
    private val targetName: String,
    private val resultRef: Ref.ObjectRef<String>
) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.launch {
            // The arguments are renamed on the way in: targetPath goes in as spaceId, targetName
            // as directoryPath, and the result reference as targetName.
            UploadWithFlagLambda(
                fragment = fragment,
                uris = uris,
                spaceId = targetPath,
                directoryPath = targetName,
                targetName = resultRef
            ).invoke()
        }
    }
}

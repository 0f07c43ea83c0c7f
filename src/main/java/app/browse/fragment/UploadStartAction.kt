/*
 * Action that, when invoked, starts UploadCoroutine in the fragment's lifecycle scope, so the work
 * is cancelled when that lifecycle is destroyed.
 */
package app.browse.fragment

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class UploadStartAction(
    private val fragment: FileListFragment,
    private val uris: List<Uri>,
    private val targetPath: String,
    private val targetName: String,
    private val resultRef: Ref.ObjectRef<String>
) : () -> Unit {

    override fun invoke() {
        fragment.lifecycleScope.launch {
            // The arguments pass through unchanged. The result reference is shared, so its element
            // is read only when the coroutine runs.
            UploadCoroutine(
                fragment = fragment,
                uris = uris,
                targetPath = targetPath,
                targetName = targetName,
                resultRef = resultRef
            ).run()
        }
    }
}

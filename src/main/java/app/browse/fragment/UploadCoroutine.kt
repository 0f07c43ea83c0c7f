/*
 * Suspending step that hands the URIs, target path and target name to the view model's
 * launchAction. It reads the shared result reference's element when it runs, not when it is built.
 */
package app.browse.fragment

import android.net.Uri
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlin.jvm.internal.Ref

internal class UploadCoroutine(
    private val fragment: FileListFragment,
    private val uris: List<Uri>,
    private val targetPath: String,
    private val targetName: String,
    private val resultRef: Ref.ObjectRef<String>
) {

    suspend fun run() {
        val viewModel = fragment.mViewModel
        viewModel.launchAction(
            uris,
            targetPath,
            targetName,
            false,
            resultRef.element
        )
    }
}

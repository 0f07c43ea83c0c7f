/*
 * Suspending form of UploadLaunchLambda that calls launchAction in the caller's coroutine instead
 * of launching its own, and passes overwrite as true rather than null.
 */
package app.browse.fragment

import android.net.Uri
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import kotlin.jvm.internal.Ref

class UploadWithFlagLambda(
    private val fragment: FileListFragment,
    private val uris: List<Uri>,
    private val spaceId: String,
    private val directoryPath: String,
    private val targetName: Ref.ObjectRef<String>
) : suspend () -> Unit {
    override suspend fun invoke() {
        fragment.mViewModel.launchAction(
            list = uris,
            spaceId = spaceId,
            parentPath = directoryPath,
            overwrite = true,
            source = targetName.element
        )
    }
}

package app.login

import android.net.Uri
import app.upload.LaunchNoOverwriteUploadLambda
import app.upload.LaunchOverwriteUploadLambda
import app.upload.LaunchUploadLambda
import download2.showWifiConstraintDialog

suspend fun selectFilesToUpload(owner: AddMenuClickListener, uris: List<Uri>, spaceId: String, path: String) {
    // The dialog receives three upload launchers for the same URIs and destination: plain,
    // overwrite and no-overwrite.
    showWifiConstraintDialog(
        owner.activity.supportFragmentManager,
        LaunchUploadLambda(owner.activity, uris, spaceId, path),
        LaunchOverwriteUploadLambda(owner.activity, uris, spaceId, path),
        LaunchNoOverwriteUploadLambda(owner.activity, uris, spaceId, path)
    )
}

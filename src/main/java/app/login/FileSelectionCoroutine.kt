/*
 * Builds plain, overwrite and no-overwrite upload lambdas for the same URIs, space id and path,
 * and hands all three to showWifiConstraintDialog on the activity's fragment manager.
 */
package app.login

import android.net.Uri
import app.upload.launchNoOverwriteUploadLambda
import app.upload.launchOverwriteUploadLambda
import app.upload.launchUploadLambda
import download2.showWifiConstraintDialog

suspend fun selectFilesToUpload(owner: AddMenuClickListener, uris: List<Uri>, spaceId: String, path: String) {
    showWifiConstraintDialog(
        owner.activity.supportFragmentManager,
        owner.activity.launchUploadLambda(uris, spaceId, path),
        owner.activity.launchOverwriteUploadLambda(uris, spaceId, path),
        owner.activity.launchNoOverwriteUploadLambda(uris, spaceId, path)
    )
}

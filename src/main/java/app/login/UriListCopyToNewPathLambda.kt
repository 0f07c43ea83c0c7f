/*
 * Uploads a list of URIs to the space and path passed in at call time, not to stored ones.
 */
package app.login

import android.net.Uri

class UriListCopyToNewPathLambda(val manager: AddMenuClickListener) : Function3<List<Uri>, String, String, Unit> {

    override fun invoke(uris: List<Uri>, newSpaceId: String, newPath: String) {
        manager.uploadFiles(newSpaceId, newPath, uris)
    }
}

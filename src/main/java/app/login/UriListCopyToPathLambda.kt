/*
 * Uploads a list of URIs to a space and path fixed when the instance is built.
 */
package app.login

import android.net.Uri

class UriListCopyToPathLambda(val manager: AddMenuClickListener, val spaceId: String, val path: String) : Function1<List<Uri>, Unit> {

    override fun invoke(uri: List<Uri>) {
        manager.uploadFiles(spaceId, path, uri)
    }
}

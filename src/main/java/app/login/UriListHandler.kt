/*
 * Binds a space ID and path so that a list of URIs can be forwarded to the owner's uploadFiles.
 */
package app.login

import android.net.Uri

class UriListHandler(
    val owner: AddMenuClickListener,
    val spaceId: String,
    val path: String,
) : Function1<List<Uri>, Unit> {

    override fun invoke(uri: List<Uri>) {
        owner.uploadFiles(this.spaceId, this.path, uri)
    }
}

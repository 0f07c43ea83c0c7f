/*
 * Uploads the picked URIs to the space and path returned by the picker, not to the ones the picker
 * was opened with.
 */
package app.login

import android.net.Uri

class UriListCallback(private val adapter: AddMenuClickListener) : (List<Uri>, String, String) -> Unit {
    override fun invoke(uris: List<Uri>, newSpaceId: String, newPath: String) {
        adapter.uploadFiles(newSpaceId, newPath, uris)
    }
}

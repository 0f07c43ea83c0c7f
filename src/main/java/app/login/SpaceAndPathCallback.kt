/*
 * Opens the upload picker for the given space and path with isForAllFile false, and passes the
 * picked files to UriListCallback.
 */
package app.login

class SpaceAndPathCallback(private val adapter: AddMenuClickListener) : (String, String) -> Unit {
    override fun invoke(spaceId: String, path: String) {
        adapter.launchUploadPicker(spaceId, path, false, UriListCallback(adapter))
    }
}

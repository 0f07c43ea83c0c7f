/*
 * Receives a permission request's result map. When every entry is granted, it asks the
 * AddMenuClickListener to check upload permission for the space and path. It then opens the upload
 * picker and uploads the chosen URIs to the space and path that the picker returns.
 */
package app.login

import android.net.Uri

class PermissionResultCallback(
    private val adapter: AddMenuClickListener,
    private val spaceId: String,
    private val path: String,
    private val isForAllFile: Boolean,
) : (MutableMap<String?, Boolean>) -> Unit {
    /**
     * An empty map counts as fully granted, because all returns true when there are no entries.
     */
    override fun invoke(perms: MutableMap<String?, Boolean>) {
        // Continue only when every requested permission was granted
        if (perms.all { it.value }) {
            adapter.withUploadPermission(
                spaceId,
                path,
                isForAllFile
            ) { spaceId: String, path: String ->
                adapter.launchUploadPicker(spaceId, path, isForAllFile) { uris: List<Uri>, newSpaceId: String, newPath: String ->
                    adapter.uploadFiles(newSpaceId, newPath, uris)
                }
            }
        }
    }
}

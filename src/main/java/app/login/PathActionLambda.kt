/*
 * Opens the upload picker for a space and path; the picked files go to UriListCopyToNewPathLambda.
 */
package app.login

class PathActionLambda(val manager: AddMenuClickListener) : Function2<String, String, Unit> {

    override fun invoke(spaceId: String, path: String) {
        manager.launchUploadPicker(spaceId, path, true, UriListCopyToNewPathLambda(manager))
    }
}

/*
 * Given a space ID and path, creates an image URI and launches the owner's photo launcher with it.
 * The result callback wraps a UriListHandler bound to that space and path.
 */
package app.login

import app.deviceinfo.ImageUriCreator

class SpaceUriPickLambda(val owner: AddMenuClickListener) : Function2<String, String, Unit> {
    override fun invoke(spaceId: String, path: String) {
        val handler = UriListHandler(owner, spaceId, path)
        // If no URI can be created, nothing is launched and the handler goes unused.
        ImageUriCreator.createImageUri(owner.activity)?.let {
            owner.photoLauncher.launch(
                it,
                SingleUriResultCallback(handler, it)
            )
        }
    }
}

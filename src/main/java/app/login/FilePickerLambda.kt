package app.login

class FilePickerLambda(owner: AddMenuClickListener) : Function2<String, String, Unit> {
    override operator fun invoke(spaceId: String, path: String) {
        val callback = UriListCopyToPathLambda(owner, spaceId, path)
        // Any MIME type is accepted; the picked URIs go to a callback holding spaceId and path.
        owner.documentsLauncher.launch(arrayOf("*/*"), UriResultCallback(callback))
    }
    private val owner: AddMenuClickListener = owner
}

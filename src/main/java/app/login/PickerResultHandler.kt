/*
 * When a permission-request result map is all true, asks the owner to run withUploadPermission for
 * the stored space id, path and overwrite flag. The callback it passes is chosen by actionType.
 */
package app.login

class PickerResultHandler(
    private val actionType: Long,
    private val owner: AddMenuClickListener,
    private val spaceId: String,
    private val path: String,
    private val overwrite: Boolean
) : Function1<Map<*, @kotlin.jvm.JvmSuppressWildcards Boolean>, Unit> {
    override fun invoke(result: Map<*, Boolean>) {
        // Only continue when every requested permission was granted
        if (result.values.all { it }) {
            // Only types 3, 4 and 5 are handled. Any other actionType, or any denied permission,
            // leaves this as a no-op.
            when (actionType) {
                3L -> {
                    val restore = SpaceAndPathCallback(owner)
                    owner.withUploadPermission(spaceId, path, overwrite, restore)
                }
                4L -> {
                    val destinationSelect = PathActionLambda(owner)
                    owner.withUploadPermission(spaceId, path, overwrite, destinationSelect)
                }
                5L -> {
                    // Type 5 ends in FilePickerLambda, which opens the document picker.
                    val filePicker = FilePickerLambda(owner)
                    owner.withUploadPermission(spaceId, path, overwrite, filePicker)
                }
            }
        }
    }
}

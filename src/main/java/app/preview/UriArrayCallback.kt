/*
 * Converts a list of URIs to an array for the callback, and passes null when the list is empty.
 */
package app.preview

import android.net.Uri

internal class UriArrayCallback(private val callback: (Array<Uri>?) -> Unit) : Function1<List<Uri>, Unit> {
    override fun invoke(result: List<Uri>) {
        if (result.isNotEmpty()) {
            callback(result.toTypedArray())
        } else {
            callback(null)
        }
    }
}

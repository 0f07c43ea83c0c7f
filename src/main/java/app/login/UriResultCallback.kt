/*
 * Forwards picked URIs to the given callback only when the list is non-empty, so an empty result
 * never reaches it.
 */
package app.login

import android.net.Uri
import app.activity.ResultLauncher

internal class UriResultCallback(private val openMultipleCallback: (List<Uri>) -> Unit) :
    ResultLauncher.ResultCallback<List<Uri>> {
    override fun onActivityResult(result: List<Uri>) {
        if (result.isNotEmpty()) {
            openMultipleCallback(result)
        }
    }
}

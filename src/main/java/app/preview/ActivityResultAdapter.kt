/*
 * Turns an activity result into a nullable Intent for the callback.
 */
package app.preview

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import app.activity.ResultLauncher

internal class ActivityResultAdapter(private val callback: (Intent?) -> Unit) :
    ResultLauncher.ResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // An OK result with null data calls nothing, while any other result code calls back with
        // null.
        if (result.getResultCode() == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                callback.invoke(data)
            }
        } else {
            callback.invoke(null)
        }
    }
}

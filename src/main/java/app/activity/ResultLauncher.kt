/*
 * Registers a single activity-result launcher when constructed and routes each result through an
 * inner handler to the callback stored by the most recent launch. AndroidX requires registration
 * before the caller is started, so this object must be created early.
 */
package app.activity

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * Wrapper around [ActivityResultCaller.registerForActivityResult] that passes each result
 * to the callback given with the last [launch] call.
 */
class ResultLauncher<Input, Result>(
    caller: ActivityResultCaller,
    contract: ActivityResultContract<Input, Result>
) {
    /**
     * The handler keeps this wrapper rather than a callback, so it reads whichever callback is
     * current when the result arrives.
     */
    private val launcher = caller.registerForActivityResult(contract, ActivityResultHandler(this))
    var callback: ResultCallback<Result>? = null

    fun launch(input: Input, callback: ResultCallback<Result>) {
        // Launching again before a result arrives replaces the earlier callback.
        this.callback = callback
        launcher.launch(input)
    }

    interface ResultCallback<O> {
        fun onActivityResult(result: O)
    }

    private class ActivityResultHandler<Result>(private val resultLauncher: ResultLauncher<*, Result>) :
        ActivityResultCallback<Result> {
        override fun onActivityResult(result: Result) {
            // If no callback is set, the result is dropped.
            resultLauncher.callback?.onActivityResult(result)
        }
    }

    companion object
}

package app.dispatch

import android.content.Context
import android.widget.Toast

// Runs a deferred callback selected by [kind] on the two stored arguments; the app posts only the
// toast kind (ContextUtils.showToast off the main thread).
class DispatchRunnable(val first: Any?, val second: Any?, val kind: Int) : Runnable {

    /**
     * The casts are unchecked until run time, so arguments that do not match their kind throw
     * ClassCastException here, not in the constructor.
     */
    override fun run() {
        when (kind) {
            else -> Toast.makeText(first as Context, second as CharSequence, 0).apply { setGravity(17, 0, 0) }.show()
        }
    }
}

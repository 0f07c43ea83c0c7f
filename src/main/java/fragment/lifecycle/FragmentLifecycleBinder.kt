/*
 * Passes fragment destruction and fragment view destruction from a FragmentActivity's fragment
 * manager on to a ViewDestroyHandler. isFragmentActivity tells whether an activity can be bound,
 * and registerCallbacks and unregisterCallbacks add and remove one shared callbacks object.
 * Activities that are not FragmentActivity are ignored by both.
 */
package fragment.lifecycle

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import memoryleak.ViewDestroyHandler

class FragmentLifecycleBinder(private val viewDestroyHandler: ViewDestroyHandler) : ActivityFragmentBinder {

    private val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            viewDestroyHandler.onFragmentDestroyed(f)
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
            // A fragment that never created a view has none here, and the handler is not called
            // for it.
            val view = fragment.view
            if (view != null) {
                viewDestroyHandler.onViewDestroyed(view)
            }
        }
    }

    override fun isFragmentActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        return try {
            // Touching the class checks that the fragment library is present
            FragmentActivity.LIFECYCLE_TAG
            FragmentActivity::class.java.isInstance(activity)
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    override fun registerCallbacks(activity: Activity?) {
        if (activity is FragmentActivity) {
            // Passing true also covers fragments nested in child fragment managers; unregister
            // needs this same callbacks instance to remove it.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, true)
        }
    }

    override fun unregisterCallbacks(activity: Activity?) {
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
        }
    }
}

/*
 * Gives the same fragment-to-handler forwarding as FragmentLifecycleBinder: fragment and fragment
 * view destruction in a FragmentActivity reach the ViewDestroyHandler. A single callbacks object
 * is registered per activity and must be unregistered with that same object. Activities that are
 * null or not FragmentActivity are never bound.
 */
package fragment.lifecycle

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import memoryleak.ViewDestroyHandler

class FragmentLifecycleBinderV2(private val viewDestroyHandler: ViewDestroyHandler) :  ActivityFragmentBinder {

    private val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            viewDestroyHandler.onFragmentDestroyed(f)
        }

        override fun onFragmentViewDestroyed(fm: FragmentManager, fragment: Fragment) {
            // The view can be null when the fragment returned no view, so the handler is skipped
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
        // The recursive flag makes fragments hosted by child fragment managers report here too.
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(callbacks, true)
        }
    }

    override fun unregisterCallbacks(activity: Activity?) {
        if (activity is FragmentActivity) {
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(callbacks)
        }
    }
}

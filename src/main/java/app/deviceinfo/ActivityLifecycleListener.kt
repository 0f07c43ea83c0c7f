/*
 * Lifecycle callbacks that put each created activity into the shared ActivityStack list and take
 * it out again when it is destroyed, logging both events. All the other callbacks do nothing.
 */
package app.deviceinfo

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.log.Logger2

class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val list = ActivityStack.activities
        // The add is skipped when the activity is already listed. A single remove on destroy then
        // clears it, because a repeated create never leaves a duplicate behind.
        if (!list.contains(activity)) {
            list.add(activity)
        }
        Logger2.debugTagged("ActivityListUtils","onActivityCreated:${activity.javaClass.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // ArrayList.remove drops only the first matching entry, and the other activities keep
        // their order.
        ActivityStack.activities.remove(activity)
        Logger2.debugTagged("ActivityListUtils","onActivityDestroyed:${activity.javaClass.simpleName}")
    }
}

/*
 * Keeps an ordered list of live activities, oldest first, so the last entry counts as the top.
 * init registers callbacks that append an activity on create and remove it on destroy.
 * finishAllExcept walks from the oldest entry and finishes activities until it reaches the given
 * one. The list is a plain ArrayList, and ActivityLifecycleListener also adds to it and removes
 * from it.
 */
package app.deviceinfo

import android.app.Activity
import android.app.Application
import android.os.Bundle

object ActivityStack {
    /** 存储Activity容器 */
    val activities = ArrayList<Activity>()

    /**
     * Returns null when nothing is tracked, and otherwise the most recently added activity; for
     * example, with [A, B, C] it returns C.
     */
    fun getTopActivity():Activity?{
        if (activities.isEmpty())
            return null
        return activities[activities.size-1]
    }

    /**
     * Finishes and drops every activity listed before the given one, then stops, so later entries
     * stay. For example, with [A, B, C] and B, only A is finished. If the activity is not in the
     * list, every entry is finished.
     */
    fun finishAllExcept(activity: Activity) {
        val iterator = activities.listIterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (activity === item) return
            // Removal goes through the iterator so the walk does not throw a concurrent
            // modification error.
            iterator.remove()
            item.finish()
        }
    }

    var enabled: Boolean = false

    /**
     * Keeps [activities] in step with the activities the application creates and destroys.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Appends without a duplicate check, unlike ActivityLifecycleListener.
                activities.add(activity)
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

}

// Stand-in for the activity tracker that the HTTP DNS and RMonitor SDKs carry (lifecycle, an SDK-internal package as
// the code names it): records the app's live activities through the Application's lifecycle callbacks.
package lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

class ActivityRecord(val name: String, val hash: Int)

object ActivityTracker {
    val records: MutableList<ActivityRecord> = CopyOnWriteArrayList()
    @Volatile
    var registered: Boolean = false
}

object AppHolder {
    var application: Application? = null

    fun fromContext(context: Context?): Application? = context?.applicationContext as? Application
}

class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        ActivityTracker.records.add(ActivityRecord(activity.javaClass.name, System.identityHashCode(activity)))
    }

    override fun onActivityDestroyed(activity: Activity) {
        ActivityTracker.records.removeAll { it.hash == System.identityHashCode(activity) }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

class LifecycleMonitor private constructor() {
    /** Registers the activity tracker once with the application. */
    @Synchronized
    fun register(application: Application, trackActivities: Boolean) {
        if (trackActivities && !ActivityTracker.registered) {
            ActivityTracker.registered = true
            application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
        }
    }

    companion object {
        val instance = LifecycleMonitor()
        val mainHandler = Handler(Looper.getMainLooper())
    }
}

class InitAppTask(private val application: Application) : Runnable {
    override fun run() = LifecycleMonitor.instance.register(application, true)
}

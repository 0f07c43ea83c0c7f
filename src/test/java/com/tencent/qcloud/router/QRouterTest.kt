/*
 * Tests QRouter navigation against one route group, QRouter_Loader_routertest, which maps a single
 * path to RouterTestTarget. Before each test the router is initialised with the application. Each
 * test navigates a Postcard with a NavigationCallback that records paths into lost or arrived,
 * idles the main looper, and then reads what was started from the Robolectric shadow. The asserts
 * made before the idle show that the start is queued on the main looper, not done at once.
 */
package com.tencent.qcloud.router

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import com.tencent.qcloud.router.annotation.RouteMeta
import com.tencent.qcloud.router.core.IRouterLoader
import com.tencent.qcloud.router.core.NavigationCallback
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.router.core.QRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An empty Activity whose only role is to be the route's target class.
 */
class RouterTestTarget : Activity()

/** A route group as the generated QRouter_Loader_* classes write one. */
class QRouter_Loader_routertest : IRouterLoader {
    override fun loadInto(router: MutableMap<String, RouteMeta>) {
        // The map key and the RouteMeta path are the same string; its first segment, "routertest",
        // is the group this loader provides.
        router["/routertest/target"] = RouteMeta.build(RouteMeta.Type.ACTIVITY, RouterTestTarget::class.java, "/routertest/target")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QRouterTest {
    /**
     * A getter, so each use reads the application of the test that is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val lost = ArrayList<String>()
    private val arrived = ArrayList<String>()
    private val callback = object : NavigationCallback {
        override fun onLost(postcard: Postcard) { lost += postcard.path }
        override fun onArrival(postcard: Postcard) { arrived += postcard.path }
    }

    @Before
    fun init() = QRouter.getInstance().init(app)

    @Test
    fun aPathOfAnUnknownGroupOrRouteIsLostAndStartsNothing() {
        Postcard("/nogroup/page").navigation(app, callback)
        // The group "routertest" exists but it has no "other" route, so this path is lost just
        // like one whose group is unknown.
        Postcard("/routertest/other").navigation(app, callback)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("/nogroup/page", "/routertest/other"), lost)
        // Null means neither navigation started any activity.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aRouteStartsItsActivityFromTheApplicationInANewClearedTaskWithTheExtras() {
        QRouter.getInstance().build("/routertest/target").withString("id", "42").clearTask().navigation(app, callback)
        // Nothing has arrived yet: the start waits for the main looper to run.
        assertTrue(arrived.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(RouterTestTarget::class.java.name, started.component!!.className)
        assertEquals("42", started.getStringExtra("id"))
        // The flags must be exactly NEW_TASK plus CLEAR_TASK, with no other bits, for a start from
        // the Application context with clearTask.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)
        assertEquals(listOf("/routertest/target"), arrived)
    }

    @Test
    fun fromAnActivityARequestCodeStartsForResultAndTheSourceClosesAfter() {
        val source = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Request code 7 from an Activity context; finishSrc asks for the source to be closed once
        // the target is started.
        Postcard("/routertest/target").finishSrc(source).navigation(source, 7, callback)
        // The source is still open before the looper runs, because it is closed only after the
        // start.
        assertTrue(!source.isFinishing)
        shadowOf(Looper.getMainLooper()).idle()
        val result = shadowOf(source).nextStartedActivityForResult
        assertEquals(7, result.requestCode)
        // With an Activity source and no clearTask, no flags are added at all.
        assertEquals(0, result.intent.flags)
        assertTrue(source.isFinishing)
    }
}

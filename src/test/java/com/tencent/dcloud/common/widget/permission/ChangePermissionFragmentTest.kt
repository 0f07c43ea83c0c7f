/*
 * Drives the role picker fragment inside CommonFragmentActivity under Robolectric, started with
 * the extras the member-select page passes. The test lays out the RecyclerView by hand, then
 * checks the row names, which row is checked and the toolbar title before any tap. An EventBus
 * observer on an unconfined coroutine scope captures what the tap posts. The test then checks that
 * exactly one RoleChange arrives and that the activity finishes.
 */
package com.tencent.dcloud.common.widget.permission

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.permission.RoleChange
import app.service.EventBus
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.Role
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChangePermissionFragmentTest {

    @Test
    fun theOwnerIsNotOfferedAndThePickedRoleIsPosted() {
        val app = RuntimeEnvironment.getApplication()
        BitmapThreshold.enabled = false
        ResourcesUtils.init(app)
        // The owner comes first in the data, but the expected rows below hold only the viewer and
        // the editor, so an isOwner role must be left out of the list.
        val owner = Role(1, "所有者", isOwner = true)
        val viewer = Role(2, "查看者")
        val editor = Role(3, "编辑者")
        // As the member-select page opens it: the roles, the member's current role (editor at 2) and "add".
        val intent = Intent(app, CommonFragmentActivity::class.java)
            .putExtras(Bundle().apply {
                putParcelableArrayList("data", arrayListOf(owner, viewer, editor))
                // Position 2 is the editor's index in the full three-role list; once the owner is
                // dropped the editor sits at row 1, which is the row expected to show vCheck.
                putInt("position", 2)
                putBoolean("add", true)
            })
            .putExtra("className", ChangePermissionFragment::class.java)
        val activity = Robolectric.buildActivity(CommonFragmentActivity::class.java, intent).setup().get()
        // Runs the main-thread work the activity queued during setup, so the fragment's views
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<RecyclerView>(R.id.rvContent)
        // A RecyclerView creates its child rows only during layout; without this, childCount stays
        // 0 and rows is empty.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("查看者", "编辑者"), rows.map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // The editor stays checked although the owner's removal moved it up a row.
        assertEquals(listOf(View.GONE, View.VISIBLE), rows.map { it.findViewById<View>(R.id.vCheck).visibility })
        // The title is looked up inside fragmentContainerView, reached from the list's root view.
        assertEquals("修改权限", list.rootView.findViewById<View>(R.id.fragmentContainerView).findViewById<TextView>(R.id.tvToolBarTitle).text.toString())

        val posted = mutableListOf<RoleChange>()
        // With Dispatchers.Unconfined, launch starts collecting at once on this thread, so the
        // observer is subscribed before the click; cancel then ends the collection so it does not
        // outlive the test.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { EventBus.observe<RoleChange>().collect { posted.add(it) } }
        // Row 0 is the viewer, because the owner is not offered.
        rows[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        scope.cancel()
        // The list must hold exactly this one event: no second post and no post for the editor.
        assertEquals(listOf(RoleChange(viewer, true)), posted)
        assertTrue(activity.isFinishing)
    }
}

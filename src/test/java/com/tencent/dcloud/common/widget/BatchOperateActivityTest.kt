/*
 * Navigates to /widget/batchoperate with a router Postcard, builds BatchOperateActivity from the
 * intent that was started, and checks the action bar of its BatchOperateFragment. The arguments
 * hold an action map from label to icon with one entry, and an empty item list.
 */
package com.tencent.dcloud.common.widget

import android.os.Bundle
import android.os.Looper
import app.base.ListItem
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.BatchOperateFragment
import com.tencent.dcloud.common.widget.view.MultiSelectActionBar
import com.tencent.qcloud.router.core.Postcard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 42: /widget/batchoperate opens the multi-select page with the caller's action bar; any action closes it.
@RunWith(RobolectricTestRunner::class)
class BatchOperateActivityTest {

    @Test
    fun theCallersActionsShowAndAnyActionClosesThePage() {
        BitmapThreshold.enabled = false
        val app = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(app)
        val delete = app.getString(R.string.delete)
        // With one entry, the delete label and its icon, the bar is expected to hold exactly one
        // child.
        val args = Bundle().apply { putSerializable("key_action_bar", hashMapOf(delete to R.drawable.delete_white))
            putSerializable("key_data", arrayListOf<ListItem>()) }
        Postcard("/widget/batchoperate", args).navigation(app)
        // Idling lets a navigation posted to the main looper reach startActivity before the intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(BatchOperateActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(BatchOperateActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<BatchOperateFragment>().single()
        val bar: MultiSelectActionBar = fragment.multiSelectActionBar
        assertEquals(1, bar.childCount)
        // Clicking the only action must leave the activity finishing.
        bar.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }
}

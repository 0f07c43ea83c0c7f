/*
 * Opens the folder picker for space s1 in a given mode and returns its toolbar title and confirm
 * button text as a pair. The test compares that pair for upload, move and copy, each on a freshly
 * built activity.
 */
package com.tencent.qcloud.smh.drive.browse.selector

import android.os.Looper
import android.widget.TextView
import app.util.BundleUtils
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.cloud.smh.drive.loginForTest
import directory.IDirectorySelector.DirectorySelectorMode
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 25: the folder picker for an upload, a move or a copy is titled and labelled for that mode.
@RunWith(RobolectricTestRunner::class)
class DirectorySelectorActivityTest {

    @Before
    fun setUp() {
        BitmapThreshold.enabled = false
        loginForTest()
    }

    private fun open(mode: DirectorySelectorMode): Pair<String, String> {
        val intent = DirectorySelectorActivity.buildIntent(RuntimeEnvironment.getApplication(), "s1")
        // The mode is added to the intent after buildIntent, through BundleUtils, under
        // extra_type_key.
        BundleUtils.putEnumExtra(intent, "extra_type_key", mode)
        val activity = Robolectric.buildActivity(DirectorySelectorActivity::class.java, intent).setup().get()
        // Draining the main looper lets text set by posted work land before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.findViewById<TextView>(R.id.tvToolBarTitle).text.toString() to activity.findViewById<TextView>(R.id.btnOK).text.toString()
    }

    @Test
    fun eachModeNamesItsOwnTarget() {
        assertEquals("上传文件" to "上传", open(DirectorySelectorMode.UPLOAD))
        assertEquals("移动到" to "移动到此处", open(DirectorySelectorMode.MOVE))
        assertEquals("复制到" to "复制到此处", open(DirectorySelectorMode.COPY))
    }
}

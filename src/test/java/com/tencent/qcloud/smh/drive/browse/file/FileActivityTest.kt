/*
 * Checks that routing to /biz_browse_impl/file starts FileActivity and that the activity then
 * shows the list fragment for the given space type. The open helper packs the space id, folder and
 * type into route arguments and navigates through Postcard. It then drains the main looper, takes
 * the recorded start and builds the activity from that same intent.
 */
package com.tencent.qcloud.smh.drive.browse.file

import android.os.Bundle
import android.os.Looper
import app.share3.SpaceType
import app.util.BundleUtils
import bitmap.BitmapThreshold
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.browse.file.list.EnterpriseFileListFragment
import com.tencent.qcloud.smh.drive.browse.file.list.PersonalFileListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Job 22: the route /biz_browse_impl/file opens a space's folder in FileActivity with the list of its space type.
@RunWith(RobolectricTestRunner::class)
class FileActivityTest {

    @Before
    fun setUp() {
        // A global flag, so it is set in setUp before each test rather than left at whatever an
        // earlier test set.
        BitmapThreshold.enabled = false
    }

    private fun open(type: SpaceType): FileActivity {
        val app = RuntimeEnvironment.getApplication()
        val args = Bundle().apply {
            putString("spaceId", "s1")
            putString("directoryPath", "docs")
            BundleUtils.putEnum(this, "spaceType", type)
        }
        Postcard("/biz_browse_impl/file", args).navigation(app)
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity removes the start it returns, so each open call reads its own
        // intent.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FileActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(FileActivity::class.java, intent).setup().get()
    }

    @Test
    fun eachSpaceTypeOpensItsOwnFileList() {
        assertTrue(open(SpaceType.PERSONAL).getCurrentFragment() is PersonalFileListFragment)
        assertTrue(open(SpaceType.COMPANY).getCurrentFragment() is EnterpriseFileListFragment)
    }
}

package com.tencent.dcloud.block.search.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.search4.SearchSortInfo
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

// Job 46: the filters chosen in the search's sort panel are applied by its OK button; the custom size page's 清除 empties it.
@RunWith(RobolectricTestRunner::class)
class FileSearchFiltersTest {

    @Test
    fun okAppliesTheChosenTimeAndSize() {
        BitmapThreshold.enabled = false
        loginForTest()
        val activity = Robolectric.buildActivity(FileSearchActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.sortOneWeek).performClick()
        activity.findViewById<TextView>(R.id.sortSize5).performClick()
        activity.findViewById<TextView>(R.id.sortOk).performClick()
        val info = activity.findViewById<View>(R.id.searchSortView).tag as SearchSortInfo
        assertEquals("2" to "1", info.searchTime to info.searchSize)
        assertEquals(5L * 1024 * 1024, info.searchMaxSize)
    }

    @Test
    fun clearEmptiesTheCustomSizes() {
        BitmapThreshold.enabled = false
        loginForTest()
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity::class.java).putExtra("className", CustomSizeFragment::class.java)
        val page = Robolectric.buildActivity(CommonFragmentActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.sizeEdit).setText("5")
        page.findViewById<EditText>(R.id.sizeMaxEdit).setText("10")
        page.findViewById<View>(R.id.tvRight).performClick()
        assertEquals("" to "", page.findViewById<EditText>(R.id.sizeEdit).text.toString() to page.findViewById<EditText>(R.id.sizeMaxEdit).text.toString())
    }
}

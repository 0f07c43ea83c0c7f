package com.tencent.dcloud.block.search.view

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.search4.SearchSortInfo
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.cloud.smh.drive.loginForTest
import com.tencent.cloud.smh.drive.idleUntil
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cloud.smh.drive.withText
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

// Job 46: the filters chosen in the search's sort panel are applied by its OK button; the custom size page's 确定
// hands its range to them, and its 清除 empties it and sets both units back to MB.
@RunWith(RobolectricTestRunner::class)
class FileSearchFiltersTest {

    @Test
    fun okAppliesTheChosenTimeAndSize() {
        BitmapThreshold.enabled = false
        loginForTest()
        val activity = Robolectric.buildActivity(FileSearchActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.sortOneWeek).performClick()
        activity.findViewById<TextView>(R.id.sortSize5).performClick()
        // On a device east of UTC the window still goes out in UTC, as its 'Z' says.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try { activity.findViewById<TextView>(R.id.sortOk).performClick() } finally { TimeZone.setDefault(zone) }
        val info = activity.findViewById<View>(R.id.searchSortView).tag as SearchSortInfo
        assertEquals("2" to "1", info.searchTime to info.searchSize)
        assertEquals(5L * 1024 * 1024, info.searchMaxSize)
        val utc = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        assertTrue(abs(utc.parse(info.searchEndTime!!)!!.time - System.currentTimeMillis()) < 60_000)
    }

    // 自定义 opens the custom size page; its 确定 (units starting as MB) hands the range back to the search.
    @Test
    fun aCustomSizeRangeIsAppliedToTheSearch() {
        BitmapThreshold.enabled = false
        loginForTest()
        val activity = Robolectric.buildActivity(FileSearchActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.sortSizeCustom).performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val page = Robolectric.buildActivity(CommonFragmentActivity::class.java, started.intent).setup().get()
        page.findViewById<EditText>(R.id.sizeEdit).setText("5")
        page.findViewById<EditText>(R.id.sizeMaxEdit).setText("10")
        withText(page.window.decorView, "确定")!!.performClick()
        assertTrue(page.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        assertEquals("5-10MB", activity.findViewById<TextView>(R.id.sortSizeCustom).text.toString())
        activity.findViewById<TextView>(R.id.sortOk).performClick()
        val info = activity.findViewById<View>(R.id.searchSortView).tag as SearchSortInfo
        assertEquals(5L * 1024 * 1024 to 10L * 1024 * 1024, info.searchMinSize to info.searchMaxSize)
    }

    @Test
    fun clearEmptiesTheCustomSizes() {
        BitmapThreshold.enabled = false
        loginForTest()
        val intent = Intent(RuntimeEnvironment.getApplication(), CommonFragmentActivity::class.java).putExtra("className", CustomSizeFragment::class.java)
        val page = Robolectric.buildActivity(CommonFragmentActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.sizeEdit).setText("5")
        page.findViewById<EditText>(R.id.sizeMaxEdit).setText("10")
        // A unit picked as GB returns to MB, as the size that 确定 then sends.
        page.findViewById<View>(R.id.maxSizeMaxUnit).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.window?.let { withText(it.decorView, "GB") } != null }
        tapText(ShadowDialog.getLatestDialog().window!!.decorView, "GB")
        page.findViewById<View>(R.id.tvRight).performClick()
        assertEquals(listOf("", "", "MB"), listOf(page.findViewById<EditText>(R.id.sizeEdit).text.toString(),
            page.findViewById<EditText>(R.id.sizeMaxEdit).text.toString(), page.findViewById<TextView>(R.id.maxSizeMaxUnit).text.toString()))
    }
}

/*
 * Checks that an image shared from another app resolves to GetFileActivity, which finishes at once
 * and passes the same SEND action and stream URI on to SplashActivity. A share whose URI comes
 * from the second test URI's provider authority also finishes the relay but starts nothing.
 */
package com.tencent.cloud.smh.drive

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

// Job 3, its first leg: a file shared from another app reaches the manifest's SEND entry, which hands it to the splash.
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class GetFileActivityTest {

    /**
     * The URI goes into both EXTRA_STREAM and clipData, so a receiver sees the same URI whichever
     * of the two it reads; the clip label is left empty.
     */
    private fun share(uri: Uri) = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
        .apply { clipData = ClipData.newRawUri("", uri) }

    @Test
    fun aSharedFileGoesOnToTheSplashAndABaiduStickerDoesNot() {
        val uri = Uri.parse("content://com.example.files/shared/a.png")
        // Resolving against the package manager tests the manifest's intent filter rather than the
        // activity itself, and `!!` fails the test when no activity takes an image/png SEND.
        val handler = RuntimeEnvironment.getApplication().packageManager.resolveActivity(share(uri), 0)!!
        assertEquals(GetFileActivity::class.java.name, handler.activityInfo.name)

        val relay = Robolectric.buildActivity(GetFileActivity::class.java, share(uri)).setup().get()
        assertTrue(relay.isFinishing)
        // Taking the next started intent consumes it, so the later null check sees only what the
        // second launch started.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertEquals(Intent.ACTION_SEND, next.action)
        assertEquals(uri, next.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        val sticker = Robolectric.buildActivity(GetFileActivity::class.java, share(Uri.parse("content://com.baidu.input.fileprovider/s.gif"))).setup().get()
        assertTrue(sticker.isFinishing)
        // Null here means the sticker share finished without forwarding anything to the splash.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}

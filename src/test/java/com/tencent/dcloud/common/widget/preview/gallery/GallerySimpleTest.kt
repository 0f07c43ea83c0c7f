/*
 * Checks that the preview Intent for a local image, made by previewOfLocalImage, targets
 * GallerySimpleActivity, and that the activity built from it shows the name photo.png and puts a
 * drawable in its preview ImageView.
 */
package com.tencent.dcloud.common.widget.preview.gallery

import android.app.Application
import android.widget.ImageView
import android.widget.TextView
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.previewOfLocalImage
import com.tencent.cofile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Job 45: a local image opened for preview (with the old player chosen) shows in the simple
// gallery, under its file name.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GallerySimpleTest {
    @Test
    fun aLocalImageIsShownUnderItsName() {
        // The returned Intent is used to build the gallery, so whatever extras the preview call
        // set reach it.
        val started = previewOfLocalImage()
        assertEquals(GallerySimpleActivity::class.java.name, started.component!!.className)
        val gallery = Robolectric.buildActivity(GallerySimpleActivity::class.java, started).setup().get()
        // Lets queued main-thread work run so the name and the image are set before they are read.
        idleMain()

        assertEquals("photo.png", gallery.findViewById<TextView>(R.id.tv_name).text.toString())
        assertNotNull(gallery.findViewById<ImageView>(R.id.iv_preview).drawable)
    }
}

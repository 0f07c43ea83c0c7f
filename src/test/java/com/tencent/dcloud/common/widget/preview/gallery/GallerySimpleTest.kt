package com.tencent.dcloud.common.widget.preview.gallery

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.share3.SpaceType
import bitmap.BitmapThreshold
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

// Job 45: a local image opened for preview (with the old player chosen) shows in the simple
// gallery, under its file name.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GallerySimpleTest {
    @Test
    fun aLocalImageIsShownUnderItsName() {
        val app = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        MMKV.mmkvWithID("media_play_config").putBoolean("isUseOldPlayer", true)
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.fromFile(file).toString()
        val image = SMHMediaIdentifierViewData(SMHMediaIdentifier("", uri, 10L, type = MediaType.file, fileType = FileType.image,
            authority = MediaAuthority(canPreview = true), thumbUrl = uri), SpaceType.COMPANY)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

        image.openPreview(caller, listOf(image), isNative = true)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(GallerySimpleActivity::class.java.name, started.component!!.className)
        val gallery = Robolectric.buildActivity(GallerySimpleActivity::class.java, started).setup().get()
        idleMain()

        assertEquals("photo.png", gallery.findViewById<TextView>(R.id.tv_name).text.toString())
        assertNotNull(gallery.findViewById<ImageView>(R.id.iv_preview).drawable)
    }
}

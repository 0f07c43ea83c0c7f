package com.tencent.dcloud.common.widget.preview

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.media.status.getTransactionValue
import app.share3.SpaceType
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cloud.smh.drive.registerBlocksAsAppComponent
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Job 43: tapping an image in a folder opens the media viewer on it, among the folder's images and
// videos that may be previewed; documents, virus-flagged and unpreviewable files are left out.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaPreviewTest {

    private fun media(key: String, fileType: FileType, canPreview: Boolean = true, virus: Int? = null) =
        SMHMediaIdentifierViewData(
            SMHMediaIdentifier("space1", key, 10L, type = MediaType.file, fileType = fileType,
                authority = MediaAuthority(canPreview = canPreview)).apply { virusAuditStatus = virus },
            SpaceType.COMPANY)

    @Test
    fun theViewerOpensOnTheTappedItemAmongThePreviewableImagesAndVideos() {
        val app = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        val folder = listOf(
            media("a.jpg", FileType.image), media("b.docx", FileType.word), media("c.mp4", FileType.video),
            media("d.jpg", FileType.image, virus = 3), media("e.jpg", FileType.image, canPreview = false),
            media("f.png", FileType.image))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        folder[5].openPreview(activity, folder)
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MultiMediaActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("index", -1))
        val shown = JSONArray(app.getTransactionValue("GalleryMedias"))
        assertEquals(listOf("a.jpg", "c.mp4", "f.png"),
            (0 until shown.length()).map { shown.getJSONObject(it).getJSONObject("mediaIdentifier").getString("key") })

        // A tapped item that the list leaves out, here the virus-flagged one, opens on its own.
        folder[3].openPreview(activity, folder)
        assertEquals(0, shadowOf(activity).nextStartedActivity.getIntExtra("index", -1))
    }
}

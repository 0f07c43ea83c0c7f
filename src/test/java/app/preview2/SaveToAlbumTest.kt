package app.preview2

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import app.service.BlockRegistry
import bitmap.BitmapThreshold
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

// Job 40: "save to album" on a local image in the media viewer puts it in the phone's picture collection.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SaveToAlbumTest {

    @Test
    fun theMenuActionAddsTheImageToThePictureCollection() {
        val app = RuntimeEnvironment.getApplication()
        BlockRegistry.getInstance().context = app
        ResourcesUtils.init(app)
        BitmapThreshold.enabled = false // as SplashActivity leaves it once the app has started
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val intent = Intent(app, GallerySimpleActivity::class.java)
            .putParcelableArrayListExtra("uris", arrayListOf(Uri.fromFile(photo)))
            .putExtra("index", 0)
        val activity = Robolectric.buildActivity(GallerySimpleActivity::class.java, intent).setup().get()

        // Menu item 15, as the viewer's "more" menu hands it on.
        MediaActionHandler(activity)(15L)
        val deadline = System.currentTimeMillis() + 5000
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(app.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast())
        val row = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.authority, row.uri.authority)
        assertEquals("photo.jpg", row.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }
}

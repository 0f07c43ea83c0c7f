/*
 * Opens the simple gallery activity on a local image, opens its more menu and taps the save item.
 * It then checks both the success toast and the single MediaStore insert that Robolectric
 * recorded. Write permission is granted before the activity is built. The main looper is idled
 * after each UI step, because the menu and the save complete as posted work.
 */
package app.preview2

import android.Manifest
import android.app.Application
import android.provider.MediaStore
import android.widget.ImageView
import com.tencent.cloud.smh.drive.idleMain
import com.tencent.cloud.smh.drive.previewOfLocalImage
import com.tencent.cloud.smh.drive.tapText
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

// Job 40: "save to album" from the image viewer's more menu puts the image in the phone's picture collection.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SaveToAlbumTest {

    @Test
    fun theViewersMenuAddsTheImageToThePictureCollection() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val gallery = Robolectric.buildActivity(GallerySimpleActivity::class.java, previewOfLocalImage()).setup().get()
        idleMain()

        gallery.findViewById<ImageView>(R.id.iv_top_more).performClick()
        idleMain()
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        tapText(menu, app.getString(R.string.save_to_album))
        // The save may need several main-looper rounds, so the looper is idled up to ten times
        // until a toast appears.
        repeat(10) { if (ShadowToast.getTextOfLatestToast() == null) idleMain() }

        assertEquals(app.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast())
        // single() fails if the save inserted no row or more than one.
        val row = shadowOf(app.contentResolver).insertStatements.single()
        // Only the authority is compared, so any path under the images collection passes.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.authority, row.uri.authority)
        assertEquals("photo.png", row.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }
}

package app.preview2

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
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
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import com.tencent.mmkv.MMKV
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
import java.io.File

// Job 40: "save to album" from the image viewer's more menu puts the image in the phone's picture collection.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SaveToAlbumTest {

    private fun withText(view: View, text: String): View? = when {
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { withText(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theViewersMenuAddsTheImageToThePictureCollection() {
        val app = RuntimeEnvironment.getApplication()
        ResourcesUtils.init(app)
        registerBlocksAsAppComponent()
        BitmapThreshold.enabled = false
        MMKV.mmkvWithID("media_play_config").putBoolean("isUseOldPlayer", true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val file = File(app.cacheDir, "photo.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val uri = Uri.fromFile(file).toString()
        val image = SMHMediaIdentifierViewData(SMHMediaIdentifier("", uri, 10L, type = MediaType.file, fileType = FileType.image,
            authority = MediaAuthority(canPreview = true), thumbUrl = uri), SpaceType.COMPANY)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        image.openPreview(caller, listOf(image), isNative = true)
        val gallery = Robolectric.buildActivity(GallerySimpleActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        idleMain()

        gallery.findViewById<ImageView>(R.id.iv_top_more).performClick()
        idleMain()
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        var item = withText(menu, app.getString(R.string.save_to_album))
        while (item != null && !item.isClickable) item = item.parent as? View
        item!!.performClick()
        repeat(10) { if (ShadowToast.getTextOfLatestToast() == null) idleMain() }

        assertEquals(app.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast())
        val row = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.authority, row.uri.authority)
        assertEquals("photo.png", row.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }
}

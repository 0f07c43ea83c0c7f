/*
 * Installs one target package in Robolectric's package manager and writes a three-byte image to
 * the cache. It runs the helper's two steps in order: load the targets, then share to one of them.
 * The intent that gets started is checked for its target package, a content Uri that really reads
 * back the file's bytes, and the read grant flag.
 */
package app.share4

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

// Sharing an image to an installed chat app: the target gets a Uri it may read (a file Uri passed
// to another app makes the launch throw from Android 7 on).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SystemShareHelperTest {

    @Test
    fun anImageGoesToTheTargetAsAContentUriThatItMayRead() {
        val app = RuntimeEnvironment.getApplication()
        // Sets up ResourcesUtils with the application before the helper is built.
        ResourcesUtils.init(app)
        // Without this installed package, loadShareTargets would find no target with that name to
        // share to.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // The file holds three bytes, so reading the shared Uri later can prove it points at this
        // file.
        val image = File(app.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        val helper = SystemShareHelper(app, ContentType.Image)
        // The targets are loaded before shareTo names one of them.
        helper.loadShareTargets()
        helper.shareTo("com.tencent.mm", app.getString(R.string.wechat_share), image.path)

        // The helper was built with the application context, so the started intent is recorded on
        // the application's shadow.
        val sent = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", sent.`package`)
        val stream = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        // Opening the Uri through the content resolver proves it resolves to the file: 3 bytes
        // come back.
        assertEquals(3, app.contentResolver.openInputStream(stream)!!.use { it.readBytes().size })
        // Without this flag the receiving app could not open the content Uri.
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}

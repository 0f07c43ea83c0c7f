/*
 * Tests the upgrader's download handling under Robolectric with a DownloadManager shadow.
 * DeviceDownloads supplies the two lookups by id from the enqueued request. The first test
 * registers a screen with ActivityStack, allows package installs, enqueues an APK download and
 * broadcasts ACTION_DOWNLOAD_COMPLETE, then expects a VIEW intent for that file. The second test
 * starts status polling with DownloadFileUtils, removes the download and checks that nothing is
 * left scheduled on the main looper.
 */
package com.tencent.dcloud.block.upgrader.receivers

import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import app.deviceinfo.ActivityStack
import bitmap.BitmapThreshold
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.CommonH5Activity
import download.DownloadFileUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File
import java.time.Duration

// Job 91: when the system has downloaded the upgrade APK, the manifest's receiver hands the file to
// the system installer.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [DownloadBroadcastReceiverTest.DeviceDownloads::class])
class DownloadBroadcastReceiverTest {

    /** The host's part: a device's download manager tells a finished download's type and file; Robolectric's does not. */
    @Implements(DownloadManager::class)
    class DeviceDownloads : ShadowDownloadManager() {
        /**
         * Returns the MIME type set on the enqueued request with this id, or null when no request
         * has that id.
         */
        @Implementation
        fun getMimeTypeForDownloadedFile(id: Long): String? = getRequest(id)?.let { shadowOf(it).mimeType?.toString() }

        /**
         * Returns the request's destination URI, so the receiver is handed the same file Uri that
         * the test enqueued.
         */
        @Implementation
        fun getUriForDownloadedFile(id: Long): Uri? = getRequest(id)?.let { shadowOf(it).destination }
    }

    @Test
    fun aFinishedApkDownloadOpensTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        BitmapThreshold.enabled = false
        ResourcesUtils.init(app)
        // The activity list is cleared before init, so screens from earlier tests do not stay in
        // it.
        ActivityStack.activities.clear()
        ActivityStack.init(app)
        // The screen is built after ActivityStack.init, so its lifecycle runs while the stack is
        // set up.
        Robolectric.buildActivity(CommonH5Activity::class.java, Intent(app, CommonH5Activity::class.java).putExtra("url", "https://help.example")).setup()
        // Makes the shadow package manager report that the app may request package installs.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)

        // As the upgrade dialog asks the system for the APK.
        val apk = Uri.fromFile(File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update/云盘.apk"))
        val downloads = app.getSystemService(DownloadManager::class.java)
        val id = downloads.enqueue(DownloadManager.Request(Uri.parse("https://drive.example/app-2.7.0.apk"))
            .setDestinationUri(apk).setMimeType("application/vnd.android.package-archive"))
        // The broadcast carries only the download id, so the type and the file have to come back
        // through DeviceDownloads.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()

        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals(apk, install.data)
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    // The upgrade's download, removed from the system's downloads while its status is polled, is polled no more.
    @Test
    fun aRemovedDownloadIsPolledNoMore() {
        val downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)
        val id = downloads.enqueue(DownloadManager.Request(Uri.parse("https://drive.example/app-2.7.0.apk")))
        DownloadFileUtils(id, downloads).queryDownloadStatus()
        downloads.remove(id)
        // Moves the main looper's clock forward two seconds, so any status check that was due in
        // that time gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        // Duration.ZERO means that no task is queued, so the status check did not schedule itself
        // again after the removal.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }
}

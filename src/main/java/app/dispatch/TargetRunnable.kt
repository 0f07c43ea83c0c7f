/*
 * Runs one of several unrelated tasks chosen by kind, casting target to the type that task needs:
 * executing a stub, ticking a countdown on two screens, loading a local page into a dialog's web
 * view, replaying the gallery's current page selection, resuming a scan view, or draining a saved
 * event log. Each run of a countdown branch lowers countdownSeconds by one. At zero it cancels and
 * clears the timer, resets the count to 60 and restores the button label. The event log branch
 * parses the whole file, closes and deletes it, and only then reports the events.
 */
package app.dispatch

import android.util.Log
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.tencent.cloud.smh.drive.LoginActivity
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.preview.gallery.GalleryActivity
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.qcloud.smh.drive.common.biz.ScanActivity
import com.tencent.qcloud.smh.drive.setting.PhoneNumberActivity
import com.tencent.scanlib.ui.ScanCodeView
import app.dialog.LoadingDialog
import app.dialog.dismissDialogSafely
import eventlog.EventLogReader
import app.global.StubRunnable
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import logfiles.LogFileNames
import app.login.VerificationCodeDialog

/** Runnable whose work is chosen by [kind]; [target] is the object it acts on. */
class TargetRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        // Any kind not listed here falls through to reading the event log.
        when (kind) {
            2 -> { (target as StubRunnable).stub.execute() }
            3 -> {
                (target as LoginActivity).apply {
                    // Example: a run at 3 shows 2 and keeps the button disabled, while a run at 0
                    // ends the countdown.
                    if (countdownSeconds > 0) {
                        countdownSeconds--
                        findViewById<TextView>(R.id.btnCaptcha).text = ResourcesUtils.getString(R.string.verify_send, countdownSeconds.toString())
                        findViewById<TextView>(R.id.btnCaptcha).isEnabled = false
                    } else {
                        // Cancel stops further ticks and purge drops cancelled tasks from the
                        // timer's queue.
                        timer?.cancel()
                        timer?.purge()
                        timer = null
                        countdownSeconds = 60
                        findViewById<TextView>(R.id.btnCaptcha).text = ResourcesUtils.getString(R.string.reacquire)
                        // The button is re-enabled only when the input text has exactly 11
                        // characters. A null text gives null, which never equals 11, so the button
                        // stays disabled.
                        findViewById<TextView>(R.id.btnCaptcha).isEnabled = findViewById<ClearEditText>(R.id.etPhone).text?.length == 11
                    }
                }
            }
            4 -> {
                (target as VerificationCodeDialog).webView.loadUrl("file:///android_asset/verification_code.html")
            }
            // Calls the page listener directly with the pager's current item, so the selection
            // logic runs for the page already on screen without waiting for a swipe.
            6 -> {
                (target as GalleryActivity).pageChangeListener.onPageSelected(
                    target.findViewById<ViewPager2>(R.id.view_pager).currentItem
                )
            }
            9 -> { (target as ScanActivity).findViewById<ScanCodeView>(R.id.scan_view).onResume() }
            // Same countdown as kind 3, but this branch never changes the button's enabled state.
            10 -> {
                (target as PhoneNumberActivity).apply {
                    if (countdownSeconds > 0) {
                        countdownSeconds--
                        findViewById<TextView>(R.id.btnCaptcha).text = ResourcesUtils.getString(R.string.verify_send, countdownSeconds.toString())
                    } else {
                        countdownTimer?.cancel()
                        countdownTimer?.purge()
                        countdownTimer = null
                        countdownSeconds = 60
                        findViewById<TextView>(R.id.btnCaptcha).text = ResourcesUtils.getString(R.string.reacquire)
                    }
                }
            }
            else -> {
                // Reads events saved as an "Event code: " line followed by "key: value" lines, deletes the file, then reports each event.
                (target as EventLogReader).apply {
                    val eventCodes = ArrayList<String>()
                    val eventHashMaps = ArrayList<HashMap<String, String>>()
                    context?.let { ctx ->
                        ctx.externalCacheDir.let { dir ->
                            File("$dir" + File.separator + LogFileNames.EVENT_FILE_NAME).let { file ->
                                var tmpLogCodes = ""
                                // Holds the key-value pairs of the event being read. A fresh map
                                // starts each time an event is stored.
                                var tmpLogValue = HashMap<String, String>()
                                var fileReader: BufferedReader? = null
                                try {
                                    fileReader = BufferedReader(InputStreamReader(FileInputStream(file)))
                                    do {
                                        // The loop runs once more with a null line, which is
                                        // skipped before the loop exits.
                                        val line = fileReader.readLine()
                                        line?.let {
                                            if (it.startsWith("Event code: ")) {
                                                // A new header closes the previous event. Key lines
                                                // before the first header join the first event's
                                                // map, because tmpLogCodes is still empty then.
                                                // Example: "Event code: A", "x: 1", "Event code: B",
                                                // "y: 2: 3" give codes [A, B] and maps [{x=1}, {y=2:
                                                // 3}].
                                                if (tmpLogCodes.isNotEmpty()) {
                                                    eventCodes.add(tmpLogCodes)
                                                    eventHashMaps.add(tmpLogValue)
                                                    tmpLogValue = HashMap()
                                                }
                                                tmpLogCodes = it.substring("Event code: ".length)
                                            } else if (it.contains(": ")) {
                                                // limit = 2 splits only at the first ": ", so later
                                                // separators stay in the value.
                                                it.split(": ", limit = 2).let { keys ->
                                                    tmpLogValue[keys[0]] = keys[1]
                                                }
                                            }
                                        }
                                    } while (line != null)
                                    // Stores the last event, which has no following header to
                                    // close it. An empty file stores nothing.
                                    if (tmpLogCodes.isNotEmpty()) {
                                        eventCodes.add(tmpLogCodes)
                                        eventHashMaps.add(tmpLogValue)
                                    }
                                } catch (e: IOException) {
                                    Log.e("FileUtils", "Error reading event from file", e)
                                } finally {
                                    if (fileReader != null) {
                                        try {
                                            fileReader.close()
                                        } catch (e2: IOException) {
                                            Log.e("FileUtils", "Error closing BufferedReader", e2)
                                        }
                                    }
                                    // Deletion runs in finally, so the file is removed whether or
                                    // not reading succeeded.
                                    if (file.exists() && !file.delete()) {
                                        Log.e("FileUtils", "Error deleting file")
                                    }
                                }
                            }
                        }
                    }
                    // Both lists are appended together, so the same index pairs each code with its
                    // map.
                    for (i in eventCodes.indices) {
                        reportEvent(eventCodes[i], eventHashMaps[i])
                    }
                }
            }
        }
    }
}

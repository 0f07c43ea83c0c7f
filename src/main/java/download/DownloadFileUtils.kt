/*
 * Polls DownloadManager for one download id and installs the file if it turns out to be an APK.
 * queryDownloadStatus copies the download's row into an IntArray and posts it to statusHandler
 * after 500 ms. statusHandler starts the install on success, logs, and calls queryDownloadStatus
 * again unless the status is failed, successful or 0. So a single outside call to
 * queryDownloadStatus starts a loop that runs until the download ends.
 */
package download

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.install.installApkWithPermissionCheck
import app.log.Logger2
import app.service.getCurrentActivity
import com.tencent.dcloud.common.widget.arch.BaseActivity

/**
 * 下载文件，根据downloadId获取下载状态,文件下载完成后自动打开apk
 */
class DownloadFileUtils(
    private val downloadId: Long,
    private val downloadManager: DownloadManager) {

    private val logTag = "DownFileUtils"

    /**
     * Bound to the main looper, so the install and every later query run on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private val statusHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (10086 == what) {
                val intArr = msg.obj as IntArray
                when (intArr[2]) {
                    DownloadManager.STATUS_PAUSED -> {}
                    DownloadManager.STATUS_PENDING -> {}
                    DownloadManager.STATUS_RUNNING -> {}
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        // Only a finished file with the APK MIME type is handed to the installer;
                        // other successful downloads just end the loop.
                        if (downloadManager.getMimeTypeForDownloadedFile(downloadId) == "application/vnd.android.package-archive") {
                            val uri = downloadManager.getUriForDownloadedFile(downloadId)
                            Logger2.debugTagged(logTag, "uri=" + uri)
                            // With no current activity this returns before the log and the stop
                            // check, and polling still ends because nothing queries again.
                            val activity = getCurrentActivity()?: return
                            if (activity is BaseActivity) {
                                installApkWithPermissionCheck(activity, uri)
                            }
                        }
                    }
                }
                val error = when(intArr[2]) {
                    DownloadManager.STATUS_PAUSED -> {
                        ""
                    }
                    DownloadManager.STATUS_PENDING -> {
                        ""
                    }
                    DownloadManager.STATUS_RUNNING -> {
                        ""
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        "已经下载成功"
                    }
                    DownloadManager.STATUS_FAILED -> {
                        ""
                    }
                    else -> {
                        "${intArr[2]}"
                    }
                }
                // For paused, pending, running and failed the logged text is empty; an unknown
                // status is logged as its number.
                Logger2.errorTagged(logTag, error)
                // 0: the query found no row, as the download was cancelled or removed
                if (intArr[2] == DownloadManager.STATUS_FAILED ||
                    intArr[2] == DownloadManager.STATUS_SUCCESSFUL || intArr[2] == 0) {
                    return
                }
                // Any other status, e.g. running, schedules another read 500 ms later.
                queryDownloadStatus()
            }
        }
    }

    /**
     * 查询下载进度和状态，500ms 后交给 statusHandler 处理，
     * 下载未结束时会再次查询
     */
    fun queryDownloadStatus() {
        val query = DownloadManager.Query().setFilterById(downloadId)
        // Slots: 0 bytes so far, 1 total bytes, 2 status, 3 reason; if no row matches, all stay 0.
        val arr = IntArray(4)
        var c: Cursor? = null
        try {
            c = downloadManager.query(query)
            if (c != null && c.moveToFirst()) {
                arr[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                arr[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                arr[2] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON)
                try {
                    arr[3] = c.getInt(columnIndex)
                } catch (e: Exception) {
                    arr[3] = -10086
                }
            }
        } finally {
            // Closed even when a column lookup throws; in that case nothing is posted and polling
            // stops.
            c?.close()
        }
        // arg1 and arg2 carry bytes so far and total size; the handler reads only the array.
        statusHandler.sendMessageDelayed(statusHandler.obtainMessage(10086, arr[0], arr[1], arr), 500)
    }

}

/*
 * Hands the chosen URIs to the activity's upload, aimed at the media context's directory path.
 */
package app.saveas

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity

/**
 *[FileSaveAsActivity.uploadUris]
 */
suspend fun SaveAsConfirmCoroutine(
    activity: FileSaveAsActivity,
    reqId: String,
    mediaContext: DirectoryMediaContext,
    uris: ArrayList<String>?
) {
    // Passes true where SaveAsNoOverwriteCoroutine passes false; nothing else differs.
    activity.uploadUris(reqId, mediaContext.path, uris, true)
}

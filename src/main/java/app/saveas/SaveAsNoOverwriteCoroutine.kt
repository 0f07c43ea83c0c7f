/*
 * Hands the chosen URIs to the activity's upload, aimed at the media context's directory path.
 */
package app.saveas

import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity

/**
 *[FileSaveAsActivity.uploadUris]
 */
suspend fun SaveAsNoOverwriteCoroutine(
    activity: FileSaveAsActivity,
    reqId: String,
    mediaContext: DirectoryMediaContext,
    uris: ArrayList<String>?
) {
    // Passes false where SaveAsConfirmCoroutine passes true; reqId, path and uris go through
    // unchanged.
    activity.uploadUris(reqId, mediaContext.path, uris, false)
}

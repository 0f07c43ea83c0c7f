/*
 * Copies each URI into the app sandbox through the file-transfer block and returns the resulting
 * paths in input order.
 */
package app.login

import android.net.Uri
import app.service.findBlock
import com.tencent.cloud.smh.drive.SplashActivity
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt

suspend fun copyUrisToSandbox(uris: List<Uri>, activity: SplashActivity): List<String> {
    val sandboxPaths = mutableListOf<String>()
    for (uri in uris) {
        val transfer = findBlock(IBFileOpt.ITransfer::class.java)
        val result = transfer.copyToSandbox(activity, uri, null)
        // A URI whose copy returns null is dropped, so the result can be shorter than uris.
        if (result != null) {
            sandboxPaths.add(result)
        }
    }
    return sandboxPaths
}

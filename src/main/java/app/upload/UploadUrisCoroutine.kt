/*
 * Queues the URIs for upload into targetDir of the matching space with the given overwrite flag,
 * then shows the added-to-upload-list toast.
 */
package app.upload

import android.net.Uri
import app.files2.showToastRes
import app.service.BlockRegistry
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt

internal suspend fun uploadUrisCoroutine(spaceId: String, targetDir: String, overWrite: Boolean?, uris: List<Uri>) {
   val transfer = findBlock(IBFileOpt.ITransfer::class.java)
   // Throws NullPointerException when no space matches spaceId, so nothing is queued and no toast
   // appears.
   val space = findBlock(IBFileOpt.ISpace::class.java).getSpaceById(spaceId)!!
   transfer.uploadByUris(targetDir, overWrite, space, "", false, null, uris)
   showToastRes(BlockRegistry.getInstance().context, R.string.toast_added_upload_list)
}

/*
 * Queues URIs for upload into a folder of a space while the view model shows loading, then shows
 * an "added to upload list" toast.
 */
package app.browse.fragment

import android.net.Uri
import app.files2.showToastRes
import app.service.BlockRegistry
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt

class UploadToSpaceJob(
  private val viewModel: DirectoryViewModel,
  private val spaceId: String,
  private val parentPath: String,
  private val overwrite: Boolean?,
  private val uris: List<Uri>,
  private val tag: String?,
) {
  suspend fun run() {
    viewModel.setLoading(true)
    // The finally block clears loading even when the lookup or the upload call throws.
    try {
    val transfer = findBlock(IBFileOpt.ITransfer::class.java)
    // A space id with no matching space throws here through the non-null assertion.
    val space = findBlock(IBFileOpt.ISpace::class.java).getSpaceById(spaceId)!!
    // With the team header shown, team id -1 and an empty team name are used; otherwise the
    // current team's id and name are used, with the name falling back to empty.
    space.teamId = if (viewModel.showTeamHeader) -1L else viewModel.team?.id
    val teamName = if (viewModel.showTeamHeader) "" else viewModel.team?.name ?: ""

    transfer.uploadByUris(
      parentPath,
      overwrite,
      space,
      teamName,
      false,
      uris = uris,
      page = tag,
      spaceType = viewModel.spaceType.ordinal
    )
    BlockRegistry.getInstance().context.showToastRes(R.string.toast_added_upload_list)
    } finally {
      viewModel.setLoading(false)
    }
  }
}

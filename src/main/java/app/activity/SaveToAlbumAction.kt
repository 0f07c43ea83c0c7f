package app.activity

import androidx.lifecycle.lifecycleScope
import app.base.SMHMediaIdentifierViewData
import app.service.findBlock
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.widget.arch.CommonFileListFragment
import kotlinx.coroutines.launch

/**
 * Runs when the storage permission request returns: with every permission granted, downloads the
 * row's file into the album.
 */
class SaveToAlbumAction(
    private val fragment: CommonFileListFragment,
    private val item: SMHMediaIdentifierViewData
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(result: Map<String, Boolean>) {
        if (!result.values.all { it }) return
        fragment.lifecycleScope.launch {
            findBlock(IBFileOpt::class.java).downloadFile(item.mediaIdentifier.toSMHMediaLocator(), saveToAlbum = true)
        }
    }
}

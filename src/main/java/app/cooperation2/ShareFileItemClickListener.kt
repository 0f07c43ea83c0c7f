package app.cooperation2

import androidx.lifecycle.lifecycleScope
import app.base.SMHMediaIdentifierViewData
import app.filelist.FileItem
import app.filelist.ItemViewHolder
import com.tencent.qcloud.smh.drive.browse.file.list.ShareFileFragment
import kotlinx.coroutines.launch

class ShareFileItemClickListener(private val fragment: ShareFileFragment): FileItem.ItemClickListener {

    override fun onItemClick(holder: ItemViewHolder, item: SMHMediaIdentifierViewData) {
        // These steps run in order inside the fragment's lifecycle scope. dirItem and the
        // selection change happen only after loadSpaceInfo returns, and nothing runs once the
        // lifecycle is destroyed.
        fragment.lifecycleScope.launch {
            val mediaIdentifier = item.mediaIdentifier
            fragment.loadSpaceInfo(mediaIdentifier)
            fragment.dirItem = item
            fragment.multiSelectHelper.onItemClick(holder, item)
        }
    }
}

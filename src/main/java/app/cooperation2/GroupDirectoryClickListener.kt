/*
 * Click listener that sends its fixed directory, spaceId, spaceOrgId and nullable authority to the
 * host's onDirectoryClick callback, and does nothing when that callback is null.
 */
package app.cooperation2

import android.view.View
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.dcloud.common.protocol.iblock.fileopt.cooperation.GroupMediaDirectory

class GroupDirectoryClickListener(
    val host: CooperationSpaceAdapter2,
    val directory: GroupMediaDirectory,
    val spaceId: String,
    val spaceOrgId: String,
    val authority: MediaAuthority?,
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        host.onDirectoryClick?.invoke(directory, spaceId, spaceOrgId, authority)
    }
}

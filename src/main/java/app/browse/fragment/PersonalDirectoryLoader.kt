/*
 * Specialises directory favoriting for the personal space: it reports a collect event, then
 * delegates to the base toggle with the current user as the only source.
 */
package app.browse.fragment

import android.app.Application
import app.base.SMHMediaIdentifierViewData
import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.cloud.smh.user.model.DirectoryContentGroup
import com.tencent.cloud.smh.user.model.DirectoryContentTeam
import com.tencent.cloud.smh.user.model.DirectoryContentUser
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount

class PersonalDirectoryLoader(application: Application) : DirectoryViewModel(application) {
    override suspend fun toggleFavorite(
        item: SMHMediaIdentifierViewData,
        partner: DirectoryContentTeam?,
        user: DirectoryContentUser?,
        group: DirectoryContentGroup?,
        isAdded: Boolean
    ) {
        val userId = findBlock(IBAccount::class.java).userId
        BeaconReporter().putParam("collect_location_space_personal", "collectPersonal").sendEvent("app_collect", 0L)
        // A missing user id becomes "0"; the item's space id is attached.
        val userFlag = DirectoryContentUser(userId ?: "0", "", item.mediaIdentifier.spaceId)
        // The partner, user and group arguments are ignored, and isAdded is forwarded as
        // followTransfer.
        super.toggleFavorite(
            item,
            sourceTeam = null,
            sourceUser = userFlag,
            sourceGroup = null,
            followTransfer = isAdded
        )
    }
}

package user

import android.app.Application
import app.activity.FileOpViewModel
import app.service.findBlock
import com.tencent.cloud.smh.api.getDataOrNull
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/**
 * The signed-in user's profile for the Me tab, the space tab and the root directory selector, read
 * from the profile block.
 */
class MeViewModel(application: Application) : FileOpViewModel(application) {

    val profile: IBProfile? = findBlock(IBProfile::class.java)

    val userProfile: Flow<UserProfile?> get() = findBlock(IBProfile::class.java).userProfileFlow

    /** Only known profiles: a null (signed out or not yet loaded) is skipped. */
    fun profileFlow(): Flow<UserProfile> = userProfile.filterNotNull()

    /** Clears the app's cache (the Me tab's confirm), then asks the server for the profile and the quota again. */
    suspend fun loadMe() {
        findBlock(IBSetting::class.java).clearCache()
        profile?.getUserProfile(true)
        profile?.getQuota(true)
    }

    /** The avatar of the profile, null when it is unknown. */
    suspend fun loadAvatarPath(): String? = profile?.getUserProfile()?.getDataOrNull()?.avatar
}

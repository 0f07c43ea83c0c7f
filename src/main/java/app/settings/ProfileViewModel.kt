/*
 * Holds profile editing state and runs avatar and nickname updates through the profile service.
 * Each call is wrapped in the loading flag, and the outcome is reported as a toast or passed to
 * handleError.
 */
package app.settings

import android.app.Application
import android.net.Uri
import app.activity.FileOpViewModel
import app.activity.handleError
import app.files2.showToastRes
import app.service.BlockRegistry
import app.service.findBlock
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile

class ProfileViewModel(application: Application) : FileOpViewModel(application) {

  var nickname = ""
  var countryCode = "+86"
  /**
   * Looked up once, at construction. When it is absent, both update methods return at once and
   * leave the loading flag alone.
   */
  val profileService = findBlock(IBProfile::class.java)
  //更新头像
  suspend fun updateAvatar(uri: Uri) {
    val service = profileService ?: return
    setLoading(true)
    val result = service.updateAvatar(uri)
    setLoading(false)
    if (result.isSuccess()) {
      // Toasts and errors use the registry's context rather than a screen.
      showToastRes(BlockRegistry.getInstance().context, R.string.avatar_saved)
    } else {
      handleError(BlockRegistry.getInstance().context, result.error())
    }

  }
  //更新昵称
  suspend fun updateNickname(newNickname: String) {
    val service = profileService ?: return
    setLoading(true)
    val result = service.updateNickname(newNickname)
    setLoading(false)
    if (result.isSuccess()) {
      showToastRes(BlockRegistry.getInstance().context, R.string.nickname_saved)
    } else {
      handleError(BlockRegistry.getInstance().context, result.error())
    }
  }


}

package app.settings

import app.base.SMHMediaIdentifierViewData
import app.base.openPreview
import app.share3.SpaceType
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaAuthority
import com.tencent.dcloud.common.protocol.bean.SMHMediaIdentifier
import com.tencent.qcloud.smh.drive.setting.MeFragment

suspend fun OpenMediaPreviewCoroutine(fragment: MeFragment) {
  val path = fragment.mViewModel.loadAvatarPath()

  // A null or empty avatar path opens nothing.
  if (path?.isNotEmpty() == true) {
    val fileType = FileType.image
    // Preview may download and upload only.
    val authority = MediaAuthority(canDownload = true, canUpload = true)
    // The avatar path serves as the key; type is empty and size zero.
    val media = SMHMediaIdentifier(spaceId = "", key = path, size = 0, fileType = fileType, authority = authority)

    val view = SMHMediaIdentifierViewData(media, SpaceType.COMPANY)
    view.openPreview(fragment.requireActivity(), page = "mefragment")
  }
}

package app.settings

import app.base.PreviewHelper
import app.base.SMHMediaIdentifierViewData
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
    // Preview may download and upload only; watermark and compliance are on.
    val authority =
      MediaAuthority(
        download = true,
        upload = true,
        delete = false,
        rename = false,
        move = false,
        copy = false,
        link = false,
        hide = false,
        watermark = true,
        compliance = true,
      )
    // The avatar path serves as both id and mediaId; type is empty and size zero.
    val media =
      SMHMediaIdentifier(
        type = "",
        id = path,
        size = 0,
        mime = fileType,
        authority = authority,
        mediaId = path,
      )

    val view = SMHMediaIdentifierViewData(media, SpaceType.COMPANY)
    PreviewHelper.openPreview(
      mediaModel = view,
      currActivity = fragment.requireActivity(),
      handlerName = "mefragment",
    )
  }
}

/*
 * Provides the file list for a received or shared space. It tracks an event chosen by the
 * spaceType argument when it becomes visible, roots the picker at rootDirectoryPath, and opens a
 * subfolder by pushing a new instance whose arguments carry those values forward.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import android.content.Intent
import android.os.Bundle
import com.tencent.qcloud.smh.drive.browse.file.FileListFragment
import com.tencent.qcloud.smh.drive.browse.selector.DirectorySelectorActivity
import app.base.ReceivedSpaceEvent
import app.base.SMHMediaIdentifierViewData
import app.base.SharedSpaceEvent
import app.util.BundleUtils
import app.share3.SpaceType

class AuthorizedFileListFragment : FileListFragment() {
  override fun onVisibilityChanged(visible: Boolean) {
    super.onVisibilityChanged(visible)
    if (visible) {
      // spaceType is an enum ordinal. Null arguments or a negative value fall back to RECEIVED,
      // while Bundle.getInt returns 0 for a missing key, which maps to the first SpaceType
      // constant.
      val spaceType = arguments?.getInt("spaceType")?.takeIf { it >= 0 }
        ?.let { SpaceType.values()[it] } ?: SpaceType.RECEIVED
      if (spaceType == SpaceType.RECEIVED) {
        ReceivedSpaceEvent().track()
      } else {
        SharedSpaceEvent().track()
      }
    }
  }

  override fun createPickerIntent(): Intent {
    return DirectorySelectorActivity.IntentBuilder.buildIntent(
      context,
      mViewModel.getSpaceId2(),
      null,
      arguments?.getString("rootDirectoryPath")!!,
      null
    )
  }

  override fun openDirectory(directoryViewData: SMHMediaIdentifierViewData) {
    val spaceId = directoryViewData.mediaIdentifier.spaceId
    // rootDirectoryPath and spaceType are copied unchanged, so every nested level keeps the same
    // root and tracked type.
    val rootDirectoryPath = arguments?.getString("rootDirectoryPath")!!
    val directoryPath = directoryViewData.mediaIdentifier.key
    val spaceType = arguments?.getInt("spaceType")?.takeIf { it >= 0 }
    ?.let { SpaceType.values()[it] } ?: SpaceType.RECEIVED

    val fragment = AuthorizedFileListFragment()
    val bundle = Bundle()
    bundle.putString("spaceId", spaceId)
    bundle.putString("directoryPath", directoryPath)
    bundle.putBoolean("isPersonalSpace", false)
    bundle.putParcelable("team", null)
    bundle.putBoolean("isHome", false)
    bundle.putBoolean("getTeamData", false)
    bundle.putString("rootDirectoryPath", rootDirectoryPath)
    BundleUtils.putEnum(bundle, "spaceType", spaceType)
    fragment.arguments = bundle
    startNewFragment(fragment)
  }
}

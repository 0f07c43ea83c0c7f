/*
 * Handles the preview screen's action buttons: action 0 shares the current media, and any other
 * action builds a more-menu for it. The activity's mode flags choose the menu contents, tested in
 * this order: native, history, favorite, upload, then the default. Native mode inspects the local
 * file behind the current thumbUrl and shows an OperateDialogFragment backed by a
 * ThumbnailActionHandler. Every other mode collects CosMenuData items, mostly through the add*
 * helpers, and hands them to activity.showMoreMenu along with a FileHeaderView for the current
 * media.
 */
package app.preview2

import android.content.res.Configuration
import android.net.Uri
import android.view.View
import app.bootstrap.isImageUri
import app.bootstrap.isVideoUri
import app.dialog.OperateDialogFragment
import app.dialog.addDeleteItem
import app.dialog.addDownloadItem
import app.dialog.addFavoriteItem
import app.dialog.addHistoryItem
import app.dialog.addSaveToAlbumItem
import app.dialog.addShareItem
import app.dialog.addDetailItem
import app.files2.isAudioFile
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.preview.gallery.MultiMediaActivity
import com.tencent.dcloud.common.widget.view.CosMenuListLayout
import com.tencent.dcloud.common.widget.view.FileHeaderView
import java.io.File

/**
 * 更多菜单监听
 */
internal class MoreMenuClickListener(
    private val activity: MultiMediaActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            // Action 0 skips menu building entirely.
            0 -> {
                activity.share()
            }

            else -> {
                // Exactly one branch below fills this list, and items reach the menu in the order
                // they are added.
                val menuData = arrayListOf<CosMenuListLayout.MenuData>()
                // Because the flags are tested in sequence, native wins over history, history over
                // favorite, and favorite over upload when several are set.
                if (activity.isNative) {
                    val menuDialogFragment = OperateDialogFragment()
                    // In native mode thumbUrl is used as a local file path, and the !! throws
                    // NullPointerException if it is null.
                    val thumb = activity.viewModel.getCurrentMedia().mediaIdentifier.thumbUrl
                    val uri = Uri.fromFile(File(thumb!!))
                    // 判断是否为音频文件的逻辑：
                    // 如果是file://协议，按路径判断
                    // 如果不是，可能是content://，使用contentResolver判断
                    val isAudio = if (uri.scheme == "file") {
                        // The audio test runs on the path string, and a null path counts as not
                        // audio.
                        uri.path?.isAudioFile ?: false
                    } else {
                        // 可能是content://协议，用contentResolver判断
                        val mimeType = activity.contentResolver.getType(uri)
                        // Any MIME type containing "audio", such as audio/mpeg, counts as audio,
                        // and a null type counts as not audio.
                        mimeType?.contains("audio") ?: false
                    }
                    // Audio gets only open-with-another-app (id 16) and images get only
                    // save-to-album (id 15). Videos get both, album first. A file that matches
                    // none of these leaves the menu empty.
                    if (isAudio) {
                        menuData.add(
                            CosMenuListLayout.CosMenuData(
                                16L,
                                ResourcesUtils.getString(R.string.open_with_another_app),
                                R.drawable.ic_svg_other_app,
                            )
                        )
                    } else if (uri.isImageUri(activity)) {
                        menuData.add(
                            CosMenuListLayout.CosMenuData(
                                15L,
                                activity.getString(R.string.save_to_album),
                                R.drawable.ic_svg_album,
                            )
                        )
                    } else if (uri.isVideoUri(activity)) {
                        menuData.add(
                            CosMenuListLayout.CosMenuData(
                                15L,
                                activity.getString(R.string.save_to_album),
                                R.drawable.ic_svg_album,
                            )
                        )
                        menuData.add(
                            CosMenuListLayout.CosMenuData(
                                16L,
                                ResourcesUtils.getString(R.string.open_with_another_app),
                                R.drawable.ic_svg_other_app,
                            )
                        )
                    }
                    // The close control is visible only in landscape, and the current orientation
                    // is passed to show along with the handler.
                    menuDialogFragment.apply {
                        this.menuItems = menuData
                        this.headerView = null
                        this.closeVisible = this@MoreMenuClickListener.activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    }.show(
                        activity.supportFragmentManager,
                        "MediaMoreNativeDialogFragment",
                        activity.resources.configuration.orientation,
                        ThumbnailActionHandler(activity)
                    )
                } else if (activity.isHistory) {
                    val media = activity.viewModel.getCurrentMedia()
                    // Every history entry offers download. Only an older version whose authority
                    // allows modifying also gets set-to-latest (id 12), and a null authority
                    // counts as no permission.
                    if (media.mediaIdentifier.isLatestVersion) {
                        menuData.addDownloadItem(media)
                    } else {
                        menuData.addDownloadItem(media)
                        val canModify = media.mediaIdentifier.authority?.canModify ?: false
                        if (canModify) {
                            menuData.add(
                                CosMenuListLayout.CosMenuData(
                                    12L,
                                    ResourcesUtils.getString(R.string.set_to_latest),
                                    R.drawable.ic_svg_set_newest
                                )
                            )
                        }
                    }
                    // In each non-native branch, video and audio get open-with-another-app (id 16)
                    // appended after all the other items.
                    if (media.mediaIdentifier.fileType == FileType.video || media.mediaIdentifier.fileType == FileType.audio) menuData.add(
                        CosMenuListLayout.CosMenuData(
                            16L,
                            ResourcesUtils.getString(R.string.open_with_another_app),
                            R.drawable.ic_svg_other_app
                        )
                    )
                    // The header is built from the current media, so it describes the same item as
                    // the menu entries.
                    val headerView = FileHeaderView(activity)
                    headerView.setFileData(activity.viewModel.getCurrentMedia())
                    activity.showMoreMenu(menuData, headerView)
                } else if (activity.isFavorite) {
                    val media = activity.viewModel.getCurrentMedia()
                    // Favorite mode asks for the same items as the default branch, in the same
                    // order, except delete.
                    menuData.addShareItem(media)
                    menuData.addFavoriteItem(media)
                    menuData.addDownloadItem(media)
                    menuData.addSaveToAlbumItem(media)
                    menuData.addHistoryItem(media)
                    menuData.addDetailItem(media)
                    if (media.mediaIdentifier.fileType == FileType.video || media.mediaIdentifier.fileType == FileType.audio) menuData.add(
                        CosMenuListLayout.CosMenuData(
                            16L,
                            ResourcesUtils.getString(R.string.open_with_another_app),
                            R.drawable.ic_svg_other_app
                        )
                    )
                    val headerView = FileHeaderView(activity)
                    headerView.setFileData(activity.viewModel.getCurrentMedia())
                    activity.showMoreMenu(menuData, headerView)
                } else if (activity.isUpload) {
                    val media = activity.viewModel.getCurrentMedia()
                    // Upload mode asks for neither download nor history but keeps delete.
                    menuData.addShareItem(media)
                    menuData.addFavoriteItem(media)
                    menuData.addSaveToAlbumItem(media)
                    menuData.addDetailItem(media)
                    // false is passed here just as in the default branch.
                    menuData.addDeleteItem(media, false)
                    if (media.mediaIdentifier.fileType == FileType.video || media.mediaIdentifier.fileType == FileType.audio) menuData.add(
                        CosMenuListLayout.CosMenuData(
                            16L,
                            ResourcesUtils.getString(R.string.open_with_another_app),
                            R.drawable.ic_svg_other_app
                        )
                    )
                    val headerView = FileHeaderView(activity)
                    headerView.setFileData(activity.viewModel.getCurrentMedia())
                    activity.showMoreMenu(menuData, headerView)
                } else {
                    val media = activity.viewModel.getCurrentMedia()
                    // The default mode asks for share, favorite, download, save to album, history,
                    // detail and delete in that order, and each add* helper decides from the media
                    // what it adds.
                    menuData.addShareItem(media)
                    menuData.addFavoriteItem(media)
                    menuData.addDownloadItem(media)
                    menuData.addSaveToAlbumItem(media)
                    menuData.addHistoryItem(media)
                    menuData.addDetailItem(media)
                    menuData.addDeleteItem(media, false)
                    if (media.mediaIdentifier.fileType == FileType.video || media.mediaIdentifier.fileType == FileType.audio) menuData.add(
                        CosMenuListLayout.CosMenuData(
                            16L,
                            ResourcesUtils.getString(R.string.open_with_another_app),
                            R.drawable.ic_svg_other_app
                        )
                    )
                    val headerView = FileHeaderView(activity)
                    headerView.setFileData(activity.viewModel.getCurrentMedia())
                    activity.showMoreMenu(menuData, headerView)
                }
            }
        }
    }
}

/*
 * Extension helpers for file-list UIs: the new-folder and new-file naming dialogs, appenders that
 * add action entries for one item to a CosMenuListLayout menu list, permission filters over item
 * lists, guarded DialogFragment show and dismiss, and View visibility and background shortcuts.
 * Each add*Item appender wraps its single item in a list and reuses a list filter where one
 * exists, so single-item menus and multi-item actions share those rules. Entries are appended in
 * call order, so the caller's sequence of add* calls sets the menu order.
 */
package app.dialog

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.base.SMHMediaIdentifierViewData
import app.service.findBlock
import com.tencent.cloud.smh.api.model.FileType
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.view.CosMenuListLayout

fun View.isViewVisible(): Boolean {
    return this.visibility == View.VISIBLE
}

/**
 * The title and the default text are both the new-folder string, and the 200-character limit is
 * also formatted into the hint. Confirmation goes to NewFolderConfirmHandler with this Context and
 * the caller's block, under a fixed tag.
 */
fun Context.showCreateDirectoryDialog(
    fragmentManager: FragmentManager,
    block: (dialog: InputDialog, newName: String) -> Unit
) {
    InputDialog().apply {
        setArgs(
            title = ResourcesUtils.getString(R.string.new_folder),
            defaultText = ResourcesUtils.getString(R.string.new_folder),
            maxLength = 200,
            inputHint = String.format(ResourcesUtils.getString(R.string.new_folder_hint), 200),
            tip = ResourcesUtils.getString(R.string.new_folder_tip),
            cancel = ResourcesUtils.getString(R.string.cancel),
            confirm = ResourcesUtils.getString(R.string.complete),
        )

        showWithCallback(
            fragmentManager = fragmentManager,
            tag = "CreateDirectoryFragment",
            block = NewFolderConfirmHandler(this@showCreateDirectoryDialog, block),
        )
    }
}

/**
 * 新建模板文件的命名弹窗：标题为 "新建" + 类型名，默认名即类型名，后缀单独显示
 */
fun Context.showCreateFileDialog(
    fragmentManager: FragmentManager,
    tag: String,
    typeName: String,
    fileSux: String,
    block: (dialog: InputDialog, newName: String) -> Unit
) {
    InputDialog().apply {
        setArgs(
            title = "新建$typeName",
            defaultText = typeName,
            maxLength = 200,
            inputHint = String.format(ResourcesUtils.getString(R.string.new_folder_hint), 200),
            tip = ResourcesUtils.getString(R.string.new_folder_tip),
            cancel = ResourcesUtils.getString(R.string.cancel),
            confirm = ResourcesUtils.getString(R.string.complete),
            fileSux = fileSux,
        )
        // Unlike the folder dialog, this one takes its tag from the caller and sends confirmation
        // to NewFileConfirmHandler.
        showWithCallback(fragmentManager, tag, NewFileConfirmHandler(this@showCreateFileDialog, block))
    }
}

fun MutableList<CosMenuListLayout.MenuData>.addShareItem(data: SMHMediaIdentifierViewData) {
    // filterShareable also requires a current organization that is personal or has sharing
    // enabled, so with no organization this entry never appears.
    if (listOf(data).filterShareable().isNotEmpty()) {
        add(CosMenuListLayout.CosMenuData(
            8L,
            ResourcesUtils.getString(R.string.sharing),
            R.drawable.ic_svg_share
        ))
    }
}

fun MutableList<CosMenuListLayout.MenuData>.addFavoriteItem(data: SMHMediaIdentifierViewData) {
    // Exactly one entry with id 9 is always added. A non-null favoriteId picks the
    // cancel-collection label, and null picks collect.
    if (data.mediaIdentifier.favoriteId != null) {
        add(CosMenuListLayout.CosMenuData(
            9L,
            ResourcesUtils.getString(R.string.cancel_collection),
            R.drawable.ic_svg_favorite
        ))
    } else {
        add(CosMenuListLayout.CosMenuData(
            9L,
            ResourcesUtils.getString(R.string.collect),
            R.drawable.ic_svg_unfavoirte
        ))
    }
}

fun MutableList<CosMenuListLayout.MenuData>.addDownloadItem(data: SMHMediaIdentifierViewData) {
    // On a one-item list, filterDownloadableFiles keeps a non-directory file with canDownloadSelf
    // that belongs to the current account, even when canDownload is false or the file is not
    // visible.
    if (listOf(data).filterDownloadableFiles().isNotEmpty()) {
        add(CosMenuListLayout.CosMenuData(
            1L,
            ResourcesUtils.getString(R.string.download),
            R.drawable.ic_svg_download
        ))
    }
}

fun MutableList<CosMenuListLayout.MenuData>.addSaveToAlbumItem(data: SMHMediaIdentifierViewData) {
    // Only non-directory image or video items qualify. A null authority counts as no download
    // permission.
    val isMediaAlbum = data.mediaIdentifier.type != MediaType.dir && (data.mediaIdentifier.fileType == FileType.image || data.mediaIdentifier.fileType == FileType.video)
    if (data.mediaIdentifier.authority?.canDownload == true && data.mediaIdentifier.visible && isMediaAlbum) {
        add(CosMenuListLayout.CosMenuData(
            15L,
            ResourcesUtils.getString(R.string.save_to_album),
            R.drawable.ic_svg_album
        ))
    }
}

fun MutableList<CosMenuListLayout.MenuData>.addHistoryItem(data: SMHMediaIdentifierViewData) {
    // Any visible non-directory item gets this entry; no permission is checked.
    if (data.mediaIdentifier.type != MediaType.dir && data.mediaIdentifier.visible) {
        add(CosMenuListLayout.CosMenuData(
            7L,
            ResourcesUtils.getString(R.string.historical_version),
            R.drawable.ic_svg_time
        ))
    }
}

fun MutableList<CosMenuListLayout.MenuData>.addDetailItem(data: SMHMediaIdentifierViewData) {
    if (data.mediaIdentifier.authority?.canView == true && data.mediaIdentifier.visible) {
        add(CosMenuListLayout.CosMenuData(
            5L,
            ResourcesUtils.getString(R.string.view_details),
            R.drawable.ic_svg_detail
        ))
    }
}

fun MutableList<CosMenuListLayout.MenuData>.addDeleteItem(data: SMHMediaIdentifierViewData, ignoreInvisible: Boolean) {
    // With ignoreInvisible, hidden items get no delete entry; without it, visibility is not
    // checked.
    if (ignoreInvisible && !data.mediaIdentifier.visible) {
        return
    }

    // The separator is added only together with the delete entry, so delete always appears in its
    // own group.
    if (listOf(data).filterDeletable().isNotEmpty()) {
        add(CosMenuListLayout.CosMenuSeparator())
        add(CosMenuListLayout.CosMenuData(
            10L,
            ResourcesUtils.getString(R.string.delete),
            R.drawable.ic_svg_delete,
            R.color.dialog_right
        ))
    }
}

fun List<SMHMediaIdentifierViewData>.filterDownloadable(): List<SMHMediaIdentifierViewData> {
    // Items whose spaceType isAuthorized are dropped whatever their permissions are. A null
    // authority fails the canDownload check.
    return filter { !it.spaceType.isAuthorized && it.mediaIdentifier.authority?.canDownload == true }
}

fun List<SMHMediaIdentifierViewData>.filterDeletable(): List<SMHMediaIdentifierViewData> {
    return filter { it.mediaIdentifier.authority?.canDelete == true }
}

fun List<SMHMediaIdentifierViewData>.filterDownloadableFiles(): List<SMHMediaIdentifierViewData> {
    // Every item must be a non-directory with canDownloadSelf, and every item must belong to the
    // current account (a null userId becomes ""). If so, the whole list is returned unchanged,
    // skipping the visibility and canDownload checks. Example: two own files with canDownloadSelf
    // true and canDownload false are both kept. Add a third file from another user, and each file
    // then needs canDownload and visibility. An empty list is returned as is.
    val onlyFiles = all { it.mediaIdentifier.authority?.canDownloadSelf == true && it.mediaIdentifier.type != MediaType.dir }
    if (onlyFiles) {
        val currentAccountId = findBlock(IBAccount::class.java).userId ?: ""
        if (all { currentAccountId == it.mediaIdentifier.userId }) {
            return this
        }
    }

    return filter { it.mediaIdentifier.type != MediaType.dir && it.mediaIdentifier.authority?.canDownload == true && it.mediaIdentifier.visible }
}

fun List<SMHMediaIdentifierViewData>.filterEditable(): List<SMHMediaIdentifierViewData> {
    // Editing needs both download and delete permission, outside authorized spaces.
    return filter { !it.spaceType.isAuthorized && it.mediaIdentifier.authority?.canDownload == true && it.mediaIdentifier.authority?.canDelete == true }
}

fun List<SMHMediaIdentifierViewData>.filterShareable(): List<SMHMediaIdentifierViewData> {
    // The organization is read once per call. The sharing condition depends only on it, so either
    // every item is checked for canShare and visibility, or none passes.
    val organization =  findBlock(IBOrganization::class.java).currentOrganization
    return filter {
        val isCooperate = organization != null && (organization.isPersonal() || organization.extensionData?.enableShare == true)
        isCooperate
                && it.mediaIdentifier.authority?.canShare == true && it.mediaIdentifier.visible
    }
}

fun DialogFragment.dismissDialogSafely(fragmentManager: FragmentManager, tag: String) {
    // fragmentManager is not used here. An empty tag returns without dismissing anything.
    if (TextUtils.isEmpty(tag)) {
        return
    }
    if (this.isAdded) {
        try {
            // dismissAllowingStateLoss also works after the state has been saved. Any other
            // exception is printed and swallowed.
            this.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/**
 * @return true for show dialog successfully, false for not show.
 */
fun DialogFragment.showDialogSafely(
    fragmentManager: FragmentManager,
    tag: String
): Boolean {
    if (TextUtils.isEmpty(tag)) {
        return false
    }
    // The dialog is shown only when it is not already added, the manager's state is not saved, and
    // no fragment holds this tag. Every other case, including an exception, returns false.
    if (!this.isAdded && !fragmentManager.isStateSaved && fragmentManager.findFragmentByTag(
            tag
        ) == null
    ) {
        try {
            // A removal of this fragment is committed before show adds it again under the tag.
            val ft: FragmentTransaction = fragmentManager.beginTransaction().remove(this)
            ft.commit()
            this.show(fragmentManager, tag)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    return false
}

fun View.setSelectableBackground() {
    val outValue = TypedValue()
    // resolveRefs true makes outValue carry the resource id of the theme's selectable background,
    // which setBackgroundResource needs.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

fun View.setSelectableBorderlessBackground() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

fun View.setVisible() {
    this.visibility = View.VISIBLE
}

fun View.setVisibleIf(visible: Boolean) {
    // false maps to GONE, so the view gives up its layout space. setInvisibleIf keeps the space by
    // using INVISIBLE.
    if (visible) setVisible() else setGone()
}

fun View.setInvisible() {
    this.visibility = View.INVISIBLE
}
fun View.setInvisibleIf(invisible: Boolean) {
    if (invisible) setInvisible() else setVisible()
}

fun View.setGone() {
    this.visibility = View.GONE
}

fun View.setGoneIf(gone: Boolean) {
    setVisibleIf(!gone)
}

fun Group.setOnClickListeners(
    listener: (View) -> Unit
) {
    // Each view referenced by the Group is found from rootView and gets the same listener,
    // replacing any listener it had before.
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener { listener(it) }
    }
}

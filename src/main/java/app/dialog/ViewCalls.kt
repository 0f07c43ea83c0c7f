/*
 * Each function forwards unchanged to the extension of the same name, so its result and side
 * effects are exactly those of the extension.
 */
package app.dialog

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.base.SMHMediaIdentifierViewData
import com.tencent.dcloud.common.widget.view.CosMenuListLayout

// The view helpers of MediaMenu.kt, called with the view or dialog as the first argument.

fun isViewVisible(view: View): Boolean = view.isViewVisible()

/**
 * The fragmentManager and tag are passed through unchanged.
 */
fun dismissDialogSafely(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) =
    dialog.dismissDialogSafely(fragmentManager, tag)

/**
 * The Boolean is the extension's own result, returned as is.
 */
fun showDialogSafely(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String): Boolean =
    dialog.showDialogSafely(fragmentManager, tag)

fun setSelectableBorderlessBackground(view: View) = view.setSelectableBorderlessBackground()

fun setVisible(view: View) = view.setVisible()

/**
 * setVisibleIf and setGoneIf take the condition as the second argument, after the view.
 */
fun setVisibleIf(view: View, visible: Boolean) = view.setVisibleIf(visible)

fun setInvisible(view: View) = view.setInvisible()

fun setGone(view: View) = view.setGone()

fun setGoneIf(view: View, gone: Boolean) = view.setGoneIf(gone)

/**
 * The menu helpers hand this same mutable list to the extension as its receiver, so any items it
 * adds go into the caller's list.
 */
fun addShareItem(menu: MutableList<CosMenuListLayout.MenuData>, data: SMHMediaIdentifierViewData) = menu.addShareItem(data)

fun addFavoriteItem(menu: MutableList<CosMenuListLayout.MenuData>, data: SMHMediaIdentifierViewData) = menu.addFavoriteItem(data)

fun addDownloadItem(menu: MutableList<CosMenuListLayout.MenuData>, data: SMHMediaIdentifierViewData) = menu.addDownloadItem(data)

fun addSaveToAlbumItem(menu: MutableList<CosMenuListLayout.MenuData>, data: SMHMediaIdentifierViewData) =
    menu.addSaveToAlbumItem(data)

fun addHistoryItem(menu: MutableList<CosMenuListLayout.MenuData>, data: SMHMediaIdentifierViewData) = menu.addHistoryItem(data)

fun addDetailItem(menu: MutableList<CosMenuListLayout.MenuData>, data: SMHMediaIdentifierViewData) = menu.addDetailItem(data)

/**
 * ignoreInvisible is passed through unchanged as the extension's only argument.
 */
fun addDeleteItem(menu: MutableList<CosMenuListLayout.MenuData>, data: SMHMediaIdentifierViewData, ignoreInvisible: Boolean) =
    menu.addDeleteItem(data, ignoreInvisible)

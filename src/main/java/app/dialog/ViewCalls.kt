package app.dialog

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

// The view helpers of MediaMenu.kt, called with the view or dialog as the first argument.

fun isViewVisible(view: View): Boolean = view.isViewVisible()

fun dismissDialogSafely(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) =
    dialog.dismissDialogSafely(fragmentManager, tag)

fun showDialogSafely(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String): Boolean =
    dialog.showDialogSafely(fragmentManager, tag)

fun setSelectableBorderlessBackground(view: View) = view.setSelectableBorderlessBackground()

fun setVisible(view: View) = view.setVisible()

fun setVisibleIf(view: View, visible: Boolean) = view.setVisibleIf(visible)

fun setInvisible(view: View) = view.setInvisible()

fun setGone(view: View) = view.setGone()

fun setGoneIf(view: View, gone: Boolean) = view.setGoneIf(gone)

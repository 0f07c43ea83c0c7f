/*
 * Suspending callable that fetches one trash item's details from the group view model and then
 * shows them, with the item's media, in a details dialog on the parent fragment manager.
 */
package com.tencent.dcloud.block.fileopt.recycle

import app.base.TrashViewData
import app.dialog.showDialogSafely
import app.groupselect.TrashDetailsDialogFragment

class TrashDetailLambda(private val fragment: TrashListFragment, private val trash: TrashViewData) {
    suspend operator fun invoke() {
        val detail = fragment.mGroupViewModel.getItemDetail(trash)
        TrashDetailsDialogFragment.newInstance(trash.recycledMedia, detail).run {
            showDialogSafely(fragment.parentFragmentManager, "DetailsTrashFragment")
        }
    }
}

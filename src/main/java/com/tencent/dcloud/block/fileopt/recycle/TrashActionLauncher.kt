/*
 * Function object that deletes one trash item through the fragment's group view model.
 */
package com.tencent.dcloud.block.fileopt.recycle

import androidx.lifecycle.lifecycleScope
import app.base.TrashViewData
import kotlinx.coroutines.launch

class TrashActionLauncher(private val fragment: TrashListFragment, private val trash: TrashViewData) :
    () -> Unit {
    override fun invoke() {
        // The coroutine is bound to the fragment's lifecycle and is cancelled when the fragment is
        // destroyed.
        fragment.lifecycleScope.launch {
            fragment.mGroupViewModel.deleteItems(trash)
        }
    }
}

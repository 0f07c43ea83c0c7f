/*
 * Runs the fragment's startApply(true) in a coroutine on the fragment's lifecycleScope when
 * invoked as a no-argument function.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ApprovalStartApplyLauncher(
    private val fragment: ApprovalCreateOrDetailFragment
) : (() -> Unit) {

    override fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.startApply(true)
        }
    }
}

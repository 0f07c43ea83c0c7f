/*
 * Deletes one history version by launching deleteHistoryVersion in the fragment's lifecycleScope,
 * which ties the call to the fragment's lifecycle.
 */
package com.tencent.dcloud.block.fileopt.history

import androidx.lifecycle.lifecycleScope
import app.history.HistoryViewData
import kotlinx.coroutines.launch

class LaunchDeleteHistoryLambda(private val fragment: HistoryFragment, private val history: HistoryViewData) {
    operator fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.mViewModel.deleteHistoryVersion(history.historyMedia.historyId)
        }
    }
}

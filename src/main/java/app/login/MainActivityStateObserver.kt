/*
 * Watches network state for the main activity to control transfers. observe() feeds
 * NetworkStateTracker's flow into a private collector. On Wi-Fi the collector dismisses any
 * pending prompt and calls the transfer block with true. On a switch to mobile data with
 * unfinished tasks, it shows a dialog whose answers pass true or false. The last state is kept in
 * activity.utilHelper for the next emission.
 */
package app.login

import androidx.lifecycle.lifecycleScope
import app.deviceinfo.NetworkState
import app.deviceinfo.NetworkStateTracker
import app.dialog.dismissDialogSafely
import download2.showWifiConstraintDialog
import app.service.findBlock
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.fileopt.transfer.task.TransferTaskState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class MainActivityStateObserver(private val activity: MainActivity) {
    /**
     * Suspends while the flow keeps emitting, and each value is handled before the next one is
     * collected.
     */
    suspend fun observe() {
        NetworkStateTracker.observeState().collect(LoginStateCollector(activity))
    }

    private class LoginStateCollector(private val activity: MainActivity) : FlowCollector<NetworkState> {
        suspend fun handleLoginState(state: NetworkState) {
            try {
                if (state.isWifi()) {
                    activity.pushGuideDialog?.also {
                        dismissDialogSafely(it, it.parentFragmentManager, "transferConstrainWifiDialog")
                    }
                    findBlock(IBFileOpt.ITransfer::class.java).apply { updateNotCompleteTasksIgnoreWifiConstrain(true) }
                }
                // Switched to mobile data: ask about unfinished transfers unless the last state was already mobile data
                if (state.isAvailable() && !state.isWifi()) {
                    // True when there is no previous state, the previous state was unavailable, or
                    // it was Wi-Fi. For example, Wi-Fi then mobile prompts, while mobile then
                    // mobile does not.
                    if (activity.utilHelper?.isAvailable() != true || activity.utilHelper?.isWifi() != false) {
                        val iTransfer = findBlock(IBFileOpt.ITransfer::class.java)
                        val tasks = iTransfer.getFlow().first()
                        // Only tasks that are neither COMPLETE nor FAILURE count, so with none of
                        // them no dialog is shown.
                        if (tasks.any { it.state != TransferTaskState.COMPLETE && it.state != TransferTaskState.FAILURE }) {
                            activity.pushGuideDialog = showWifiConstraintDialog(
                                activity.supportFragmentManager,
                                {
                                },
                                {
                                    // The dialog callbacks are plain lambdas, so the suspending
                                    // update is launched in the activity's lifecycle scope.
                                    activity.lifecycleScope.launch {
                                        iTransfer.updateNotCompleteTasksIgnoreWifiConstrain(true)
                                    }
                                },
                                {
                                    activity.lifecycleScope.launch {
                                        // Declined: unfinished tasks keep waiting for Wi-Fi.
                                        iTransfer.updateNotCompleteTasksIgnoreWifiConstrain(false)
                                    }
                                }
                            )
                        }
                    }
                }
                // Stored after the checks so that the next emission compares against this one. If
                // an exception is thrown earlier, the state is not stored.
                activity.utilHelper = state
            } catch (e: Exception) {
                // Errors are printed and swallowed, so collection goes on for later states.
                e.printStackTrace()
            }
        }

        override suspend fun emit(value: NetworkState) {
            handleLoginState(value)
        }
    }
}

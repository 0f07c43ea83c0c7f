/*
 * Coroutine block object: invoking it calls publishItems on the receiver fragment's view model and
 * ignores the scope argument.
 */
package com.tencent.qcloud.smh.drive.browse.file.list

import kotlinx.coroutines.CoroutineScope

class EnterpriseLoadLambda(val receiver: EnterpriseFileListFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        receiver.mViewModel.publishItems()
    }
}

/*
 * Deletes the named shares through the fragment's view model.
 */
package sharing

import com.tencent.qcloud.smh.drive.common.biz.sharing.BaseSharingTabFragment

suspend fun BaseSharingTabFragment.deleteSharingCoroutine(shareNames: List<String>) {
    this.mViewModel.deleteShares(shareNames)
}

/*
 * Has the directory selector's view model publish its current items.
 */
package com.tencent.qcloud.smh.drive.browse.selector

internal suspend fun DirectorySelectorFragment.loadViewModelAction() {
	mViewModel.publishItems()
}

/*
 * Refreshes the fragment's timeline and bottom buttons from the detail returned after a retract; a
 * null detail leaves the screen unchanged.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail

class CancelStatusCallback(private val fragment: ApprovalCreateOrDetailFragment) : (DirectoryAuthorityDetail?) -> Unit {
	override fun invoke(detail: DirectoryAuthorityDetail?) {
		if (detail != null) {
			fragment.setStatus(detail)
			fragment.setBottom(detail)
		}
	}
}

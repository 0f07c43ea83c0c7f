/*
 * Redraws the fragment's status timeline and bottom buttons from the detail returned after a
 * reject; a null result changes nothing.
 */
package com.tencent.qcloud.smh.drive.browse.approval

import com.tencent.cloud.smh.user.model.DirectoryAuthorityDetail

/**
 * 审批操作回调 加载结果
 */
class RejectStatusCallback(private val fragment: ApprovalCreateOrDetailFragment) :
	(DirectoryAuthorityDetail?) -> Unit {
	override fun invoke(detail: DirectoryAuthorityDetail?) {
		if (detail != null) {
			fragment.setStatus(detail)
			fragment.setBottom(detail)
		}
	}
}

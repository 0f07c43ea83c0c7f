/*
 * Finishes the activity that hosts the given fragment when it is invoked.
 */
package com.tencent.qcloud.smh.drive.browse.approval

class FinishActivityAction(private val fragment: ApprovalCreateOrDetailFragment) : () -> Unit {
	override fun invoke() {
		fragment.activity.finish()
	}
}

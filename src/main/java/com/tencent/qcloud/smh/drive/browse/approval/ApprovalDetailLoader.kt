package com.tencent.qcloud.smh.drive.browse.approval

/**
 * No view update happens when detailViewModel is null or its callback result is null.
 */
class ApprovalDetailLoader(private val fragment: ApprovalCreateOrDetailFragment) {

    suspend fun load() {
        fragment.detailViewModel?.cancel {
            it?.let {
                fragment.setStatus(it)
                fragment.setBottom(it)
            }
        }
    }
}

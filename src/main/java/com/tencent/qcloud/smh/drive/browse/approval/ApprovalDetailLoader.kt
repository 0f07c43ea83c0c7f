package com.tencent.qcloud.smh.drive.browse.approval

/**
 * No view update happens when detailViewModel is null or the fetched detail is null.
 */
class ApprovalDetailLoader(private val fragment: ApprovalCreateOrDetailFragment) {

    suspend fun load() {
        fragment.detailViewModel?.fetchDetail().let {
            it?.let {
                fragment.setStatus(it)
                fragment.setBottom(it)
            }
        }
    }
}

package com.tencent.dcloud.common.widget.preview

class DocPreviewDispatcher(private val activity: DocPreviewActivity) {

    /**
     * canModify picks the edit page loader; otherwise the document opens online.
     */
    suspend fun dispatch() {
        if (activity.viewModel.canModify) {
            activity.loadPreview()
        } else {
            activity.loadOnlineDoc()
        }
    }
}

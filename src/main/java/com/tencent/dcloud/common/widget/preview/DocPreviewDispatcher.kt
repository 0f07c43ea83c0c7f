package com.tencent.dcloud.common.widget.preview

class DocPreviewDispatcher(private val activity: DocPreviewActivity) {

    /**
     * usePreview picks the preview loader; otherwise the document opens online.
     */
    suspend fun dispatch() {
        if (activity.viewModel.usePreview) {
            activity.loadPreview()
        } else {
            activity.loadOnlineDoc()
        }
    }
}

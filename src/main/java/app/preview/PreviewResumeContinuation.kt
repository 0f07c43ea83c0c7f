/*
 * Suspending step that asks the preview activity to load the online document.
 */
package app.preview

import com.tencent.dcloud.common.widget.preview.DocPreviewActivity

internal class PreviewResumeContinuation(private val activity: DocPreviewActivity) {

    suspend fun resume() {
        activity.loadOnlineDoc()
    }
}

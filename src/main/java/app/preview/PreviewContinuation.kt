/*
 * Suspending step that asks the preview activity to load its preview.
 */
package app.preview

import com.tencent.dcloud.common.widget.preview.DocPreviewActivity

internal class PreviewContinuation(private val activity: DocPreviewActivity) {

    suspend fun resume() {
        activity.loadPreview()
    }
}

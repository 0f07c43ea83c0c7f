/*
 * Suspending step that starts loading the preview in the preview activity.
 */
package app.preview

import com.tencent.dcloud.common.widget.preview.DocPreviewActivity

internal class PreviewStartCoroutine(private val activity: DocPreviewActivity) {

    suspend fun run() {
        activity.loadPreview()
    }
}

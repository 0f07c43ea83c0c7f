/*
 * Sets the main activity's tenant name label, either clearing it or filling it with the current
 * organization's name at a size chosen to fit. The text is measured with the label's typeface at
 * the given textSize. The name and the chosen size are stored on the activity before being applied
 * to the label.
 */
package app.login

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.log.Logger2
import com.tencent.cloud.smh.drive.MainActivity
import com.tencent.cofile.R

class TenantNameUpdater(private val showName: Boolean, private val activity: MainActivity, private val textSize: Float): Runnable {
    override fun run() {
        if (!showName) {
            (activity.findViewById<View>(R.id.tvName) as TextView).text = ""
        } else {
            val workspaceTitle = activity.currentOrganization?.name ?: ""
            val paint = Paint().apply {
                this.textSize = this@TenantNameUpdater.textSize
                typeface =
                    (activity.findViewById<View>(R.id.tvName) as TextView).typeface
            }
            val measureText = paint.measureText(workspaceTitle)
            val barWidth = (activity.findViewById<View>(R.id.tvName) as TextView).width
            Logger2.debugTagged(
                "MainActivity",
                "-----${(activity.findViewById<View>(R.id.tvName) as TextView).width}---$measureText--"
            )
            var textSize: Float
            // The size steps down by how many label widths the text needs: with a width of 300 and
            // a text width of 450, the result is 18f. A width of 0, as before layout, always gives
            // 16f, because a measured width is never below 0.
            textSize =
                if (measureText < barWidth) {
                    20f
                } else if (measureText >= barWidth && measureText < barWidth * 2) {
                    18f
                } else {
                    16f
                }
            activity.workspaceTitle = workspaceTitle
            activity.titleTextSize = textSize
            (activity.findViewById<View>(R.id.tvName) as TextView).textSize = activity.titleTextSize
            (activity.findViewById<View>(R.id.tvName) as TextView).text =
                activity.workspaceTitle
        }
    }
}

// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/fragment_file_download.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.fragment_file_download

import android.app.Activity
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.btnOperation: TextView get() = findViewById<TextView>(R.id.btnOperation)!!
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.ivTypeIcon: ImageView get() = findViewById<ImageView>(R.id.ivTypeIcon)!!
val Activity.progressDown: ProgressBar get() = findViewById<ProgressBar>(R.id.progressDown)!!
val Activity.tvName: TextView get() = findViewById<TextView>(R.id.tvName)!!
val Activity.tvSize: TextView get() = findViewById<TextView>(R.id.tvSize)!!
val Activity.tvStatus: TextView get() = findViewById<TextView>(R.id.tvStatus)!!

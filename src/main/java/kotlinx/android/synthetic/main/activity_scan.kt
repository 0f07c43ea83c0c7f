// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_scan.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_scan

import android.app.Activity
import android.widget.ImageView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.scanlib.ui.ScanCodeView

val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.iv_flash: ImageView get() = findViewById<ImageView>(R.id.iv_flash)!!
val Activity.iv_oval: ImageView get() = findViewById<ImageView>(R.id.iv_oval)!!
val Activity.scan_view: ScanCodeView get() = findViewById<ScanCodeView>(R.id.scan_view)!!

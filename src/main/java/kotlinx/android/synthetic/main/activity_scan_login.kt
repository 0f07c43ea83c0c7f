// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_scan_login.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_scan_login

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.btnCancel: Button get() = findViewById<Button>(R.id.btnCancel)!!
val Activity.btnLogin: Button get() = findViewById<Button>(R.id.btnLogin)!!
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.tvTip: TextView get() = findViewById<TextView>(R.id.tvTip)!!

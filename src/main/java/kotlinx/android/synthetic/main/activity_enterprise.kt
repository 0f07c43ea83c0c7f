// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_enterprise.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_enterprise

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.btnSignOut: Button get() = findViewById<Button>(R.id.btnSignOut)!!
val Activity.btnSwitch: Button get() = findViewById<Button>(R.id.btnSwitch)!!
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.tvEnterpriseName: TextView get() = findViewById<TextView>(R.id.tvEnterpriseName)!!

// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_yufu_login.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_yufu_login

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.btnLogin: Button get() = findViewById<Button>(R.id.btnLogin)!!
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.editSSOInfo: EditText get() = findViewById<EditText>(R.id.editSSOInfo)!!
val Activity.tvDomainSuffix: TextView get() = findViewById<TextView>(R.id.tvDomainSuffix)!!
val Activity.tvEnterprise: TextView get() = findViewById<TextView>(R.id.tvEnterprise)!!
val Activity.tvLoginWay: TextView get() = findViewById<TextView>(R.id.tvLoginWay)!!

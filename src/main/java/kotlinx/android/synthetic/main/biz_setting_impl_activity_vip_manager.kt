// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/biz_setting_impl_activity_vip_manager.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.biz_setting_impl_activity_vip_manager

import android.app.Activity
import android.widget.LinearLayout
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.item1: LinearLayout get() = findViewById<LinearLayout>(R.id.item1)!!
val Activity.item2: LinearLayout get() = findViewById<LinearLayout>(R.id.item2)!!
val Activity.item3: LinearLayout get() = findViewById<LinearLayout>(R.id.item3)!!

// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_system_authority_manage.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_system_authority_manage

import android.app.Activity
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.tv_camera: TextView get() = findViewById<TextView>(R.id.tv_camera)!!
val Activity.tv_camera_state: TextView get() = findViewById<TextView>(R.id.tv_camera_state)!!
val Activity.tv_notification: TextView get() = findViewById<TextView>(R.id.tv_notification)!!
val Activity.tv_notification_state: TextView get() = findViewById<TextView>(R.id.tv_notification_state)!!
val Activity.tv_storage: TextView get() = findViewById<TextView>(R.id.tv_storage)!!
val Activity.tv_storage_state: TextView get() = findViewById<TextView>(R.id.tv_storage_state)!!

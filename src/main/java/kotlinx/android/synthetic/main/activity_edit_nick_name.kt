// Replaces the accessors that the removed Kotlin Android Extensions plugin generated for
// res/layout/activity_edit_nick_name.xml: one property per view that the code uses.
package kotlinx.android.synthetic.main.activity_edit_nick_name

import android.app.Activity
import android.widget.Button
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.dcloud.common.widget.view.CosToolbar

val Activity.btnSave: Button get() = findViewById<Button>(R.id.btnSave)!!
val Activity.cosToolbar: CosToolbar get() = findViewById<CosToolbar>(R.id.cosToolbar)!!
val Activity.etNickname: ClearEditText get() = findViewById<ClearEditText>(R.id.etNickname)!!
